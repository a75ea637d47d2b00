/*
 * Stand-in for UnionPay's pay screen: shows the order and, as no bank can be reached here,
 * always returns unpaid (RESULT_CANCELED with "pay_result" = "cancel").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UnionPay's screen returns "pay_result" as "success", "fail" or "cancel"; this stub only
		// ever returns "cancel", however it is closed.
		setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("银联支付\n订单号: " + getIntent().getStringExtra("tn")
				+ "\n模式: " + getIntent().getStringExtra("mode") + "\n未支付");
		root.addView(text);
		Button close = new Button(this);
		close.setText("取消支付");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close);
		setContentView(root);
	}
}
