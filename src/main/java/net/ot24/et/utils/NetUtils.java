package net.ot24.et.utils;

import android.content.Context;

/**
 * Network state: 1 no network, 2 wifi, 3 mobile.
 */
public class NetUtils {

	public static int getNetState(Context context) {
		String net = Runtimes.Net.get();
		return "none".equals(net) ? 1 : "wifi".equals(net) ? 2 : 3;
	}

}
