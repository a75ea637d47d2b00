/*
 * Shared helpers that every test class uses. Tests call setUp or logIn first: it replaces any
 * server left by an earlier test with a fresh one on port 8090 holding the seed data. It also
 * registers Main as the front running task in the shadow ActivityManager. await and settle drive
 * the paused main looper while polling, because task requests run on threads named "EtTask" and
 * post their answers back to that looper. The remaining helpers read and fill views, read the
 * latest dialog, and turn an activity's last start intent into a built activity.
 */
package net.ot24.t2f.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.util.LogicSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host's part under Robolectric: starts the stub server for each test, lists the app's own task as
 * a device does, and lets the paused main looper run until a task's answer has arrived.
 */
public final class Host {

	/**
	 * Kept across tests, so the next setUp can stop the previous server before binding the same
	 * port again.
	 */
	private static BoxServer server;

	/** Starts a fresh server from the seed data and lists the app's task as the front one. */
	public static BoxServer setUp() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, Main.class);
		task.topActivity = task.baseActivity;
		// The single task lists Main as both base and top activity, so the app sees itself as the
		// task in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// Without this stop, the new start on 8090 would find the port still held by the previous
		// test's server.
		if (server != null)
			server.stop();
		server = BoxServer.start(8090);
		return server;
	}

	/** {@link #setUp()}, then logged in as the seed account 8001001. */
	public static BoxServer logIn() throws IOException {
		BoxServer s = setUp();
		LogicSetting.setUid("8001001");
		LogicSetting.setPwd("123456");
		return s;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		// A wall-clock deadline. With the 20 ms sleep, the condition is checked about every 20 ms
		// plus the time one idle takes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first handles any answers posted since the last round before the condition is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until no task's request is under way and its answer is handled. */
	public static void settle() {
		// Both halves are needed. No live EtTask thread means no request is still running, and an
		// idle looper means its posted answer has been processed. Checking the threads alone could
		// pass while the answer still waits in the queue.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("EtTask") && t.isAlive())
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The texts of the visible text views of a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible is skipped together with all its children, so text inside a
		// hidden layout never appears in the list.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so only text with at least one character is collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view of the latest dialog, e.g. R.id.message. */
	public static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Builds the activity that the given one started last, with its intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails naming the class actually started rather than building the wrong screen. If
		// nothing was started, next is null and getComponent throws a NullPointerException.
		if (!cls.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started " + next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
