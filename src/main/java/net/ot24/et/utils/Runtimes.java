package net.ot24.et.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

import net.ot24.et.db.Settings;

/**
 * The application context and the device facts that requests carry.
 */
public class Runtimes {

	private static Context context;

	public static void init(Application app) {
		context = app;
	}

	public static Context getContext() {
		return context;
	}

	public static String getHash() {
		return Integer.toHexString((Build.FINGERPRINT + getUUID(context)).hashCode());
	}

	/**
	 * A random id made on first use and kept in the settings.
	 */
	public static String getUUID(Context ctx) {
		String uuid = Settings.getString("uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			Settings.putString("uuid", uuid);
		}
		return uuid;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getLocalMacAddress() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static class Imei {
		public static String get() {
			return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		}
	}

	public static class Imsi {
		public static String get() {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return Strings.isEmpty(tm.getSubscriberId()) ? "" : tm.getSubscriberId();
			} catch (RuntimeException e) {
				return "";
			}
		}
	}

	public static class Net {
		/**
		 * "wifi", "mobile" or "none".
		 */
		public static String get() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "none";
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		}
	}

	public static class Sdk {
		public static int getVersionCode() {
			return Build.VERSION.SDK_INT;
		}

		public static boolean isEclairOrLater() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
		}
	}
}
