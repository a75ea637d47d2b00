/*
 * Sends a forwarding number to user/forward and hands the server's msg text, or an empty string
 * when absent, to the caller's listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class UserForwardTask extends BaseTask {

	private String number = null;

	public UserForwardTask(Context context, boolean needShow,String number) {
		super(context, "user/forward", needShow);
		this.number = number;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user/forward");
		JSONObject p = new JSONObject();
		// A null number is omitted from param; the listener must implement this class's
		// NetListener, or the cast in onSuccess throws ClassCastException.
		p.put("number", this.number);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		D.i("onSuccess ==================");
		String msg = "";
		if (response.has("msg")) {
			msg = response.getString("msg");
		}
		((NetListener) this.mListener).onSuccess(msg);
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}
}
