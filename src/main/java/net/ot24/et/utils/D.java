package net.ot24.et.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;

/**
 * Logging and toasts: t short, tl long, td only on the debug channel.
 */
public class D {

	public static void i(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msgs)
			sb.append(o).append(' ');
		Log.i("Et", sb.toString());
	}

	public static void t(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void t(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void tl(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void td(Context context, CharSequence msg) {
		i(msg);
		if (Et.config_debug_activity_channel().equals(EtBuildConfig.CHANNEL))
			t(context, msg);
	}
}
