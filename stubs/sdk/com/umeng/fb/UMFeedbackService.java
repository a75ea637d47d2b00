/*
 * Stand-in for the feedback SDK's service: opens the send screen (SendFeedbackActivity) and
 * keeps what was sent in SENT, as no feedback server is reachable here.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.util.FeedBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMFeedbackService {

	/** Everything sent: "content" and the contact entries (e.g. "phone"), oldest first. */
	public static final List<Map<String, String>> SENT = new ArrayList<Map<String, String>>();

	static FeedBackListener listener;
	static Map<String, String> contactMap;
	static boolean goBackVisible;

	/** No replies come here, so there is nothing to notify. */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
		goBackVisible = true;
	}

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, SendFeedbackActivity.class));
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map;
	}

	public static void setFeedBackListener(FeedBackListener l) {
		listener = l;
	}
}
