/*
 * Confirms binding of the given bignum. The request carries the number, confirm and active both
 * set to "1", and a month count. onSuccess passes the response "msg" to the caller's NetListener,
 * or an empty string when it is absent.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: 确认绑定bigNum号码  
 */

public class BignumBindConfirmTask extends BaseTask {
	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String msg);
	}
	
	private String bignum = null;
	/**
	 * Used when the three-argument constructor is called.
	 */
	private String month = "3";
	
	public BignumBindConfirmTask(Context context, boolean showDialog, String bignum) {
		super(context, "bignum/bind/confirm", showDialog);
		 this.bignum = bignum;
	}
	
	public BignumBindConfirmTask(Context context, boolean showDialog, String bignum, String month) {
		super(context, "bignum/bind/confirm", showDialog);
		this.bignum = bignum;
		this.month = month;
	}

	@Override
	public void initParamsRequest(JSONObject param) throws JSONException {
		param.put("method", "bignum.bind.confirm");
		JSONObject paraMap = new JSONObject();
		paraMap.put("bignum", bignum);
		paraMap.put("confirm", "1");
		paraMap.put("active", "1");
		paraMap.put("month", month);
		param.put("param", paraMap);
	}

	@Override
	public void onSuccess(JSONObject result) throws JSONException {
		String msg = "";
		// Unlike ActiveTask, "msg" is optional here, so a response without it still reaches the
		// listener.
		if(result.has("msg")){
			msg = result.getString("msg");
		}
		
		((NetListener) mListener).onSuccess(msg);
	}

}
