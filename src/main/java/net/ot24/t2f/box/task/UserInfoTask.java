/*
 * Fetches the user's profile and chart statistics from user/query, sending the stored charts
 * version. A profile in the reply is written into the stored BoxUser row. Non-null statistics save
 * the reply's version and rebuild the stored ChartsItem rows. The listener gets the raw response
 * only after both steps, and JSON errors inside either handler are printed and swallowed, so the
 * listener is still called.
 */
package net.ot24.t2f.box.task;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoTask extends BaseTask {

	public UserInfoTask(Context context, boolean needShow) {
		super(context, "user/query", needShow);
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user.query");
		JSONObject p = new JSONObject();
		// The value sent is the one saved by the most recent handlerChartsData run.
		p.put("version", LogicSetting.getChartsVersion());
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {

		if (response.has("profile")) {
			JSONObject profile = response.getJSONObject("profile");
			handlerUserInfoNew(profile);
		}
		// has is true even for an explicit JSON null, on which getJSONObject would throw, hence
		// the isNull check.
		if (response.has("statistics") && !response.isNull("statistics")) {
			JSONObject statistics = response.getJSONObject("statistics");
			handlerChartsData(statistics);
		}

		((NetListener) this.mListener).onSuccess(response);
	}

	private void handlerUserInfoNew(JSONObject profile) {
		// Every getString runs before initBoxUser, so one missing key leaves the stored user
		// unchanged.
		BoxUser boxuser = BoxUser.getFromDB();
		try {
			String balance = profile.getString("balance");
			String status = profile.getString("status");
			String forward = profile.getString("forward");
			String active = profile.getString("active");
			String display = profile.getString("display");
			String box = profile.getString("box");
			String available = profile.getString("available");
			String bignum = profile.getString("bignum");
			String unit = profile.getString("unit");

			boxuser.initBoxUser(active, display, forward, bignum, available, status, balance, unit);

			// Updates when a row with this uid already exists and saves otherwise; sqlEscapeString
			// quotes the uid for the where clause.
			List<BoxUser> exlist = Et.DB.findAllByWhere(BoxUser.class,
					"uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(boxuser.getUid())));
			if (exlist.size() > 0) {
				Et.DB.update(boxuser);
			} else {

				Et.DB.save(boxuser);
			}
			D.i("###!" + boxuser);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handlerChartsData(JSONObject sta) {
		ChartsItem entity;
		try {
			String version = sta.getString("version");
			// The version is saved before charts is parsed, so a later parse failure still
			// advances it.
			LogicSetting.setChartsVersion(version);
			if (sta.has("charts")) {
				// Old ChartsItem rows are removed only when charts is present; each chart then
				// yields one row per data point, carrying the chart's type, title, key and value
				// labels and total.
				Et.DB.deleteByWhere(ChartsItem.class, "");
				JSONArray charts = sta.getJSONArray("charts");
				for (int j = 0; j < charts.length(); j++) {
					JSONObject chartsitem = charts.getJSONObject(j);
					String type = chartsitem.getString("type");
					String title = chartsitem.getString("title");
					String keyName = chartsitem.getString("key");
					String valueName = chartsitem.getString("value");
					String total = chartsitem.getString("total");
					JSONArray data = chartsitem.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						String value = data.getJSONObject(i).getString("value");
						String key = data.getJSONObject(i).getString("key");
						// A non-numeric value throws NumberFormatException, which this
						// JSONException catch does not handle.
						entity = new ChartsItem(Float.parseFloat(value), key, type, valueName, keyName, title, total);
						saveChartsIteMToDB(entity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void saveChartsIteMToDB(ChartsItem entity) {
		Et.DB.save(entity);
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(JSONObject response);
	}
}
