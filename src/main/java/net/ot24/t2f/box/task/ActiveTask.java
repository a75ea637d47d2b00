/*
 * Sends the account activation request. The constructor stores the number, country and pin.
 * initParamsRequest nests them under "param" with method "user.active". onSuccess reads "msg" from
 * the response data and passes it to the caller's listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveTask extends BaseTask {

	 /**
	  * Callers must register a listener of this type, because onSuccess casts mListener to it.
	  */
	 public interface NetListener extends EtTask.NetListener {
			public void onSuccess (String msg);
	}
	 
	private String phoneNumber = null;
	private String country = null;
	private String pin = null;
	
    public ActiveTask(Context context, String phoneNumber, String country, String pin){
        super(context, "user/active", false);
        this.phoneNumber = phoneNumber;
        this.country = country;
        this.pin = pin;
    }
    
    /**
     * Unlike the first constructor, which always posts to "user/active" with no loading dialog,
     * this one posts to "verify" and lets the caller choose the dialog.
     */
    public ActiveTask(Context context, boolean showDialog, String phoneNumber, String country, String pin){
        super(context, "verify", showDialog);
        this.phoneNumber = phoneNumber;
        this.country = country;
        this.pin = pin;
    }
    
    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
    	param.put("method", "user.active");
		
    	JSONObject paraMap = new JSONObject();
	    paraMap.put("number", phoneNumber);
	    paraMap.put("country", country);
	    paraMap.put("pin", pin);
	    param.put("param", paraMap);
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
    	
    	// getString throws JSONException when "msg" is absent; BaseTask.handleResponse catches
    	// that and shows an error dialog instead of reaching the listener.
    	String msg = data.getString("msg");
    	((NetListener)mListener).onSuccess(msg);
    }
}
