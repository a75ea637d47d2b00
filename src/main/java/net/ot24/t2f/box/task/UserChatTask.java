/*
 * Posts a single number to user/chat and forwards the response object unchanged to the caller's
 * listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChatTask extends BaseTask {

	private String number = null;
	
	public UserChatTask(Context context, boolean needShow,String number) {
		super(context, "user/chat", needShow);
		this.number = number;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user/chat");
		JSONObject p = new JSONObject();
		// A null number drops the key from param; the listener must implement this class's
		// NetListener, or the cast in onSuccess throws ClassCastException.
		p.put("number", this.number);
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
