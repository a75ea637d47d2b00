/*
 * Exercises the switchboard screens for the seed account 8001001, whose switchboard starts on with
 * two extensions and a welcome text. Each change made through a screen is checked in the server's
 * stored "ivr" object, and extensions in its "slave" array. Screens started for a result are built
 * from the recorded intent. Their result is handed back by hand with receiveResult, because
 * nothing links the separately built activities. The add helper goes through the list screen and
 * the editor, as a user would.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.ot24.t2f.box.Host.follow;
import static net.ot24.t2f.box.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.ivr.IvrEditorActivity;
import net.ot24.t2f.box.ui.ivr.IvrLeadActivity;
import net.ot24.t2f.box.ui.ivr.IvrOneActivity;
import net.ot24.t2f.box.ui.ivr.IvrSettingActivity;
import net.ot24.t2f.box.ui.ivr.IvrWelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Virtual switchboard: on/off, welcome text, extensions and their limit, the one-field editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class IvrTest {

	private BoxServer server;
	private IvrOneActivity one;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
		one = Robolectric.buildActivity(IvrOneActivity.class).setup().get();
		// Settle so the switchboard query has answered, and the switch, extension count and
		// welcome text show the seed data.
		Host.settle();
	}

	@Test
	public void switchesOffAndOnAndSavesTheWelcomeText() throws Exception {
		CheckBox onOff = one.findViewById(R.id.ivr_switch);
		assertTrue(onOff.isChecked());
		assertEquals("2", text(one, R.id.ivr_extension_text2));
		// The row shows only the first four characters of the welcome text followed by "..."; the
		// full text appears in the welcome editor below.
		assertEquals("您好，欢...", text(one, R.id.ivr_welcome_text));
		onOff.performClick();
		Host.settle();
		// Each click sends a request. "active" reads "0" and then "1" again only once each answer
		// is settled.
		assertEquals("0", ivr().getString("active"));
		onOff.performClick();
		Host.settle();
		assertEquals("1", ivr().getString("active"));

		one.findViewById(R.id.ivr_welcome_layout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(one).getNextStartedActivityForResult();
		IvrWelcomeActivity welcome = Robolectric.buildActivity(IvrWelcomeActivity.class, started.intent).setup().get();
		assertEquals("您好，欢迎致电，销售请按1，客服请按2", text(welcome, R.id.ivr_text_welcome));
		((EditText) welcome.findViewById(R.id.ivr_text_welcome)).setText("欢迎致电盒子");
		welcome.findViewById(R.id.view_title_right).performClick();
		Host.settle();
		assertEquals("欢迎致电盒子", ivr().getString("welcoming"));
		// The welcome screen's result code is IVR_TO_WELCOME, the same constant the switchboard
		// screen receives with the result below.
		assertEquals(IvrOneActivity.IVR_TO_WELCOME, shadowOf(welcome).getResultCode());

		// Delivering the result by hand makes the row refresh. The saved text is shortened the
		// same way, to its first four characters plus "...".
		shadowOf(one).receiveResult(started.intent, IvrOneActivity.IVR_TO_WELCOME, shadowOf(welcome).getResultIntent());
		assertEquals("欢迎致电...", text(one, R.id.ivr_welcome_text));
	}

	@Test
	public void anExtensionIsAddedEditedAndDeleted() throws Exception {
		one.findViewById(R.id.ivr_extension_layout).performClick();
		ActivityController<IvrSettingActivity> c = Robolectric.buildActivity(IvrSettingActivity.class,
				shadowOf(one).getNextStartedActivity()).setup();
		IvrSettingActivity setting = c.get();
		ListView list = setting.findViewById(R.id.ivr_setting_listview);
		// Two rows, one for each seed extension.
		assertEquals(2, list.getAdapter().getCount());

		add(setting, "3", "13911110003");
		// The new extension is appended at index 2 of the server's array.
		assertEquals("13911110003", slaves().getJSONObject(2).getString("forward"));
		// Pausing and resuming the list screen makes it show the third extension. The list view is
		// looked up again before counting.
		c.pause().resume();
		list = setting.findViewById(R.id.ivr_setting_listview);
		assertEquals(3, list.getAdapter().getCount());

		shadowOf(list).performItemClick(2);
		IvrEditorActivity editor = follow(setting, IvrEditorActivity.class);
		assertEquals("13911110003", text(editor, R.id.ivr_son_phone_edit));
		((EditText) editor.findViewById(R.id.ivr_son_phone_edit)).setText("13911110009");
		editor.findViewById(R.id.view_title_right_lyt).performClick();
		Host.settle();
		assertEquals("13911110009", slaves().getJSONObject(2).getString("forward"));
		// Editing changes the forward number in place, so the count stays at three.
		assertEquals(3, slaves().length());

		shadowOf(list).performItemClick(2);
		editor = follow(setting, IvrEditorActivity.class);
		editor.findViewById(R.id.ivr_submit_number).performClick();
		// button1 is the dialog's positive button. The delete is confirmed through it before
		// settle waits for the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Host.settle();
		assertEquals(2, slaves().length());
		// The editor closes once the delete has been answered.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void addingStopsAtMaxSlave() throws Exception {
		one.findViewById(R.id.ivr_extension_layout).performClick();
		IvrSettingActivity setting = follow(one, IvrSettingActivity.class);
		// Keys 3, 4 and 5, with numbers ending in 3, 4 and 5, bring the two seed extensions up to
		// five.
		for (int key = 3; key <= 5; key++)
			add(setting, String.valueOf(key), "1391111000" + key);
		assertEquals(5, slaves().length());

		setting.findViewById(R.id.view_title_right).performClick();
		// At five extensions, the add button shows the limit toast and starts no editor.
		assertEquals("您最多能设置5个分机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void leadEditorReturnsItsTextAsTheResultOfItsType() {
		// The three extras drive the lead screen: content fills the field, title fills the header,
		// and the type comes back as the result code.
		Intent intent = new Intent().putExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT, "1")
				.putExtra(IvrEditorActivity.IVRITEM_WITCH_TITLE, "按键号码")
				.putExtra(IvrEditorActivity.IVRITEM_WITCH, IvrEditorActivity.IVRITEM_DATA_KEY);
		IvrLeadActivity lead = Robolectric.buildActivity(IvrLeadActivity.class, intent).setup().get();
		assertEquals("按键号码", text(lead, R.id.view_title));
		assertEquals("1", text(lead, R.id.ivr_number_edit));
		((EditText) lead.findViewById(R.id.ivr_number_edit)).setText("7");
		// Pressing back, with no save button, is what returns the edited text.
		lead.findViewById(R.id.view_title_back_lyt).performClick();
		assertEquals(IvrEditorActivity.IVRITEM_DATA_KEY, shadowOf(lead).getResultCode());
		assertEquals("7", shadowOf(lead).getResultIntent().getStringExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT));
	}

	/** Adds an extension from the list screen through the editor. */
	private static void add(IvrSettingActivity setting, String key, String forward) {
		setting.findViewById(R.id.view_title_right).performClick();
		IvrEditorActivity editor = follow(setting, IvrEditorActivity.class);
		((EditText) editor.findViewById(R.id.ivr_son_welcome_edit)).setText("分机" + key);
		((EditText) editor.findViewById(R.id.ivr_son_key_edit)).setText(key);
		((EditText) editor.findViewById(R.id.ivr_son_phone_edit)).setText(forward);
		editor.findViewById(R.id.view_title_right_lyt).performClick();
		Host.settle();
		// The editor finishes only after the server has answered the add, so an add that leaves it
		// open fails here.
		assertTrue(editor.isFinishing());
	}

	private JSONObject ivr() throws Exception {
		return server.getAccount("8001001").getJSONObject("ivr");
	}

	private JSONArray slaves() throws Exception {
		return ivr().getJSONArray("slave");
	}
}
