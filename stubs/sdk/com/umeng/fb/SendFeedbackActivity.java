/*
 * Stand-in for the feedback SDK's send screen (layout umeng_fb_send_feedback): lets the app's
 * listener fill the contact field on open and read it on send, then keeps the feedback in
 * UMFeedbackService.SENT and closes.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ot24.t2f.box.R;

public class SendFeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_send_feedback);
		View back = findViewById(R.id.umeng_fb_goback_btn);
		back.setVisibility(UMFeedbackService.goBackVisible ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (UMFeedbackService.listener != null) {
			UMFeedbackService.listener.onResetFB(this, UMFeedbackService.contactMap, null);
		}
		findViewById(R.id.umeng_fb_btnSendFb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		if (UMFeedbackService.listener != null) {
			UMFeedbackService.listener.onSubmitFB(this);
		}
		Map<String, String> sent = new HashMap<String, String>();
		if (UMFeedbackService.contactMap != null) {
			sent.putAll(UMFeedbackService.contactMap);
		}
		sent.put("content", ((EditText) findViewById(R.id.umeng_fb_editTxtFb)).getText().toString());
		// The feedback SDK uploads feedback to its service; this stub only adds it to SENT.
		UMFeedbackService.SENT.add(sent);
		Toast.makeText(this, "反馈已发送", Toast.LENGTH_SHORT).show();
		finish();
	}
}
