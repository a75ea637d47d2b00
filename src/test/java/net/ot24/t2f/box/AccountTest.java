/*
 * Robolectric tests that drive the real login, main and password screens against the stub
 * BoxServer that Host.setUp returns before each test. Each test sets or checks stored credentials
 * through LogicSetting, builds an activity, types and clicks, then calls Host.settle so queued
 * work finishes before it checks views, dialogs, toasts, stored rows or the stub's account data.
 * Expected values come either from fixed stub data or from the stub itself, as with the seven-day
 * totals recomputed from its call records.
 */
package net.ot24.t2f.box;

import static net.ot24.t2f.box.Host.dialogText;
import static net.ot24.t2f.box.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.SDB;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.entity.Recharge;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.login.RegisterManuActivity;
import net.ot24.t2f.box.ui.login.RegisterVerifyActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs against the stub server: the start refresh, log in, get a password and set the
 * security number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AccountTest {

	private BoxServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@Test
	public void startRefreshShowsAccountBalanceChartTotalsAndStoresOffers() throws Exception {
		// Credentials are stored before Main is built, so its start refresh runs for this account.
		LogicSetting.setUid("8001001");
		LogicSetting.setPwd("123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The start request must finish before the chart is clicked, or the click would refresh
		// over a request still in flight.
		Host.settle();
		// The start's answer is stored; a tap on the chart refreshes the screen from the server.
		((ViewPager) main.findViewById(R.id.charts_viewpager)).getChildAt(0).performClick();
		Host.settle();
		// Totals of the last seven days of the account's call records, as the server keeps them.
		BigDecimal spent = BigDecimal.ZERO.setScale(2);
		int minutes = 0;
		JSONArray cdr = server.getAccount("8001001").getJSONArray("cdr");
		for (int i = 0; i < cdr.length(); i++) {
			JSONObject call = cdr.getJSONObject(i);
			// The first ten characters of start are the date. A record counts when its date is not
			// before six days ago, so today plus the six days before it make seven days.
			if (!LocalDate.parse(call.getString("start").substring(0, 10)).isBefore(LocalDate.now().minusDays(6))) {
				spent = spent.add(new BigDecimal(call.getString("billed")));
				// Seconds are rounded up to whole minutes: 61 seconds gives (61 + 59) / 60 = 2, 60
				// seconds gives 1, and 0 seconds gives 0.
				minutes += (call.getInt("seconds") + 59) / 60;
			}
		}
		// The refresh stores one column point per day, seven in all.
		assertEquals(7, Et.DB.findAllByWhere(ChartsItem.class, "_type like 'column'").size());

		// The chart pager starts on page 0, where the three chart views show spending. The
		// expected values follow the order of the ids.
		assertEquals(List.of("8001001", "150.00", "元", "7日消费", spent.toPlainString(), "元"),
				texts(main, R.id.main_view_title, R.id.main_balame, R.id.balame_value, R.id.main_num_text,
						R.id.main_billed, R.id.charts_value));
		((ViewPager) main.findViewById(R.id.charts_viewpager)).setCurrentItem(1);
		// After the pager moves to page 1, the same three views show call minutes instead of
		// money.
		assertEquals(List.of("7日通话", "" + minutes, "分钟"),
				texts(main, R.id.main_num_text, R.id.main_billed, R.id.charts_value));

		List<String> offers = new ArrayList<String>();
		// The offers come back from SDB in the stub's order, each written as amount and discount.
		for (Recharge.Re re : ((Recharge) SDB.get("recharge")).getList())
			offers.add(re.getAmount() + "/" + re.getDiscount());
		assertEquals(List.of("50/5", "100/15", "200/40"), offers);
	}

	@Test
	public void loginChecksNumberAndPasswordLength() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The fields take at most 13 and 12 digits, so only the lower bounds can be typed short.
		String[][] cases = { { "1234", "123456", "号码格式不正确" }, { "8001001", "12345", "密码为6-12位数字" } };
		for (String[] c : cases) {
			// The previous case's dialog is cleared, so dialogText reads the message from this
			// case.
			ShadowDialog.reset();
			logIn(login, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], dialogText(R.id.message));
		}
		// Both cases fail before anything is stored, so the uid is still empty afterwards.
		assertEquals("", LogicSetting.getUid());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndKeepsTheEarlierAccount() {
		LogicSetting.setUid("8001001");
		LogicSetting.setPwd("123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both values pass the local length checks, so the rejection comes from the stub and its
		// error text is shown.
		logIn(login, "8001002", "111111");

		assertEquals("账号或密码错误", dialogText(R.id.message));
		// A failed login leaves the earlier account's stored credentials as they were, starts no
		// screen and keeps the login screen open.
		assertEquals("8001001", LogicSetting.getUid());
		assertEquals("123456", LogicSetting.getPwd());
		assertTrue(shadowOf(login).getNextStartedActivity() == null && !login.isFinishing());
	}

	@Test
	public void loginStoresAccountProfileAndChartsAndOpensMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "8001001", "123456");

		assertEquals("8001001", LogicSetting.getUid());
		assertEquals("123456", LogicSetting.getPwd());
		BoxUser user = BoxUser.getFromDB();
		assertEquals("150.00", user.getBalance());
		assertEquals("13800138000", user.getActiveNumber());
		// The first bound number is parsed from the bignum JSON text stored with the profile.
		assertEquals("0755-8888-1000", user.getBigNumberObj().get(0).getFormat());
		// Login stores the seven line points, which are separate from the column points that the
		// start refresh writes.
		assertEquals(7, Et.DB.findAllByWhere(ChartsItem.class, "_type like 'line'").size());
		assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithoutSecurityNumberLeadsToSettingIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This stub account has no security number, so login opens the setting screen instead of
		// Main.
		logIn(login, "8001002", "654321");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterManuActivity.class.getName(), next.getComponent().getClassName());

		RegisterManuActivity manu = Robolectric.buildActivity(RegisterManuActivity.class, next).setup().get();
		// Without the pin extra the pin field is hidden, unlike the flow that starts from the
		// password screen.
		assertEquals(View.GONE, manu.findViewById(R.id.register_pin).getVisibility());
		type(manu, R.id.number, "13900139000");
		click(manu, R.id.register_register_btn);

		assertEquals("密保号码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(manu.isFinishing());
		// The stub's account data confirms that the new number reached the server, not just the
		// screen.
		assertEquals("13900139000", server.getAccount("8001002").getString("active"));
	}

	@Test
	public void getPasswordSendsItToTheSecurityNumberAndCloses() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_name_input, "8001001");
		click(login, R.id.login_get_pwd);
		RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// An unknown account first gets the server's error in an alert that has a title, and the
		// screen stays open for another try.
		type(verify, R.id.register_verify_num_edit, "8009999");
		click(verify, R.id.register_verify_btn);
		assertEquals(List.of("异常", "账号不存在"), List.of(dialogText(R.id.alertTitle), dialogText(R.id.message)));

		type(verify, R.id.register_verify_num_edit, "8001001");
		click(verify, R.id.register_verify_btn);

		// The toast masks the middle of the security number, keeping the first three and the last
		// four digits: 13800138000 becomes 138****8000.
		assertEquals("密码已发送到密保号码138****8000", ShadowToast.getTextOfLatestToast());
		// The stub records the last SMS sent to each number, and that text must carry the
		// account's password.
		assertTrue(server.getLastSms("13800138000").contains("123456"));
		assertTrue(verify.isFinishing());
	}

	@Test
	public void getPasswordWithoutSecurityNumberLeadsToSettingItWithThePin() throws Exception {
		// The screen is built straight from an intent with the number extra, without going through
		// the login screen.
		RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class,
				new Intent().putExtra("number", "8001002")).setup().get();
		click(verify, R.id.register_verify_btn);
		assertEquals("该号码还没有设置密保号码，是否现在设置？", dialogText(R.id.message));
		// button1 is the dialog's positive button. Accepting starts the setting screen with pin
		// set to true and closes this one.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("pin", false));
		assertTrue(verify.isFinishing());

		RegisterManuActivity manu = Robolectric.buildActivity(RegisterManuActivity.class, next).setup().get();
		// The checks run in order. A five-digit number is rejected before the pin is looked at,
		// then an empty pin is rejected, and only then does the stub check the pin.
		type(manu, R.id.number, "12345");
		click(manu, R.id.register_register_btn);
		assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(manu, R.id.number, "13900139000");
		click(manu, R.id.register_register_btn);
		assertEquals("pin码不能为空", ShadowToast.getTextOfLatestToast());
		type(manu, R.id.register_pin, "1111");
		click(manu, R.id.register_register_btn);
		assertEquals(List.of("异常", "PIN码错误"), List.of(dialogText(R.id.alertTitle), dialogText(R.id.message)));
		// Dismissing the pin error starts no screen and leaves the account's security number
		// empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		assertEquals("", server.getAccount("8001002").getString("active"));

		// The correct pin sets the number and sends the password to it, and the toast masks the
		// number the same way.
		type(manu, R.id.register_pin, "8888");
		click(manu, R.id.register_register_btn);
		assertEquals("密保号码设置成功，密码已发送到139****9000", ShadowToast.getTextOfLatestToast());
		assertTrue(manu.isFinishing());
		assertEquals("13900139000", server.getAccount("8001002").getString("active"));
	}

	private static void logIn(LoginActivity login, String number, String pwd) {
		type(login, R.id.login_name_input, number);
		type(login, R.id.login_pwd_input, pwd);
		click(login, R.id.login_login_btn);
	}

	/**
	 * Settles after every click, so any request the click starts has finished before the caller
	 * checks anything.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.settle();
	}

	/**
	 * The texts are returned in the order of the ids, so an assertion lists the expected values in
	 * that same order.
	 */
	private static List<String> texts(Activity a, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids)
			out.add(((TextView) a.findViewById(id)).getText().toString());
		return out;
	}
}
