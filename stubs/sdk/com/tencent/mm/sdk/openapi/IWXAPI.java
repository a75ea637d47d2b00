/*
 * Stand-in for the WeChat open SDK's app-facing API (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Whether the installed WeChat can pay. */
	boolean isWXAppSupportAPI();

	/** Keeps the request and answers false: WeChat cannot take it here. */
	boolean sendReq(PayReq req);
}
