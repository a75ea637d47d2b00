/*
 * Saves one IVR entry to user/enterprise/ivr/setting, sending its active flag, id, greeting, dtmf
 * key, forward number, master flag and new flag, and passes the server's msg, or an empty string,
 * to the listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.t2f.box.entity.IVRItem;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEnterpriseIvrSettingTask extends BaseTask {

	private String id;
	private String dtmf;
	private String active;
	private String welcoming;
	private String forward;
	private String master;
	private String isNew;

	public UserEnterpriseIvrSettingTask(Context context, boolean isshow, String active, String id, String welcoming,
			String dtmf, String forward, String master, String isNew) {
		super(context, "user/enterprise/ivr/setting", isshow);
		this.active = active;
		this.id = id;
		this.welcoming = welcoming;
		this.dtmf = dtmf;
		this.forward = forward;
		this.master = master;
		this.isNew = isNew;
	}
	/**
	 * Builds the request from an IVRItem: dtmf comes from getSerial, new from getNewPhone, and id
	 * is always set to an empty string whatever the item holds.
	 */
	public UserEnterpriseIvrSettingTask(Context context, boolean isshow, IVRItem ivrItem) {
		super(context, "user/enterprise/ivr/setting", isshow);
		this.active = ivrItem.getActive();
		this.id = "";
		this.welcoming = ivrItem.getWelcoming();
		this.dtmf = ivrItem.getSerial();
		this.forward = ivrItem.getForward();
		this.master = ivrItem.getMaster();
		this.isNew = ivrItem.getNewPhone();
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user.enterprise.ivr.setting");
		JSONObject p = new JSONObject();
		p.put("active", this.active);
		p.put("id", this.id);
		p.put("welcoming", this.welcoming);
		p.put("dtmf", this.dtmf);
		p.put("forward", this.forward);
		p.put("master", this.master);
		// isNew goes out under the key new; any field left null is dropped from param by org.json
		// rather than sent.
		p.put("new", this.isNew);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {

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
