/*
 * Checks that a long press on Main's login area opens the debug screen only when the build channel
 * equals the debug-channel string resource. It also checks that the opened screen lists the HTTP
 * requests logged while Main loaded. Setup logs in, empties the debug log, then builds Main and
 * settles, so Main's startup requests are logged before either test runs.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.log.LogDebug;
import net.ot24.et.ui.debug.DebugActivity;
import net.ot24.t2f.box.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The debug screen: a long press on Main's login area opens it on the debug channel only, and it
 * shows the logged requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DebugTest {

	private Main main;

	@Before
	public void setUp() throws Exception {
		Host.logIn();
		// Cleared before Main is built, so the log holds only the requests made by this Main's
		// startup.
		LogDebug.clear();
		main = Robolectric.buildActivity(Main.class).setup().get();
		Host.settle();
	}

	@Test
	public void longPressOnDebugChannelShowsTheRequests() {
		// CHANNEL is a static field, so each test sets it itself rather than depending on what an
		// earlier test left there.
		EtBuildConfig.CHANNEL = main.getString(R.string.config_debug_activity_channel);
		main.findViewById(R.id.main_linear_login).performLongClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());

		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
		String log = ((TextView) debug.findViewById(R.id.debug_log)).getText().toString();
		// Both the outgoing ">" line and the answered "<" line of the query must appear. The "<"
		// line is there only because setUp settled until the answer was handled.
		assertTrue(log.contains("[Http] http://localhost:8090/user/query >"));
		assertTrue(log.contains("[Http] http://localhost:8090/user/query <"));
	}

	@Test
	public void longPressOnRealChannelOpensNothing() {
		EtBuildConfig.CHANNEL = main.getString(R.string.config_channel);
		main.findViewById(R.id.main_linear_login).performLongClick();
		// Null means no activity was started at all by the long press.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
