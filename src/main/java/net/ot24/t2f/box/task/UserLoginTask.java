/*
 * Logs an account in through the "user/login" endpoint and caches what the server returns.
 * initParamsRequest puts the method name and an "acc" object with account and password under the
 * request's "ctx" object. onSuccess saves the credentials to LogicSetting, upserts the local
 * BoxUser from "profile", rebuilds ChartsItem rows from "statistics", and only then passes the raw
 * response text to the listener. Each parser catches its own JSONException, so a malformed block
 * is logged and skipped, and the listener is still called.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import java.util.ArrayList;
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

public class UserLoginTask extends BaseTask {

    String country = "CN";
    String passwd = null;
    String account = null;

    /**
     * onSuccess casts mListener to this type, so execute must be given an implementation of it;
     * the callback receives the whole response as a string.
     */
    public interface NetListener extends EtTask.NetListener {
        public void onSuccess(String msg);
    }

    public UserLoginTask(final Context context, String account, String pwd) {
        super(context, "user/login", true);
        this.account = account;
        this.passwd = pwd;
    }

    public UserLoginTask(final Context context, String country, String account, String pwd) {
        super(context, "user/login", true);
        this.country = country;
        this.account = account;
        this.passwd = pwd;
    }

    @Override public void initParamsRequest(final JSONObject request) throws JSONException {
        request.put("method", "user.login");
        final JSONObject acc = new JSONObject();
        acc.put("account", account);
        acc.put("pwd", passwd);
        // getJSONObject throws if "ctx" is absent, so this relies on the base request already
        // holding that object.
        request.getJSONObject("ctx").put("acc", acc);

        D.i("switch user = " + account);
    }

    @Override public void onSuccess(final JSONObject response) throws JSONException {
        // Credentials are stored before any parsing, so they are kept even if the profile or
        // statistics handling fails afterwards.
        LogicSetting.setUid(account);
        LogicSetting.setPwd(passwd);
        D.i("response ===" + response);
        if (response.has("profile")) {
            handlerUserInfoNew(response.getJSONObject("profile"));
        }
        if (response.has("statistics") && !response.isNull("statistics")) {
            handlerChartsData(response.getJSONObject("statistics"));
        }
        ((NetListener)mListener).onSuccess(response.toString());
    }

    /**
     * Every field is read before initBoxUser, so one missing key throws before the user is changed
     * or written, and the stored row stays as it was.
     */
    private void handlerUserInfoNew(JSONObject profile) {
        BoxUser boxuser = BoxUser.getFromDB();
        try {
            String balance = profile.getString("balance");
            String status = profile.getString("status");
            String forward = profile.getString("forward");
            String active = profile.getString("active");
            String display = profile.getString("display");
            // The value is discarded, but a missing "box" key still throws and aborts the whole
            // update.
            profile.getString("box");
            String available = profile.getString("available");
            String bignum = profile.getString("bignum");
            String unit = profile.getString("unit");

            boxuser.initBoxUser(active, display, forward, bignum, available, status, balance, unit);

            // Single quotes in the uid are doubled before it goes into the where clause, so a'b
            // becomes a''b. Any matching row means update; otherwise the user is saved as new.
            List<BoxUser> exlist = Et.DB.findAllByWhere(BoxUser.class,
                    "uid='" + String.valueOf(boxuser.getUid()).replace("'", "''") + "'");
            if (exlist.size() > 0) {
                Et.DB.update(boxuser);
            } else {
                Et.DB.save(boxuser);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a semicolon-separated profile into fields, so "1;2;3;4;5;6;7" gives seven entries.
     * The text after the last semicolon is always appended, so a string with no semicolon yields
     * one entry. At least seven entries are needed or list.get throws.
     */
    private void parseUserInfo(String profile) {
        StringBuilder sb = new StringBuilder(profile);
        List<String> list = new ArrayList<String>();
        while (sb.indexOf(";") != -1) {
            list.add(sb.substring(0, sb.indexOf(";")));
            if (sb.length() > 1)
                sb = new StringBuilder(sb.substring(sb.indexOf(";") + 1, sb.length()));
            else
                sb = new StringBuilder("");
        }
        list.add(sb.toString());
        D.i("response ===" + list);
        BoxUser boxuser = BoxUser.getFromDB();
        boxuser.initBoxUser(list.get(0), list.get(1), list.get(2), list.get(3), list.get(4),
                list.get(5), list.get(6), "");

        List<BoxUser> exlist = Et.DB.findAllByWhere(BoxUser.class,
                "uid='" + String.valueOf(boxuser.getUid()).replace("'", "''") + "'");
        if (exlist.size() > 0) {
            Et.DB.update(boxuser);
        } else {
            Et.DB.save(boxuser);
        }
    }

    private void handlerChartsData(JSONObject statistics) {
        try {
            String version = statistics.getString("version");
            // The version is saved first, so it changes even when the response has no "charts"
            // array.
            LogicSetting.setChartsVersion(version);
            if (statistics.has("charts")) {
                // The delete runs before any insert, so rows saved in this pass are not affected
                // by it.
                Et.DB.deleteByWhere(ChartsItem.class, "");
                JSONArray charts = statistics.getJSONArray("charts");
                for (int j = 0; j < charts.length(); j++) {
                    JSONObject chartsitem = charts.getJSONObject(j);
                    String type = chartsitem.getString("type");
                    String title = chartsitem.getString("title");
                    String keyName = chartsitem.getString("key");
                    String valueName = chartsitem.getString("value");
                    String total = chartsitem.getString("total");
                    JSONArray data = chartsitem.getJSONArray("data");
                    // Each data point becomes one ChartsItem that repeats its chart's type, title,
                    // key name, value name and total, so two charts with 3 and 4 points give 7
                    // rows. A non-numeric value throws NumberFormatException, which the
                    // JSONException handler does not catch.
                    for (int i = 0; i < data.length(); i++) {
                        String value = data.getJSONObject(i).getString("value");
                        String key = data.getJSONObject(i).getString("key");
                        ChartsItem entity = new ChartsItem(Float.parseFloat(value), key, type,
                                valueName, keyName, title, total);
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

}
