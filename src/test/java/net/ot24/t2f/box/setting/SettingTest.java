/*
 * Checks SettingActivity for the account from Host.logIn. Main has run and settled before each
 * screen is built, so the user's data and chart items are already stored. The tests cover the
 * account row, the version row, the share popup, the feedback screen and About, and read each
 * outcome from the next started Intent, the latest dialog or the latest toast.
 */
package net.ot24.t2f.box.setting;

import static net.ot24.t2f.box.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.umeng.fb.SendFeedbackActivity;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.t2f.box.Host;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.setting.AboutActivity;
import net.ot24.t2f.box.ui.setting.SettingActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: account row (log out, log in), version row against the server's version, share through
 * the share stand-in, the feedback phone kept through the app's listener, About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		Host.logIn();
		// Main's requests store the numbers and chart data that the account row and the logout
		// checks rely on.
		Robolectric.buildActivity(Main.class).setup();
		Host.settle();
	}

	@Test
	public void accountRowLogsOutAfterConfirmThenOpensLogin() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(Host.texts(s).containsAll(List.of("8001001", "退出", "13800138000")));
		// Chart items exist before logout, so their count falling to 0 below shows that logout
		// cleared them.
		assertTrue(Et.DB.findAllByWhere(ChartsItem.class, "").size() > 0);

		s.findViewById(R.id.setting_number_linear).performClick();
		// Logout asks for confirmation; button1 confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Logout leaves uid and pwd as empty strings, not null, and deletes every BoxUser and
		// ChartsItem row.
		assertEquals("", LogicSetting.getUid());
		assertEquals("", LogicSetting.getPwd());
		assertEquals(0, Et.DB.findAllByWhere(BoxUser.class, "").size());
		assertEquals(0, Et.DB.findAllByWhere(ChartsItem.class, "").size());
		// The same screen updates in place to the logged-out texts.
		assertTrue(Host.texts(s).containsAll(List.of("未登录", "未设置")));

		// Once logged out, the same row opens the login screen instead of the logout dialog.
		s.findViewById(R.id.setting_number_linear).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerOnlineVersionOffersTheUpdateUrl() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The online version from the server is newer than 1.1.2, so the row offers an update.
		assertEquals("有最新版本 点击更新", text(s, R.id.setting_app_text));

		s.findViewById(R.id.setting_ver_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8090/download/t2fbox.apk", open.getDataString());
	}

	@Test
	public void sameVersionOffersNoUpdate() {
		// An online version equal to the app's means no update is offered.
		LogicSetting.setOnlineAppVer("1.1.2");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("已是最新版本", text(s, R.id.setting_app_text));
		Dialog before = ShadowDialog.getLatestDialog();

		s.findViewById(R.id.setting_ver_linear).performClick();
		// The click must open no new dialog, so the latest dialog is still the one from before.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareButtonsReportTheMissingClient() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_share).performClick();
		// The share popup is a PopupWindow, found through the application's shadow.
		PopupWindow popup = shadowOf(s.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.setting_dialog_weixin).performClick();
		Host.settle();
		// Platform.share always reports onError here, and the app is expected to toast its WeChat
		// error and close the popup.
		assertEquals(s.getString(R.string.share_wx_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!popup.isShowing());

		s.findViewById(R.id.setting_share).performClick();
		shadowOf(s.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sina_dialog_wxcircel).performClick();
		Host.settle();
		// A second share right after the first is refused by the app's own interval check, with
		// its own toast.
		assertEquals("分享间隔时间过短 请稍后分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackScreenKeepsThePhone() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_fankui).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		SendFeedbackActivity fb = Robolectric.buildActivity(SendFeedbackActivity.class, intent).setup().get();
		Host.type(fb, R.id.feedback_phone, "13912345678");
		// Sending runs the app's onSubmitFB, which is expected to keep the phone number before the
		// screen closes.
		fb.findViewById(R.id.umeng_fb_btnSendFb).performClick();

		// A new screen built from the same intent calls onResetFB, which should fill the kept
		// phone number back in.
		fb = Robolectric.buildActivity(SendFeedbackActivity.class, intent).setup().get();
		assertEquals("13912345678", text(fb, R.id.feedback_phone));
	}

	@Test
	public void aboutRowOpensAbout() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_about).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(Host.texts(Robolectric.buildActivity(AboutActivity.class, intent).setup().get()).contains("关于"));
	}
}
