/*
 * Asks the "user/passwd" endpoint about an account and reports whether it is active and has a PIN,
 * together with the server's message. The constructor writes the account to LogicSetting before
 * the request runs. initParamsRequest sets only the method name and logs the request.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswdTask extends BaseTask {

    String country = "CN";
    String account = null;

    public interface NetListener extends EtTask.NetListener {
        public void onSuccess(boolean active, boolean pin, String msg);
    }

    public UserPasswdTask(final Context context, String account) {
        super(context, "user/passwd", true);
        this.account = account;
        LogicSetting.setUid(account);
    }

    public UserPasswdTask(final Context context, String country, String account) {
        super(context, "user/passwd", true);
        this.country = country;
        this.account = account;
        LogicSetting.setUid(account);
    }

    @Override public void initParamsRequest(final JSONObject request) throws JSONException {
        request.put("method", "user.passwd");
        D.i("switch user = " + request.toString());
    }

    @Override public void onSuccess(final JSONObject response) throws JSONException {
        D.i("response ===" + response);
        String msg = response.getString("msg");
        // Only the string "0" maps to false; any other value, such as "1" or "2", maps to true. A
        // missing "active" or "pin" key throws before the listener is called.
        boolean isactive = "0".equals(response.getString("active")) ? false : true;
        boolean ispin = "0".equals(response.getString("pin")) ? false : true;

        ((NetListener)mListener).onSuccess(isactive, ispin, msg);
    }

}
