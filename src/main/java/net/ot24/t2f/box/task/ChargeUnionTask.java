/*
 * Requests a payment order for the given amount from pay/union/bank and hands the transaction
 * number from the reply to the caller's listener, or an empty string when the reply has no tn.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeUnionTask extends BaseTask {
	String amount;
	/**
	 * subject, body and currency are fixed defaults sent with every request; only amount varies
	 * per instance.
	 */
	String subject = "T2fNormal_PAY";
	String body = "android";
	String currency = "CNY";

	public ChargeUnionTask(Context context, String amount) {
		super(context, "pay/union/bank", true);
		this.amount = amount;
	}

	@Override
	protected void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "pay.union.bank");
		JSONObject p = new JSONObject();
		p.put("amount", this.amount);
		p.put("subject", this.subject);
		p.put("body", this.body);
		p.put("currency", this.currency);
		jo.put("param", p);
	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		String result = "无";
		String tn = "";
		// A reply without tn yields an empty tn instead of an exception, and result is always the
		// fixed literal set above.
		if (response.has("tn")) {
			tn = response.getString("tn");
		}

		((NetListener) this.mListener).onSuccess(result, tn);
	}

	public interface NetListener extends EtTask.NetListener {

		void onSuccess(String result, String tn);
	}

}
