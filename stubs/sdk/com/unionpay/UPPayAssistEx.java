/*
 * Stand-in for UnionPay's payment helper: opens its pay screen (uppay.PayActivity) for the order.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Opens payActivity with the order number tn and the mode ("00" production, "01" test). */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity)
				.putExtra("tn", tn).putExtra("mode", mode), 10);
	}
}
