/*
 * Opens RechargeActivity for a 100 offer after Host.logIn and pays through the WeChat, Alipay and
 * UnionPay rows. Each client is missing at first, so a dialog appears and BoxServer records no
 * order. The client is then made present (WXAPIFactory.installed, or an Alipay package in the
 * PackageManager shadow). The test then checks that exactly one unpaid order for 100, with the
 * matching method, reaches the server and the client. tearDown resets WXAPIFactory's static
 * fields, which would otherwise carry into later tests.
 */
package net.ot24.t2f.box.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import net.ot24.t2f.box.Host;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.alipy.MobileSecurePayHelper;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.charge.RechargeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an offer three ways: without the billing app a dialog says so; with it, the server's order
 * reaches the billing stand-in, which leaves it unpaid, and the server keeps the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PayTest {

	private BoxServer server;
	private RechargeActivity pay;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
		// The amount extra 100 is what onlyOrder expects on every order.
		pay = Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra("charegetitle", "充100元送15元").putExtra("charege", "100")).setup().get();
	}

	@After
	public void tearDown() {
		WXAPIFactory.installed = false;
		WXAPIFactory.lastReq = null;
	}

	@Test
	public void wechatChecksTheAppThenLeavesTheOrderUnpaid() throws Exception {
		pay.findViewById(R.id.con_relative1).performClick();
		Host.settle();
		assertEquals(pay.getString(R.string.wx_pay_check_msg), Host.dialogText(R.id.message));
		assertEquals(0, server.getOrders().length());
		// No order and no request yet: the install check comes before any order is asked for.
		assertNull(WXAPIFactory.lastReq);

		WXAPIFactory.installed = true;
		pay.findViewById(R.id.con_relative1).performClick();
		Host.settle();
		JSONObject order = onlyOrder("pay.wx.app");
		// The prepay id handed to WeChat is wx followed by the server's order number.
		assertEquals("wx" + order.getString("no"), WXAPIFactory.lastReq.prepayId);
		// sendReq always answers false, and the app is expected to toast that the payment did not
		// finish.
		assertEquals("微信支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayChecksTheAppThenLeavesTheOrderUnpaid() throws Exception {
		pay.findViewById(R.id.con_relative2).performClick();
		Host.settle();
		assertTrue(Host.dialogText(R.id.message).contains("未安装支付宝"));
		assertEquals(0, server.getOrders().length());

		PackageInfo alipay = new PackageInfo();
		// A package under MobileSecurePayHelper.PACKAGE makes the app's Alipay check pass.
		alipay.packageName = MobileSecurePayHelper.PACKAGE;
		shadowOf(pay.getPackageManager()).installPackage(alipay);
		pay.findViewById(R.id.con_relative2).performClick();
		Host.settle();
		assertEquals("T2F_PAY", onlyOrder("pay.alipay.express").getString("subject"));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unionPayGetsTheServersOrderNumber() throws Exception {
		// UnionPay has no install check: the first click starts PayActivity with the order number
		// as tn.
		pay.findViewById(R.id.con_relative3).performClick();
		Host.settle();
		Intent intent = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(onlyOrder("pay.union.bank").getString("no"), intent.getStringExtra("tn"));
	}

	/**
	 * Asserts that the server holds exactly one order, with this method, amount 100 and status
	 * unpaid, and returns it for more checks; a second order fails the length check.
	 */
	private JSONObject onlyOrder(String method) throws Exception {
		JSONArray orders = server.getOrders();
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals(method, order.getString("method"));
		assertEquals("100", order.getString("amount"));
		assertEquals("unpaid", order.getString("status"));
		return order;
	}
}
