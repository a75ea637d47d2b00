/*
 * Stand-in for the share SDK's platform (WeChat, Moments, Weibo). No share client is installed
 * on this machine, so every share ends in onError, called at once on the caller's thread.
 */
package cn.sharesdk.framework;

/** One share target, named as its class's NAME. */
public class Platform {

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** The platform's client is not installed: reports the share as failed. */
	public void share(ShareParams sp) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
		}
	}

	/** What to share; each platform's ShareParams extends it. */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public int shareType;
	}
}
