/*
 * Stand-in for the share SDK's listener of a platform's action (the real SDK is not on this
 * machine). Only the callbacks the app implements.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Result of a share: done, failed or cancelled. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
