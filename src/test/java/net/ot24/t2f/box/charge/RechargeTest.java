/*
 * Checks the recharge offers: offers brought by Main's requests, offers written straight into SDB,
 * and the pay screen opened with and without an amount. PreferentialActivity shows what SDB holds
 * under recharge and starts RechargeActivity with the extras charegetitle and charege.
 */
package net.ot24.t2f.box.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.db.SDB;
import net.ot24.t2f.box.Host;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.Recharge;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.charge.PreferentialActivity;
import net.ot24.t2f.box.ui.charge.RechargeActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge offers: the server's ctx.paylist reaches the offer screen, a tap opens the pay screen with
 * title and amount; at most three offers show; a missing amount closes the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RechargeTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void offersFromServerOpenRechargeWithTitleAndAmount() {
		LogicSetting.setUid("8001001");
		LogicSetting.setPwd("123456");
		// Main must run and settle first, because its requests bring the server's offers that the
		// offer screen reads when it is built.
		Robolectric.buildActivity(Main.class).setup();
		Host.settle();

		PreferentialActivity offers = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		assertTrue(Host.texts(offers).containsAll(List.of("200", "40", "充200元送40元话费", "充100元送15元话费")));

		// The second offer row is the 100 offer.
		offers.findViewById(R.id.preferen_relative2).performClick();
		Intent intent = shadowOf(offers).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("100", intent.getStringExtra("charege"));
		RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		assertEquals("充100元送15元", ((TextView) pay.findViewById(R.id.view_title)).getText().toString());
	}

	@Test
	public void onlyTheFirstThreeOffersShow() {
		// Four offers go straight into SDB under recharge, the key the offer screen reads, so no
		// server answer is involved.
		Recharge re = new Recharge();
		List<Recharge.Re> list = new ArrayList<Recharge.Re>();
		for (String amount : new String[] { "30", "60", "90", "120" }) {
			Recharge.Re r = re.getRe();
			r.setAmount(amount);
			r.setDiscount("1");
			r.setMsg("送" + amount);
			list.add(r);
		}
		re.setList(list);
		SDB.put("recharge", re);

		List<String> texts = Host.texts(Robolectric.buildActivity(PreferentialActivity.class).setup().get());
		assertTrue(texts.containsAll(List.of("30", "60", "90", "送90")));
		// Only the first three, in list order, are shown; the fourth, 120, is absent along with
		// its message.
		assertTrue(!texts.contains("120") && !texts.contains("送120"));
	}

	@Test
	public void missingAmountToastsAndCloses() {
		// Only the title extra is given; charege is missing.
		RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra("charegetitle", "充50元送5元")).setup().get();
		assertEquals("参数为空", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}
}
