/*
 * Stand-in for the feedback SDK's kinds of new-reply notice.
 */
package com.umeng.fb;

public enum NotificationType {
	NotificationBar
}
