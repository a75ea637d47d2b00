/*
 * Submits a card's serial, password and type to pay/card and forwards the unparsed response object
 * to the caller's listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCardTask extends BaseTask {
	private String serial = null;
	private String passwd = null;
	private String type = null;
	
	public PayCardTask(Context context, boolean isshow,String serial, String passwd,String type) {
		super(context, "pay/card", isshow);
		this.serial = serial;
		this.passwd = passwd;
		this.type = type;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "pay.card");
		JSONObject p = new JSONObject();
		// A null serial, passwd or type removes that key from param under org.json put rules
		// instead of sending a null value.
		p.put("serial",this.serial) ;
		p.put("passwd",this.passwd) ;
		p.put("type",this.type) ;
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
