/*
 * Requests app-payment parameters from pay/wx/app and passes the four values from the reply to the
 * caller's listener. The three constructors differ only in which of amount, subject and the
 * pay-list id they set. subject falls back to a fixed literal and id to an empty string, so
 * paylistid is sent even by the shortest constructor.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeWXpayTask extends BaseTask {
	String amount;
	String subject = "T2F_PAY";
	String body = "android";
	String currency = "CNY";
	String id = "";

	public ChargeWXpayTask(Context context, String amount) {
		super(context, "pay/wx/app", true);
		this.amount = amount;
	}

	public ChargeWXpayTask(Context context, String amount,String subject) {
		super(context, "pay/wx/app", true);
		this.amount = amount;
		this.subject=subject;
	}
	
	public ChargeWXpayTask(Context context, String amount,String subject,String id) {
		super(context, "pay/wx/app", true);
		this.amount = amount;
		this.subject=subject;
		this.id=id;
	}
	
	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "pay.wx.app");
		JSONObject p = new JSONObject();
		p.put("amount", this.amount);
		p.put("subject", this.subject);
		p.put("body", this.body);
		p.put("currency", this.currency);
		p.put("paylistid", id);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = "";
		if (response.has("msg")) {
			msg = response.getString("msg");
		}
		// prepayid, noncestr, timestamp and sign are required: a missing key makes getString throw
		// JSONException before the listener is reached, while msg is optional.
		String prepayid = response.getString("prepayid");
		String noncestr = response.getString("noncestr");
		String timestamp = response.getString("timestamp");
		String sign = response.getString("sign");

		((NetListener) this.mListener).onSuccess(prepayid, noncestr, timestamp,
				sign);
	}

	public interface NetListener extends EtTask.NetListener {

		void onSuccess(String prepayid, String noncestr, String timestamp,
				String sign);
	}

}
