/*
 * Sends amount, subject and body to pay/alipay/express and forwards the raw response object to the
 * caller's listener without inspecting it.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAlipayDirectTask extends BaseTask {
	private String amount = null;
	private String subject = null;
	private String body = null;
	
	public PayAlipayDirectTask(Context context, boolean isshow,String amount, String subject,String body) {
		super(context, "pay/alipay/express", isshow);
		this.amount = amount;
		this.subject = subject;
		this.body = body;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "pay.alipay.express");
		JSONObject p = new JSONObject();
		// org.json drops a key whose value is null, so any of these three fields passed as null is
		// left out of param rather than sent as null.
		p.put("amount",this.amount) ;
		p.put("subject",this.subject) ;
		p.put("body",this.body) ;
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		((NetListener) this.mListener).onSuccess(response);
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(JSONObject response);
	}
}
