/*
 * Sends a display setting made of number, type, id, code and an optional country to user/display.
 * It reports the server's msg text to the listener, or an empty string when the reply has none.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDisplayTask extends BaseTask {
	
	private String number = null;
	private String type = null;
	private String id = null;
	private String code = null;
	/**
	 * country starts as an empty string, so the shorter constructor still sends a country key; a
	 * null number, type, id or code is dropped from param instead.
	 */
	private String country = "";
	
	public UserDisplayTask(Context context, boolean needShow,String number,String type,String code,String id) {
		super(context, "user/display", needShow);
		this.number = number;
		this.id = id;
		this.code = code;
		this.type = type;
	}
	public UserDisplayTask(Context context, boolean needShow,String number,String type,String code,String id,String country) {
		super(context, "user/display", needShow);
		this.number = number;
		this.id = id;
		this.code = code;
		this.type = type;
		this.country=country;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user/display");
		JSONObject p = new JSONObject();
		p.put("number", this.number);
		p.put("type", this.type);
		p.put("id", this.id);
		p.put("code", this.code);
		p.put("country", this.country);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = "";
		if(response.has("msg")){
			msg = response.getString("msg");
		}
		((NetListener) this.mListener).onSuccess(msg);
	

	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

}
