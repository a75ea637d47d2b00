package net.ot24.et.db;

/**
 * The account the framework's requests carry: uid, password and session.
 */
public class EtSetting {

	public static String getUid() {
		return Settings.getString("uid", "");
	}

	public static void setUid(String uid) {
		Settings.putString("uid", uid);
	}

	public static String getPwd() {
		return Settings.getString("pwd", "");
	}

	public static void setPwd(String pwd) {
		Settings.putString("pwd", pwd);
	}

	public static String getSession() {
		return Settings.getString("session", "0");
	}

	public static void setSession(String session) {
		Settings.putString("session", session);
	}
}
