/*
 * Unbinds the given bignum by sending it under method "bignum.unbind". The listener receives the
 * response "msg", or an empty string when the server sends none.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: 解绑bigNum号码
 */

public class BignumUnBindTask extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String msg);
	}
	
	private String bignum = null;
	
	public BignumUnBindTask(Context context, boolean showDialog, String bignum) {
		super(context, "bignum/unbind", showDialog);
		this.bignum = bignum;
	}

	@Override
	public void initParamsRequest(JSONObject param) throws JSONException {
		// The response is routed by BaseTask.handleResponse, which calls onSuccess only for code
		// "0".
		param.put("method", "bignum.unbind");
		JSONObject paraMap = new JSONObject();
		paraMap.put("bignum", bignum);
		param.put("param", paraMap);
	}

	@Override
	public void onSuccess(JSONObject result) throws JSONException {
		String msg = "";
		if(result.has("msg")){
			msg = result.getString("msg");
		}
	
		((NetListener) mListener).onSuccess(msg);
	}

}
