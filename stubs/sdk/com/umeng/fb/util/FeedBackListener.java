/*
 * Stand-in for the feedback SDK's hook into its send screen: the app fills and reads its own
 * contact field there.
 */
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {
	/** Called when the screen sends, before the contact is read. */
	void onSubmitFB(Activity activity);

	/** Called when the screen opens, with the contact and remark last set. */
	void onResetFB(Activity activity, Map contactMap, Map remarkMap);
}
