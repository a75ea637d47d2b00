/*
 * Stand-in for Alipay's secure payment service: takes the order and, as Alipay cannot be reached
 * on this machine, always sends the result "支付未完成" (unpaid) to the handler.
 */
package net.ot24.t2f.box.alipy;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** Pays the order info; the result text arrives as message what (obj) on the handler. */
	public boolean pay(String info, Handler handler, int what, Activity activity) {
		handler.sendMessage(handler.obtainMessage(what, "支付未完成"));
		return true;
	}
}
