/*
 * Requests a verification for a phone number through the "verify" endpoint. The number, type and
 * country given to the constructor are sent together in a "param" object next to the method name.
 * needShow is forwarded unchanged to BaseTask. A successful reply is passed whole to the listener
 * together with its message.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTask extends BaseTask {

    private String phoneNumber = null;
    private String type = null;
    private String country = null;

    /**
     * onSuccess casts mListener to this interface, so execute must be given an implementation of
     * it.
     */
    public interface NetListener extends EtTask.NetListener {
        void onSuccess(final JSONObject response, String msg);
    }

    public VerifyTask(final Context context, final boolean needShow, String phone, String type,
            String coutry) {
        super(context, "verify", needShow);

        phoneNumber = phone;
        this.type = type;
        this.country = coutry;
    }

    @Override public void initParamsRequest(final JSONObject request) throws JSONException {
        request.put("method", "verify");
        JSONObject param = new JSONObject();
        param.put("number", phoneNumber);
        param.put("type", type);
        param.put("country", country);
        request.put("param", param);
    }

    /**
     * "msg" is required. Without it JSONException is thrown and the listener is never called. It
     * is handed over as msg, alongside the full response.
     */
    @Override public void onSuccess(final JSONObject response) throws JSONException {
        String msg = response.getString("msg");
        ((NetListener)mListener).onSuccess(response, msg);
    }
}
