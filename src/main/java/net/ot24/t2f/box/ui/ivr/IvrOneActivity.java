/*
 * Shows whether the virtual switchboard is on, a shortened welcome text and the number of
 * extensions, and sends the server a setting request when the switch changes. onCreate loads the
 * local extension list and binds the views, then starts a query task. On success that task fills
 * memo, welcoming, status and active from the response's "master" object and redraws through
 * updateUiByQuerry. The redraw sets the checkbox from active, which fires its listener; the
 * listener shows or hides the rows and sends "1" or "0", with isFirst holding back the "1" sent by
 * the first server-driven check. The welcome row opens IvrWelcomeActivity for a result that
 * replaces welcoming.
 */
package net.ot24.t2f.box.ui.ivr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.task.UserEnterpriseIvrQueryTask;
import net.ot24.t2f.box.task.UserEnterpriseIvrSettingTask;
import net.ot24.t2f.box.util.DialogUtil;
import net.ot24.t2f.box.util.IvrDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * func : 我在使用虚拟总机.该界面进行开启和关闭虚拟总机,以及设置欢迎词界面
 */

public class IvrOneActivity extends BaseActivity {

    /**
     * Divider views that are shown or hidden together with the two rows whenever the switch
     * changes.
     */
    private View line1, line2, line3;
    private CheckBox ivr_switch;
    private LinearLayout linear1, linear2;
    private TextView ivr_welcome_text, ivr_extension_text2;
    /**
     * Blocks the "1" request while the switch is first checked from server state. That first
     * check clears it, as does updateUiByQuerry when the server reports "0".
     */
    private boolean isFirst = true;
    /**
     * Used as the request code when opening the welcome screen, and also as the result code that
     * IvrWelcomeActivity passes back, which onActivityResult checks.
     */
    public static final int IVR_TO_WELCOME = 0x86;
    /**
     * Intent extra key that carries the welcome text in both directions: the current text to the
     * editor, and the saved text back.
     */
    public static final String IVR_TO_WELCOME_STR = "ivr_to_welcome_str";

    private UserEnterpriseIvrSettingTask userenterpriseivrsettingtask;

    /**
     * Read once in onCreate; only its size is used here, as the extension count shown on each
     * redraw.
     */
    public List<IVRItem> ivritems;

