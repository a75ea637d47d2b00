/*
 * Checks the caller ID screens against BoxServer. ShowNumberOneActivity lists hide, the security
 * number, the bound number and an other row; each tap is expected to set the account's display on
 * the server. ShowNumberTwoActivity sends a code to a typed number and submits it. setUp logs in,
 * opens the list screen and settles so its rows are present. choose clicks a row and settles so
 * the server call finishes before the account is read back.
 */
package net.ot24.t2f.box;

import static net.ot24.t2f.box.Host.dialogText;
import static net.ot24.t2f.box.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.List;

import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.business.ShowNumberOneActivity;
import net.ot24.t2f.box.ui.business.ShowNumberTwoActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Outgoing caller ID: hide, security number, bound number, and another number verified by code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ShowNumberTest {

	private BoxServer server;
	/**
	 * Built in setUp for every test; the third test also uses it to reset the display before
	 * submitting from the code screen.
	 */
	private ShowNumberOneActivity one;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
		one = Robolectric.buildActivity(ShowNumberOneActivity.class).setup().get();
		Host.settle();
	}

	@Test
	public void eachRowSetsItsChoiceAndOtherOpensTheCodeScreen() throws Exception {
		ListView list = one.findViewById(R.id.show_number_listview);
		assertTrue(Host.texts(one).containsAll(List.of("隐藏号码", "13800138000", "0755-8888-1000", "其他号码")));

		choose(list, 0);
		// Row 0, hide, is stored on the server as display 0.
		assertEquals("0", server.getAccount("8001001").getString("display"));
		choose(list, 2);
		// The bound number is shown with dashes, but it reaches the server and BoxUser without
		// them.
		assertEquals("075588881000", server.getAccount("8001001").getString("display"));
		assertEquals("075588881000", BoxUser.getFromDB().getShowNumber());
		choose(list, 1);
		assertEquals("13800138000", server.getAccount("8001001").getString("display"));

		// Row 3 opens the code screen instead of setting a display.
		shadowOf(list).performItemClick(3);
		assertEquals(ShowNumberTwoActivity.class.getName(),
				shadowOf(one).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.getAdapter().isEnabled(4));
	}

	@Test
	public void anotherNumberNeedsTheRightCode() throws Exception {
		ShowNumberTwoActivity two = Robolectric.buildActivity(ShowNumberTwoActivity.class).setup().get();
		type(two, R.id.show_number_edit_number, "13912345678");
		two.findViewById(R.id.show_number_get_code).performClick();
		Host.settle();
		// The code is read from the server so the test can type it later; getLastCode gives the
		// last code sent to that number.
		String code = server.getLastCode("13912345678");
		assertEquals("验证码已发送到13912345678", ShadowToast.getTextOfLatestToast());

		// Types a code sure to differ from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(two, R.id.show_number_edit_code, code.equals("000000") ? "111111" : "000000");
		two.findViewById(R.id.show_number_submit).performClick();
		Host.settle();
		assertEquals("验证码错误", dialogText(R.id.alertTitle));
		assertEquals("验证码错误", dialogText(R.id.message));
		// The rejected code leaves the display as it was, the security number 13800138000.
		assertEquals("13800138000", server.getAccount("8001001").getString("display"));

		type(two, R.id.show_number_edit_code, code);
		two.findViewById(R.id.show_number_submit).performClick();
		Host.settle();
		assertTrue(dialogText(R.id.message).contains("13912345678"));
		assertEquals("13912345678", server.getAccount("8001001").getString("display"));
		// After a successful change the number is also stored locally through LogicSetting.
		assertEquals("13912345678", LogicSetting.getBoxshowNumber());
	}

	@Test
	public void ownNumbersOnTheCodeScreenNeedNoCodeAndKeepTheirType() throws Exception {
		ShowNumberTwoActivity two = Robolectric.buildActivity(ShowNumberTwoActivity.class).setup().get();
		type(two, R.id.show_number_edit_number, "0755-8888-1000");
		two.findViewById(R.id.show_number_get_code).performClick();
		// The account's own numbers are recognised and refused with a toast, even when typed with
		// dashes.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的是您购买的号码"));
		type(two, R.id.show_number_edit_number, "13800138000");
		two.findViewById(R.id.show_number_get_code).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的是密保号码"));
		// No code was sent to the security number.
		assertNull(server.getLastCode("13800138000"));

		// typed on this screen, a bound number goes out as type 2 and the security number as type 1
		choose(one.findViewById(R.id.show_number_listview), 0);
		// Hide was chosen just above so each submit below visibly changes the display; code 1 is
		// not an issued code, so success shows that own numbers skip the check.
		type(two, R.id.show_number_edit_code, "1");
		type(two, R.id.show_number_edit_number, "075588881000");
		two.findViewById(R.id.show_number_submit).performClick();
		Host.settle();
		assertEquals("075588881000", server.getAccount("8001001").getString("display"));
		type(two, R.id.show_number_edit_number, "13800138000");
		two.findViewById(R.id.show_number_submit).performClick();
		Host.settle();
		assertEquals("13800138000", server.getAccount("8001001").getString("display"));
	}

	private static void choose(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		Host.settle();
	}
}
