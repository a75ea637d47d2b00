/*
 * Wraps a WeChat API handle that is created and registered for Constants.APP_ID when the object is
 * built. getInstacne makes a new one on every call. isCanPayByWx checks that the app is installed
 * and supports the API. wxpay fills a PayReq from the caller's order values plus the fixed app and
 * partner ids, then sends it.
 */
package net.ot24.t2f.box.ui.charge.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.ot24.et.utils.D;

/**
 * Pays an order from the server through the WeChat app, registered with Constants.APP_ID.
 */
public class WxPay {

	private final Context mContext;
	private final IWXAPI api;

	private WxPay(Context context) {
		mContext = context;
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		// Registration happens in the constructor, so every call to getInstacne registers again.
		api.registerApp(Constants.APP_ID);
	}

	public static WxPay getInstacne(Context context) {
		return new WxPay(context);
	}

	/** WeChat is installed and can pay. */
	public boolean isCanPayByWx() {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/** Hands the order to WeChat; when it comes back unpaid, tells the user. */
	public void wxpay(String prepayid, String noncestr, String timestamp, String sign_sp) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.PARTNER_ID;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		// Only this value and the two ids are fixed. The prepay id, nonce, timestamp and signature
		// are passed through unchanged from the caller.
		req.packageValue = "Sign=WXPay";
		req.sign = sign_sp;
		// A false return only shows the toast; a true return gives no payment result inside this
		// method.
		if (!api.sendReq(req)) {
			D.t(mContext, "微信支付未完成");
		}
	}
}
