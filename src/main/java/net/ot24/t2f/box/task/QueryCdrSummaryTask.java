/*
 * Fetches per-month call summaries from query/cdr/summary, turns each element of the summary array
 * into a CallTime and delivers the list to the listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.CallTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCdrSummaryTask extends BaseTask {
	
	/**
	 * Created once per task, so a second onSuccess on the same instance appends to the rows
	 * already delivered rather than replacing them.
	 */
	private List<CallTime> list = new ArrayList<CallTime>();
	
	public QueryCdrSummaryTask(Context context, boolean isshow) {
		super(context, "query/cdr/summary", isshow);
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "query.cdr.summary");
		JSONObject p = new JSONObject();
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// summary is required, and each element must hold title, month, duration and billed; a
		// missing key throws JSONException and the listener is not called.
		JSONArray ja = response.getJSONArray("summary");
		D.i(ja.length());
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jb = ja.getJSONObject(i);
			CallTime calltime = new CallTime();
			calltime.setTitle(jb.getString("title"));
			calltime.setMonth(jb.getString("month"));
			calltime.setDuration(jb.getString("duration"));
			calltime.setBilled(jb.getString("billed"));
			list.add(calltime);
		}
		((NetListener) this.mListener).onSuccess(list);

	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(List<CallTime> ret);
	}
}