    // 使用到字段
    private String memo = "", welcoming = "", status = "", active = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivr_one);
        //初始化list
        initivritems();
        // initUi must run before the query below starts, because the query callbacks and the
        // switch listener use the views it binds.
        initView();
        initUi();
        //初始化http
        Ivrquerry();
    }

    private void initivritems(){
        ivritems = IvrDataHelper.getIvrItems();
    }


    @Override
    protected void onResume() {
        super.onResume();
        D.i("ivritems" + ivritems);
        // On the first resume the query has not answered yet, so active is still "" and only the
        // texts and count change; after returning from another screen this reapplies the stored
        // state.
        updateUiByQuerry();

    }

    private void initlayout(){
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
    }

    private void initUi() {

        line1 = findViewById(R.id.ivr_line1);
        line2 = findViewById(R.id.ivr_line2);
        line3 = findViewById(R.id.ivr_line3);

        ivr_switch = (CheckBox) findViewById(R.id.ivr_switch);
        linear1 = (LinearLayout) findViewById(R.id.ivr_welcome_layout);
        linear2 = (LinearLayout) findViewById(R.id.ivr_extension_layout);

        ivr_welcome_text = (TextView) findViewById(R.id.ivr_welcome_text);
        ivr_extension_text2 = (TextView) findViewById(R.id.ivr_extension_text2);

        // Fires only when the checked state actually changes, whether the change comes from a user
        // tap or from setChecked in updateUiByQuerry.
        ivr_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    linear1.setVisibility(View.VISIBLE);
                    linear2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    // If the first query returns "1", setChecked(true) gets here with isFirst
                    // still true, so no request is sent. A later user check sends "1".
                    if (!isFirst) {
                        setUserEnterpriseIvrSettingTaskClose("1");
                    }
                    isFirst = false;
                } else {
                    // Sent on every change to unchecked, including one caused by the server
                    // reporting "0" while the box was checked.
                    setUserEnterpriseIvrSettingTaskClose("0");
                    linear1.setVisibility(View.GONE);
                    linear2.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                }
            }
        });

        // Hides both rows and all dividers until a check shows them; it needs the views found
        // above.
        initlayout();
        linear1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent item = new Intent(mContext, IvrWelcomeActivity.class);
                // Passes the current welcome text so the editor opens with it filled in.
                item.putExtra(IVR_TO_WELCOME_STR, welcoming);
                startActivityForResult(item, IVR_TO_WELCOME);
            }
        });

        linear2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent item = new Intent(mContext, IvrSettingActivity.class);
                startActivity(item);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares resultCode, not requestCode, with IVR_TO_WELCOME because IvrWelcomeActivity
        // returns that constant; a plain back press returns a different code and leaves welcoming
        // unchanged.
        if (resultCode == IVR_TO_WELCOME) {
            welcoming = data.getStringExtra(IVR_TO_WELCOME_STR);
        }
        updateUiByQuerry();
    }

    private void initView() {
        TextView view_title = (TextView) findViewById(R.id.view_title);
        view_title.setText("虚拟总机");
        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * On error only a dialog is shown and nothing is redrawn; on cancel the UI is redrawn from the
     * current field values.
     */
    private void Ivrquerry() {
        new UserEnterpriseIvrQueryTask(mContext, true)
                .execute(new UserEnterpriseIvrQueryTask.NetListener() {

                    @Override
                    public void onError(String code, String title,
                                        String msg) {
                        DialogUtil.showErrorDialog(IvrOneActivity.this, title,
                                msg);

                    }

                    @Override
                    public void onCancelled() {
                        updateUiByQuerry();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Parsing comes first so the redraw sees the new active value.
                        handlerResponse(response);
                        updateUiByQuerry();
                    }
                });
    }

    /**
     * If "master_slave" is missing, nothing changes. On a JSONException, keys read before the
     * failing one keep their new values and the rest keep their old ones; for example, with
     * "status" missing, memo and welcoming update but status and active do not.
     */
    private void handlerResponse(JSONObject response) {
        if (response.has("master_slave")) {
            JSONObject master_slave;
            try {
                master_slave = response.getJSONObject("master_slave");
                JSONObject master = master_slave.getJSONObject("master");
                memo = master.getString("memo");
                welcoming = master.getString("welcoming");
                status = master.getString("status");
                active = master.getString("active");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        D.i("active  handlerResponse== " + active);
    }

    /**
     * "1" checks the switch and "0" unchecks it. Any other value, including the initial "", leaves
     * the switch unchanged, but the welcome text and count are still refreshed.
     */
    private void updateUiByQuerry() {
        D.i("active  == " + active);
        if (active.equals("1")) {
            ivr_switch.setChecked(true);
        } else if (active.equals("0")) {
            ivr_switch.setChecked(false);
            // Clearing isFirst here means a user check made after the server said "0" sends "1",
            // because no server-driven check will happen to clear it.
            isFirst = false;
        }
        updateText();
        ivr_extension_text2.setText(ivritems.size() + "");

    }

    private void updateText() {
        D.i("welcoming  ==" + welcoming);
        // Text longer than four characters is cut to its first four plus "...", so "Welcome" shows
        // as "Welc..."; four characters or fewer are shown whole.
        if (welcoming.length() > 4) {
            ivr_welcome_text.setText(welcoming.substring(0, 4) + "...");
        } else {
            ivr_welcome_text.setText(welcoming);
        }
    }

    /**
     * The parameter shadows the field of the same name. The current welcoming is sent along with
     * the new state, so the stored welcome text is resent on every toggle.
     */
    private void setUserEnterpriseIvrSettingTaskClose(final String active) {
        userenterpriseivrsettingtask = new UserEnterpriseIvrSettingTask(
                mContext, true, active, "", welcoming, "", "", "true",
                "false") {
        };
        userenterpriseivrsettingtask
                .execute(new UserEnterpriseIvrSettingTask.NetListener() {

                    @Override
                    public void onError(String code, String title,
                                        String msg) {
                        DialogUtil.showErrorDialog(IvrOneActivity.this, title,
                                msg);
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        D.t(IvrOneActivity.this, response);
                        // The field changes only after the server accepts the request, so later
                        // redraws match what was saved.
                        IvrOneActivity.this.active = active;
                    }
                });

    }

}
