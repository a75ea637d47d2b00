/*
 * Drives the call-forwarding screen against the local server. Switching on reveals the number
 * field, and saving a number stores it both on the server account and in the locally stored
 * profile. Switching off sends "0" and hides the field again. Setup first runs the profile task to
 * completion, so the screen starts from the stored profile the home screen would leave, with
 * forwarding off. Every click that sends a request is followed by settle, so the assertions see
 * the handled answer.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.ui.business.ForwardOneActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Call forwarding: on with a number, off with "0"; the profile follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ForwardTest {

	private BoxServer server;
	private ForwardOneActivity screen;
	private CheckBox onOff;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
		// the profile as the home screen stores it
		new UserInfoTask(RuntimeEnvironment.getApplication(), false).execute(new UserInfoTask.NetListener() {
			public void onSuccess(JSONObject response) {
			}

			public void onError(String code, String title, String msg) {
			}

			public void onCancelled() {
			}
		});
		Host.settle();
		screen = Robolectric.buildActivity(ForwardOneActivity.class).setup().get();
		onOff = screen.findViewById(R.id.forward_number_switch);
	}

	@Test
	public void switchingOnWithANumberAndOffAgain() throws Exception {
		// Switching on sends nothing by itself: the field appears, and the number reaches the
		// server only on save.
		onOff.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forward_number_edit_layout).getVisibility());
		save("13912345678");
		assertEquals("13912345678", server.getAccount("8001001").getString("forward"));
		assertEquals("13912345678", BoxUser.getFromDB().getForwardNumber());

		onOff.performClick();
		Host.settle();
		assertEquals("0", server.getAccount("8001001").getString("forward"));
		assertEquals("0", BoxUser.getFromDB().getForwardNumber());
		assertEquals(View.GONE, screen.findViewById(R.id.forward_number_edit_layout).getVisibility());
	}

	@Test
	public void aRefusedSwitchOffIsToldAndTheSwitchStaysOn() throws Exception {
		onOff.performClick();
		save("13912345678");
		// the server no longer knows the account
		LogicSetting.setUid("8009999");
		onOff.performClick();
		Host.settle();
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
		// After the refusal, the switch and the number field stay as they were before the click.
		assertTrue(onOff.isChecked());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forward_number_edit_layout).getVisibility());
		assertEquals("13912345678", server.getAccount("8001001").getString("forward"));
	}

	@Test
	public void theOwnNumberAndShortNumbersAreRefused() throws Exception {
		onOff.performClick();
		// The account's own number is refused first, then a seven-digit number. Neither reaches
		// the server, which still holds "0", while the eight-digit number right after is accepted.
		save("8001001");
		assertEquals("话机号码不允许设置为转移号码", ShadowToast.getTextOfLatestToast());
		save("1234567");
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.getAccount("8001001").getString("forward"));
		save("12345678");
		assertEquals("12345678", server.getAccount("8001001").getString("forward"));
	}

	/**
	 * Types the number, presses save and waits until the request and its answer are handled.
	 */
	private void save(String number) {
		((EditText) screen.findViewById(R.id.forward_number_edit)).setText(number);
		screen.findViewById(R.id.forward_number_save).performClick();
		Host.settle();
	}
}
