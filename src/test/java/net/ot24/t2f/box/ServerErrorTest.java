/*
 * Drives the home screen's user info request into each error path, then checks the dialog it
 * raises and where the dialog's OK button leads. Each test stores an account through LogicSetting,
 * opens Main through start, and reads the dialog with Host.dialogText. okOf clicks OK and returns
 * the Intent that was started, read either from the activity or from the application. BoxServer
 * cannot give some answers, so for those serve stops it and binds a JDK HttpServer on the same
 * loopback port 8090 that replies with the answer field. tearDown stops that second server when
 * one was made.
 */
package net.ot24.t2f.box;

import static net.ot24.t2f.box.Host.dialogText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.http.Session;
import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.task.error.ErrorCode;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.login.RegisterManuActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's error answers and the failures before an answer, as the home screen's user info
 * request meets them (BaseTask).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {

	/**
	 * The server from Host.setUp; tests raise its minimum version, and serve stops it to free port
	 * 8090.
	 */
	private BoxServer server;
	/**
	 * Set only by serve; it stays null otherwise, which is why tearDown checks before stopping it.
	 */
	private HttpServer other;
	/**
	 * volatile because the HttpServer handler reads it on the server's thread while the test
	 * thread writes it; each test sets it before start so the next request receives it.
	 */
	private volatile byte[] answer;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@After
	public void tearDown() {
		// stop(0) closes at once without waiting for open exchanges, so port 8090 is free before
		// the next test.
		if (other != null)
			other.stop(0);
	}

	@Test
	public void tooOldVersionShowsTheUpgradeDialogOpeningTheUrl() throws Exception {
		// The app counts as 1.1.2 (SettingTest finds no update when the online version is 1.1.2),
		// so a minimum of 1.1.3 makes the server answer -100 with the upgrade message.
		server.setMinVersion("1.1.3");
		Main main = start("8001001", "123456");

		assertEquals(ErrorCode.getMeaning("-100"), dialogText(R.id.alertTitle));
		assertEquals("当前版本过低，请升级到1.1.3", dialogText(R.id.message));
		// The download is started from main itself, so okOf reads it from the activity.
		Intent open = okOf(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8090/download/t2fbox.apk", open.getDataString());
	}

	@Test
	public void wrongStoredPasswordOffersTheLoginScreenAndTellsTheListenerOnlyWhenAsked() {
		// 123456 is this account's password in the other tests, so 000000 makes the server answer
		// 302.
		Main main = start("8001001", "000000");
		assertEquals(ErrorCode.getMeaning("302"), dialogText(R.id.alertTitle));
		assertEquals("账号或密码错误", dialogText(R.id.message));
		// null because the login screen is started through the application, not from main.
		assertEquals(LoginActivity.class.getName(), okOf(null).getComponent().getClassName());

		List<String> heard = new ArrayList<String>();
		UserInfoTask.NetListener listener = new UserInfoTask.NetListener() {
			public void onSuccess(JSONObject response) {
			}

			public void onError(String code, String title, String msg) {
				heard.add(code);
			}

			public void onCancelled() {
			}
		};
		// Without setCallBackWhenCommonError, the common 302 dialog takes the error and the
		// listener hears nothing. Only the second task asks to be told, so heard ends with exactly
		// one 302.
		new UserInfoTask(main, false).execute(listener);
		Host.settle();
		new UserInfoTask(main, false).setCallBackWhenCommonError(true).execute(listener);
		Host.settle();
		assertEquals(List.of("302"), heard);
	}

	@Test
	public void sessionErrorOffersTheLoginScreen() throws Exception {
		// A 103 answer comes from the test's own server, packed with Session.pack as the app
		// expects its replies.
		serve();
		answer = Session.pack(new JSONObject().put("code", "103").put("reason", "请重新登录")
				.put("i18n", "请重新登录").toString()).getBytes(StandardCharsets.US_ASCII);
		start("8001001", "123456");
		assertEquals(ErrorCode.getMeaning("103"), dialogText(R.id.alertTitle));
		assertEquals(LoginActivity.class.getName(), okOf(null).getComponent().getClassName());
	}

	@Test
	public void missingSecurityNumberOffersItsScreen() {
		// 8001002 is the account without a security number, so the answer is 301 and OK leads to
		// the registration screen.
		start("8001002", "654321");
		assertEquals(ErrorCode.getMeaning("301"), dialogText(R.id.alertTitle));
		assertEquals("请先设置密保号码", dialogText(R.id.message));
		assertEquals(RegisterManuActivity.class.getName(), okOf(null).getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsTheSettingsDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is how the shadow ConnectivityManager reports being offline; the
		// test expects the offline dialog rather than a server error.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Main main = start("8001001", "123456");

		assertEquals("网络未连接", dialogText(R.id.alertTitle));
		assertEquals("去设置", dialogText(R.id.button1));
		assertEquals("android.settings.WIRELESS_SETTINGS", okOf(main).getAction());
	}

	@Test
	public void unreadableAnswersShowTheFormatDialogs() throws Exception {
		serve();
		// A body that is not a packed reply is expected to give the version-too-low dialog.
		answer = "<html>not a packet</html>".getBytes(StandardCharsets.US_ASCII);
		start("8001001", "123456");
		assertEquals("版本过低", dialogText(R.id.alertTitle));

		// This reply unpacks but holds only code 0, and the app is expected to report it as a data
		// format error.
		answer = Session.pack("{\"code\":\"0\"}").getBytes(StandardCharsets.US_ASCII);
		start("8001001", "123456");
		assertEquals("数据格式错误", dialogText(R.id.alertTitle));
	}

	/** Opens the home screen logged in as the account and lets its user info request answer. */
	private static Main start(String uid, String pwd) {
		LogicSetting.setUid(uid);
		LogicSetting.setPwd(pwd);
		// Resetting the record keeps getLatestDialog from returning a dialog left by an earlier
		// start in the same test, as in unreadableAnswersShowTheFormatDialogs.
		ShadowDialog.reset();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Settling lets the request started during setup answer, so its dialog exists before the
		// caller reads it.
		Host.settle();
		return main;
	}

	/** Presses OK on the latest dialog; returns what it started (from the activity, or the application). */
	private static Intent okOf(Activity from) {
		// button1 is the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		return from != null ? shadowOf(from).getNextStartedActivity()
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Puts a server in the stub server's place on 8090 that answers every request with {@link #answer}. */
	private void serve() throws Exception {
		server.stop();
		// Backlog 0 asks for the system default; the loopback address and port 8090 are where the
		// stopped BoxServer listened, so the app's requests reach this server.
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
		other.createContext("/", ex -> {
			// The request body is read fully before the reply so the exchange completes cleanly.
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		other.start();
	}
}
