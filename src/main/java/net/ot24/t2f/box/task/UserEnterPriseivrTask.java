/*
 * Uploads an enterprise IVR configuration made of a greeting, an active flag and a list of
 * IVRItems to user/enterprise/ivr and forwards the raw response to the listener. The item array is
 * converted to a JSONArray while the request body is built.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.t2f.box.entity.IVRItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEnterPriseivrTask extends BaseTask {
	private String welcoming = null;
	private String active = null;
	private IVRItem[] company_list = null;
	
	public UserEnterPriseivrTask(Context context, boolean isshow,String welcoming, String active,IVRItem[] ivrItems) {
		super(context, "user/enterprise/ivr", isshow);
		this.welcoming = welcoming;
		this.active = active;
		this.company_list =ivrItems;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user.enterprise.ivr");
		JSONObject p = new JSONObject();
		p.put("welcoming",this.welcoming) ;
		p.put("active",this.active) ;
		p.put("company_list", IVRItemsToJson(this.company_list)) ;
		jo.put("param", p);
	}

	

	/**
	 * Fills the array by index with one toJson result per item, in order. A JSONException from any
	 * item is printed and the partly filled array is still returned, so the request goes out with
	 * fewer entries. A null array throws NullPointerException.
	 */
	private JSONArray IVRItemsToJson(IVRItem[] ivrItems) {
		JSONArray ja = new JSONArray();
		try {
			for(int i = 0;i<ivrItems.length;i++){
				ja.put(i, ivrItems[i].toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		((NetListener) this.mListener).onSuccess(response);
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(JSONObject response);
	}
}
