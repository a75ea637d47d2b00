package net.ot24.et.db;

import android.content.Context;
import android.content.SharedPreferences;

import net.ot24.et.utils.Runtimes;

/**
 * Typed settings kept in the app's shared preferences.
 */
public class Settings {

	private static SharedPreferences prefs() {
		return Runtimes.getContext().getSharedPreferences("et_settings", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
