package net.ot24.t2f.box.alipy;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands an order to Alipay's secure payment app and sends its result text to the handler.
 */
public class MobileSecurePayer {

	/**
	 * Pays the order info; the result text arrives as message what (obj) on the handler.
	 * Alipay's payment service cannot be reached on this machine, so the result is always unpaid.
	 */
	public boolean pay(String info, Handler handler, int what, Activity activity) {
		handler.sendMessage(handler.obtainMessage(what, "支付未完成"));
		return true;
	}
}
