/*
 * Covers the bound-number screens against the seed account, which starts with one bound number and
 * a balance of 150.00. The buying test walks manager, region list, candidate list and buy screen.
 * Each screen is built from the intent the previous one started, and the server's account is
 * checked for the charge and the new number. The release test confirms the release and follows
 * back to the manager, whose refresh must show the empty state. The quantity test builds the buy
 * screen directly from a BuyData and traces the total through the quantity limits.
 */
package net.ot24.t2f.box;

import static net.ot24.t2f.box.Host.dialogText;
import static net.ot24.t2f.box.Host.follow;
import static net.ot24.t2f.box.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.ot24.t2f.box.entity.BuyData;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.business.BindingBuyActivity;
import net.ot24.t2f.box.ui.business.BindingHasNumberActivity;
import net.ot24.t2f.box.ui.business.BindingMangerActivity;
import net.ot24.t2f.box.ui.business.BindingNumberActivity;
import net.ot24.t2f.box.ui.business.BindingRegionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Number management: the bound list, release, and buying through region, candidate and quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NumberTest {

	private BoxServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
	}

	@Test
	public void buyingANumberChargesTheBalanceAndBindsIt() throws Exception {
		BindingMangerActivity manager = Robolectric.buildActivity(BindingMangerActivity.class).setup().get();
		Host.settle();
		// texts gathers only visible texts, so the seed number must be on screen, shown with
		// dashes.
		assertTrue(Host.texts(manager).contains("0755-8888-1000"));

		manager.findViewById(R.id.number_buy).performClick();
		BindingRegionActivity regions = follow(manager, BindingRegionActivity.class);
		ListView list = regions.findViewById(R.id.region_listview);
		// Three regions are listed. Item 1 opens the candidates whose title names the 010 area.
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);

		BindingNumberActivity numbers = follow(regions, BindingNumberActivity.class);
		Host.settle();
		assertEquals("北京（010-XXXX-XXXX）", text(numbers, R.id.view_title));
		// Slot two shows the second candidate, the one bought below.
		assertEquals("010-6666-1002", text(numbers, R.id.select_number_number2));
		numbers.findViewById(R.id.select_number_layout2).performClick();

		BindingBuyActivity buy = follow(numbers, BindingBuyActivity.class);
		// The quantity starts at 3 for this number.
		assertEquals("3", text(buy, R.id.buy_mount_count));
		// the total is price x months to the cent, as the server charges it
		assertEquals("59.70", text(buy, R.id.buy_number_sum));
		buy.findViewById(R.id.buy_number_pay).performClick();
		Host.settle();

		assertEquals("购买成功，已扣费59.70元", ShadowToast.getTextOfLatestToast());
		assertEquals(BindingMangerActivity.class.getName(),
				shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		JSONObject account = server.getAccount("8001001");
		// The seed balance of 150.00 less the 59.70 charge leaves 90.30.
		assertEquals("90.30", account.getString("balance"));
		// The bought number is stored without dashes, as the second bound number after the seed
		// one.
		assertEquals("01066661002", account.getJSONArray("bignum").getJSONObject(1).getString("number"));

		// two candidates are left: a refresh hides the third slot
		numbers.findViewById(R.id.number_refesh).performClick();
		Host.settle();
		// The bought 1002 is gone, so 1003 moves up into slot two.
		assertEquals("010-6666-1003", text(numbers, R.id.select_number_number2));
		assertEquals(View.GONE, numbers.findViewById(R.id.select_number_layout3).getVisibility());
	}

	@Test
	public void releasingTheOnlyNumberLeavesTheShopButton() throws Exception {
		BindingMangerActivity manager = Robolectric.buildActivity(BindingMangerActivity.class).setup().get();
		Host.settle();
		ListView list = manager.findViewById(R.id.bindnumber_listview);
		// Item 0 is the seed number, the account's only one.
		shadowOf(list).performItemClick(0);

		BindingHasNumberActivity detail = follow(manager, BindingHasNumberActivity.class);
		assertEquals("0755-8888-1000", text(detail, R.id.has_number_number));
		detail.findViewById(R.id.has_number_stop).performClick();
		// The release is confirmed through the dialog's positive button before settle waits for
		// the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Host.settle();
		assertEquals(0, server.getAccount("8001001").getJSONArray("bignum").length());

		// back on the list, its refresh follows the server: no number, the shop button, one footer
		manager = follow(detail, BindingMangerActivity.class);
		Host.settle();
		list = manager.findViewById(R.id.bindnumber_listview);
		assertEquals(View.VISIBLE, manager.findViewById(R.id.number_empty_layout).getVisibility());
		assertEquals(1, list.getFooterViewsCount());
		// The last adapter position is the footer, which reports itself as not enabled.
		assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
		manager.findViewById(R.id.number_empty_shop).performClick();
		assertEquals(BindingRegionActivity.class.getName(),
				shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quantityStaysBetweenMinAndNinetyNineAndAShortBalanceIsRefused() throws Exception {
		// Priced at 29.90 per month, with a starting quantity of 6 that the less button cannot go
		// below.
		BuyData shanghai = new BuyData("6", "021", "29.90元/月", "上海", "02177771001", "021-7777-1001",
				"862177771001", "CN");
		Intent intent = new Intent().putExtra(BindingBuyActivity.BUY_NUMBER_DATA, shanghai);
		BindingBuyActivity buy = Robolectric.buildActivity(BindingBuyActivity.class, intent).setup().get();
		assertEquals("月", text(buy, R.id.buy_number_unit));
		View less = buy.findViewById(R.id.buy_mount_less), more = buy.findViewById(R.id.buy_mount_more);

		less.performClick();
		assertEquals("6", text(buy, R.id.buy_mount_count));
		more.performClick();
		assertEquals("7", text(buy, R.id.buy_mount_count));
		// Seven months at 29.90 is 209.30.
		assertEquals("209.30", text(buy, R.id.buy_number_sum));
		// A hundred clicks from 7 would reach 107, but the count stops at 99, and 99 × 29.90 is
		// 2960.10.
		for (int i = 0; i < 100; i++)
			more.performClick();
		assertEquals("99", text(buy, R.id.buy_mount_count));
		assertEquals("2960.10", text(buy, R.id.buy_number_sum));
		// Ninety-three clicks from 99 bring the count back to 6, so the total is 6 × 29.90 =
		// 179.40.
		for (int i = 0; i < 93; i++)
			less.performClick();
		assertEquals("179.40", text(buy, R.id.buy_number_sum));

		// The balance of 150.00 is below 179.40, so the server refuses the purchase. A dialog
		// gives the amount needed, and neither the balance nor the bound numbers change.
		buy.findViewById(R.id.buy_number_pay).performClick();
		Host.settle();
		assertEquals("余额不足", dialogText(R.id.alertTitle));
		assertTrue(dialogText(R.id.message).startsWith("余额不足，需要179.40元"));
		assertEquals("150.00", server.getAccount("8001001").getString("balance"));
		assertEquals(1, server.getAccount("8001001").getJSONArray("bignum").length());
	}

}
