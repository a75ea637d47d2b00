/*
 * Queries the enterprise IVR setup from user/enterprise/ivr/query and syncs local state before the
 * listener runs. max_slave, when present, goes to LogicSetting. The active slave entries replace
 * the contents of the list returned by IvrDataHelper.getIvrItems. The listener then receives the
 * raw response.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import java.util.List;

import net.ot24.et.task.EtTask;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.util.IvrDataHelper;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEnterpriseIvrQueryTask extends BaseTask {

	public UserEnterpriseIvrQueryTask(Context context, boolean isshow) {
		super(context, "user/enterprise/ivr/query", isshow);
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user.enterprise.ivr.query");
		JSONObject p = new JSONObject();
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		handlerResponse(response);
		((NetListener) this.mListener).onSuccess(response);
	}

	private void handlerResponse(JSONObject response) throws JSONException {

		List<IVRItem> ivritems = IvrDataHelper.getIvrItems();
		if (response.has("max_slave")) {
			int max = response.getInt("max_slave");
			LogicSetting.setMaxSlave(max);
		}
		if (response.has("master_slave")) {
			try {
				JSONObject master_slave = response.getJSONObject("master_slave");
				JSONArray slaveArray = master_slave.getJSONArray("slave");
				// The list is cleared only after slave is found, so a reply without it keeps the
				// old items; a JSONException later in the loop leaves the list partly rebuilt and
				// is printed instead of reaching onSuccess.
				ivritems.clear();
				for (int i = 0; i < slaveArray.length(); i++) {
					JSONObject item = slaveArray.getJSONObject(i);
					String id = item.getString("id");
					String active = item.getString("active");
					String dtmf = item.getString("dtmf");
					String welcoming = item.getString("welcoming");
					String forward = item.getString("forward");
					// Entries whose active value is not exactly "1" are skipped; kept items get
					// the literal "false" as their last constructor argument.
					if(active.equals("1")){
						ivritems.add(new IVRItem(active, id, welcoming, dtmf, forward, "false"));
					}
					
				}
				master_slave.getJSONObject("master");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(JSONObject response);
	}
}
