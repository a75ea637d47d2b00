/*
 * Stand-in for the WeChat open SDK's factory. WeChat is not installed on this machine; only a
 * test sets installed, and even then no request is paid (sendReq keeps it in lastReq and
 * answers false).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Whether WeChat (able to pay) is installed; false here, tests may set it. */
	public static boolean installed;
	/** The last request handed to WeChat. */
	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastReq = req;
				// The real SDK answers true once the request reaches WeChat; this always answers
				// false.
				return false;
			}
		};
	}
}
