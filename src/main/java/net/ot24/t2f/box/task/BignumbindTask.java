/*
 * Requests a bignum for the given area and region under method "bignum.bind". The whole response
 * data object is handed to the listener unparsed, so the caller extracts its fields.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose:  绑定bigNum号码 
 */


public class BignumbindTask extends BaseTask {

	 public interface NetListener extends EtTask.NetListener {
			/**
			 * Receives the raw data object, unlike the other bignum tasks, which pass only a
			 * message string.
			 */
			public void onSuccess (JSONObject data);
	}
	 
	private String area = null;
	private String region = null;
	
    public BignumbindTask(Context context, boolean showDialog, String area, String region){
        super(context, "bignum/bind", showDialog);
        this.area = area;
        this.region = region;
    }
    
    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
    	param.put("method", "bignum.bind");
		
    	JSONObject paraMap = new JSONObject();
    	paraMap.put("area", area);
		paraMap.put("region", region);
	    param.put("param", paraMap);
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
    	
    	((NetListener) mListener).onSuccess(data);
    }
}
