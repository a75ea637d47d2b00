/*
 * Fetches one page of call detail records for a month from query/cdr, maps each cdr element to a
 * CallCon and passes the list with the server's next value to the listener.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.CallCon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCdrTask extends BaseTask {
	/**
	 * The only constructor overwrites these defaults, so the values sent are whatever the caller
	 * passes; a null is omitted from param by org.json.
	 */
	private String month = "";
	private String page = "1";

	private List<CallCon> list;

	public QueryCdrTask(Context context, boolean isshow, String month, String page) {
		super(context, "query/cdr", isshow);
		this.month = month;
		this.page = page;
		list = new ArrayList<CallCon>();
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "query.cdr");
		JSONObject p = new JSONObject();
		p.put("month", month);
		p.put("page", page);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {

		JSONArray ja = response.getJSONArray("cdr");
		D.i(ja.length());
		// next is read before the loop, so a reply lacking next fails before any row is built;
		// each cdr element must also carry start, called, billed and cost.
		int next = response.getInt("next");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jb = ja.getJSONObject(i);
			CallCon callcon = new CallCon();
			callcon.setStart(jb.getString("start"));
			callcon.setCalled(jb.getString("called"));
			callcon.setBilled(jb.getString("billed"));
			callcon.setCost(jb.getString("cost"));
			list.add(callcon);
		}
		((NetListener) this.mListener).onSuccess(list, next);

	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(List<CallCon> ret, int next);
	}
}
