/*
 * Opens every app activity in turn, logged in, with the extras its caller would pass, and settles
 * its first requests. Each screen must have a non-empty content frame and contain a view from its
 * own layout, with no dialog left showing. Finally, the set of opened class names is compared with
 * the activities the manifest declares under net.ot24. A newly declared activity without an entry
 * here, or an entry not declared, fails the test.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import net.ot24.et.ui.debug.DebugActivity;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.BuyData;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.business.*;
import net.ot24.t2f.box.ui.callrecord.CallContext;
import net.ot24.t2f.box.ui.callrecord.CdrCall;
import net.ot24.t2f.box.ui.charge.PreferentialActivity;
import net.ot24.t2f.box.ui.charge.RechargeActivity;
import net.ot24.t2f.box.ui.ivr.*;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.login.RegisterManuActivity;
import net.ot24.t2f.box.ui.login.RegisterVerifyActivity;
import net.ot24.t2f.box.ui.setting.AboutActivity;
import net.ot24.t2f.box.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every screen of the manifest but the stand-ins' opens, logged in as 8001001, with the extras its caller passes,
 * shows its own layout and answers its first requests without an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ScreensTest {

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		Host.logIn();
		Context c = RuntimeEnvironment.getApplication();
		// Main stores the profile, whose bound number the detail screen gets.
		Map<Intent, Integer> screens = new LinkedHashMap<Intent, Integer>();
		screens.put(new Intent(c, Main.class), R.id.main_gridview);
		screens.put(new Intent(c, LoginActivity.class), R.id.login_login_btn);
		screens.put(new Intent(c, RegisterVerifyActivity.class).putExtra("number", "8001001"), R.id.register_verify_btn);
		screens.put(new Intent(c, RegisterManuActivity.class).putExtra("pin", true), R.id.register_pin);
		screens.put(new Intent(c, CdrCall.class), R.id.cdr_xListView);
		screens.put(new Intent(c, CallContext.class).putExtra("title", "本月")
				.putExtra("month", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"))), R.id.call_xListView);
		screens.put(new Intent(c, PreferentialActivity.class), R.id.preferen_relative1);
		screens.put(new Intent(c, RechargeActivity.class).putExtra("charegetitle", "充100元送15元")
				.putExtra("charege", "100"), R.id.con_relative1);
		screens.put(new Intent(c, BindingMangerActivity.class), R.id.bindnumber_listview);
		// No extra here yet; the bound number is added in the loop.
		screens.put(new Intent(c, BindingHasNumberActivity.class), R.id.has_number_stop);
		screens.put(new Intent(c, BindingRegionActivity.class), R.id.region_listview);
		screens.put(new Intent(c, BindingNumberActivity.class).putExtra(BindingNumberActivity.COUNRTY_DATA, "CN")
				.putExtra(BindingNumberActivity.REGION_DATA, "0755").putExtra(BindingNumberActivity.TITLE_DATA, "深圳"),
				R.id.select_number_layout1);
		screens.put(new Intent(c, BindingBuyActivity.class).putExtra(BindingNumberActivity.TITLE_DATA, "深圳")
				.putExtra(BindingBuyActivity.BUY_NUMBER_DATA, new BuyData("3", "0755", "20.00元/月", "深圳",
						"075588881001", "0755-8888-1001", "8675588881001", "CN")), R.id.buy_number_pay);
		screens.put(new Intent(c, ShowNumberOneActivity.class), R.id.show_number_listview);
		screens.put(new Intent(c, ShowNumberTwoActivity.class), R.id.show_number_submit);
		screens.put(new Intent(c, ForwardOneActivity.class), R.id.forward_number_switch);
		screens.put(new Intent(c, IvrOneActivity.class), R.id.ivr_switch);
		screens.put(new Intent(c, IvrWelcomeActivity.class).putExtra(IvrOneActivity.IVR_TO_WELCOME_STR, "您好"),
				R.id.ivr_text_welcome);
		screens.put(new Intent(c, IvrSettingActivity.class), R.id.ivr_setting_listview);
		screens.put(new Intent(c, IvrEditorActivity.class).putExtra(IvrEditorActivity.IVRITEM_DATA,
				new IVRItem("1", "1", "销售部", "1", "13911110001", "false")), R.id.ivr_submit_number);
		screens.put(new Intent(c, IvrLeadActivity.class).putExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT, "销售部")
				.putExtra(IvrEditorActivity.IVRITEM_WITCH_TITLE, "分机导语")
				.putExtra(IvrEditorActivity.IVRITEM_WITCH, IvrEditorActivity.IVRITEM_DATA_WELCOME), R.id.ivr_number_edit);
		screens.put(new Intent(c, SettingActivity.class), R.id.setting_about);
		screens.put(new Intent(c, AboutActivity.class), R.id.about_text_app);
		screens.put(new Intent(c, DebugActivity.class), R.id.debug_log);

		TreeSet<String> opened = new TreeSet<String>();
		for (Map.Entry<Intent, Integer> screen : screens.entrySet()) {
			Intent intent = screen.getKey();
			if (intent.getComponent().getClassName().equals(BindingHasNumberActivity.class.getName()))
				intent.putExtra(BindingHasNumberActivity.HAS_NUMBER_DATA, BoxUser.getFromDB().getBigNumberObj().get(0));
			// Reset so that the latest dialog checked below can only come from this screen.
			ShadowDialog.reset();
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			Host.settle();
			String name = a.getClass().getSimpleName();
			// A child in the content frame shows a layout was set.
			assertTrue(name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			assertNotNull(name, a.findViewById(screen.getValue()));
			Dialog d = ShadowDialog.getLatestDialog();
			// A dialog that was built but then dismissed passes; only one still showing fails, and
			// the message names the screen.
			assertTrue(name + " shows a dialog", d == null || !d.isShowing());
			opened.add(a.getClass().getName());
		}

		TreeSet<String> declared = new TreeSet<String>();
		// Only names under net.ot24. are collected, so activities from other packages in the
		// manifest are not compared.
		for (ActivityInfo info : c.getPackageManager().getPackageInfo(c.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities)
			if (info.name.startsWith("net.ot24."))
				declared.add(info.name);
		// The two sorted sets must match exactly, so a declared screen that was not opened fails,
		// and so does an opened screen that is not declared.
		assertEquals(declared, opened);
	}
}
