/*
 * Redeems a login code at user/login/code and, when the reply carries a profile, writes its fields
 * into the stored BoxUser before the raw response reaches the listener. A reply without profile
 * leaves the database untouched and still notifies the listener. A profile with a missing field is
 * printed and skipped, and the listener is still called.
 */
package net.ot24.t2f.box.task;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginCodeTask extends BaseTask {
	private String code = null;

	public UserLoginCodeTask(Context context, boolean needShow, String code) {
		super(context, "user/login/code", needShow);
		this.code = code;
	}

	@Override
	public void initParamsRequest(JSONObject jo) throws JSONException {
		jo.put("method", "user.login.code");
		JSONObject p = new JSONObject();
		// A null code drops the key, leaving param an empty object.
		p.put("code", this.code);
		jo.put("param", p);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {

		if (response.has("profile")) {
			JSONObject profile = response.getJSONObject("profile");
			handlerUserInfoNew(profile);
		}

		((NetListener) this.mListener).onSuccess(response);
	}

	// Splits a ';'-separated profile string into its fields.
	private void parseUserInfo(String profile) {
		StringBuilder sb = new StringBuilder(profile);
		List<String> list = new ArrayList<String>();
		while (sb.indexOf(";") != -1) {
			list.add(sb.substring(0, sb.indexOf(";")));
			if (sb.length() > 1) {
				sb = new StringBuilder(sb.substring(sb.indexOf(";") + 1, sb.length()));
			} else {
				sb = new StringBuilder("");
			}
		}

		list.add(sb.toString());

		D.i("response ===" + list.size());
		LogicSetting.setUid(list.get(7));
		LogicSetting.setPwd(list.get(8));
		BoxUser boxuser = BoxUser.getFromDB();
		boxuser.initBoxUser(list.get(0), list.get(1), list.get(2), list.get(3), list.get(4), list.get(5), list.get(6),
		        "");

		List<BoxUser> exlist = Et.DB.findAllByWhere(BoxUser.class,
		        "uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(boxuser.getUid())));
		if (exlist.size() > 0) {
			Et.DB.update(boxuser);
		} else {

			Et.DB.save(boxuser);
		}
	}

	private void handlerUserInfoNew(JSONObject profile) {
		// Follows the same steps as UserInfoTask.handlerUserInfoNew: the current BoxUser is loaded
		// and all nine profile fields are read before any change. initBoxUser then receives them
		// in the order active, display, forward, bignum, available, status, balance, unit, which
		// differs from the order they are read.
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

			// The uid lookup decides update versus save; sqlEscapeString wraps the uid in single
			// quotes and doubles any inside, keeping the where clause a single literal.
			List<BoxUser> exlist = Et.DB.findAllByWhere(BoxUser.class,
					"uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(boxuser.getUid())));
			if (exlist.size() > 0) {
				Et.DB.update(boxuser);
			} else {

				Et.DB.save(boxuser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(JSONObject response);
	}

}
