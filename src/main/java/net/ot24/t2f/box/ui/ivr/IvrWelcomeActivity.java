/*
 * Edits the switchboard welcome text, up to 100 characters, and saves it to the server. The
 * current text arrives under IvrOneActivity.IVR_TO_WELCOME_STR, and saving is enabled only after
 * the user changes it to non-blank text. Saving runs a setting task, keeps its progress dialog
 * open, and on success re-queries the server. When the query succeeds, the text from the server's
 * "master" object goes back under the same key with result code IVR_TO_WELCOME, and the screen
 * finishes. Every error or cancel path closes the progress dialog.
 */
package net.ot24.t2f.box.ui.ivr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.task.UserEnterpriseIvrQueryTask;
import net.ot24.t2f.box.task.UserEnterpriseIvrSettingTask;
import net.ot24.t2f.box.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IvrWelcomeActivity extends BaseActivity {

    private TextView view_title_right, tip;
    private EditText welcome;
    /**
     * Save is enabled only while this is true; it is set only by the text watcher, and cleared
     * after the initial text is loaded.
     */
    private boolean isEdit = false;

    private UserEnterpriseIvrSettingTask userenterpriseivrsettingtask;

    // 使用到字段
    private String memo = "", welcoming = "", status = "", active = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivr_welcome);
        // initView must run first because initUi sets the color of view_title_right, which
        // initView finds.
        initView();
        initUi();
    }

    private void initUi() {
        welcome = (EditText) findViewById(R.id.ivr_text_welcome);
        tip = (TextView) findViewById(R.id.ivr_tip_size);

        // The initial text is set before the watcher is added, so loading it does not mark the
        // screen as edited.
        welcome.setText(getIntent().getStringExtra(IvrOneActivity.IVR_TO_WELCOME_STR));
        tip.setText(welcome.getText().length() + "/100");
        welcome.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        welcome.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tip.setText(s.length() + "/100");
                // Gray below 100 characters and red at exactly 100, the most the length filter
                // allows.
                if (s.length() < 100) {
                    tip.setTextColor(Color.GRAY);
                } else {
                    tip.setTextColor(Color.RED);
                }
                // Blank input counts as not edited, so text of only spaces keeps save disabled.
                if (Strings.notEmpty(s.toString().trim())) {
                    isEdit = true;
                    view_title_right.setTextColor(getResources().getColor(
                            R.color.edit_color2));

                } else {
                    isEdit = false;
                    view_title_right.setTextColor(getResources().getColor(
                            R.color.edit_color1));
                }
            }
        });

        welcome.setSelection(welcome.getText().length());
        // Resets the edit state so save starts disabled, even when the incoming text is non-empty.
        isEdit = false;
        view_title_right.setTextColor(getResources().getColor(
                R.color.edit_color1));
    }

    private void initView() {
        TextView view_title = (TextView) findViewById(R.id.view_title);
        view_title.setText("欢迎词");
        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        view_title_right = (TextView) findViewById(R.id.view_title_right);
        view_title_right.setText("保存");
        view_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEdit) {
                    hideSoftKeyboard();
                    setUserEnterpriseIvrSettingTask();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setUserEnterpriseIvrSettingTask() {
        // Saving the welcome text also sends "1" as the active value, along with the trimmed text.
        userenterpriseivrsettingtask = new UserEnterpriseIvrSettingTask(
                mContext, true, "1", "",
                welcome.getText().toString().trim(), "", "", "true", "false") {
        };
        // The progress dialog stays open through the follow-up query; each callback in both tasks
        // closes it by hand.
        userenterpriseivrsettingtask.setAutoDismissProgress(false);
        userenterpriseivrsettingtask
                .execute(new UserEnterpriseIvrSettingTask.NetListener() {

                    @Override
                    public void onError(String code, String title,
                                        String msg) {
                        userenterpriseivrsettingtask.dismissProgress();
                        DialogUtil.showErrorDialog(IvrWelcomeActivity.this,
                                title, msg);
                    }

                    @Override
                    public void onCancelled() {
                        userenterpriseivrsettingtask.dismissProgress();
                    }

                    @Override
                    public void onSuccess(String message) {
                        D.tl(mContext, message);
                        // Re-queries so that the returned text is the server's stored copy rather
                        // than the local input.
                        Ivrquerry();

                    }
                });
    }

    private void Ivrquerry() {
        new UserEnterpriseIvrQueryTask(mContext, false)
                .execute(new UserEnterpriseIvrQueryTask.NetListener() {

                    @Override
                    public void onError(String code, String title,
                                        String msg) {
                        DialogUtil.showErrorDialog(IvrWelcomeActivity.this,
                                title, msg);
                        // On a query error the dialog is shown and the screen stays open without
                        // setting a result.
                        userenterpriseivrsettingtask.dismissProgress();
                    }

                    @Override
                    public void onCancelled() {
                        userenterpriseivrsettingtask.dismissProgress();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        userenterpriseivrsettingtask.dismissProgress();
                        handlerResponse(response);
                        // The result must be set before finish() for IvrOneActivity to receive it.
                        setResult();
                        finish();
                    }
                });
    }

    /**
     * Same parsing as in IvrOneActivity, but only welcoming is used afterwards. If "master_slave"
     * is missing, welcoming stays "" and that empty text is returned as the result.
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
    }

    private void setResult() {
        // Reuses the launching intent as the result data; putExtra overwrites the old text it
        // carried under the same key.
        Intent data = getIntent();
        data.putExtra(IvrOneActivity.IVR_TO_WELCOME_STR,welcoming);
        // IvrOneActivity checks the result code against IVR_TO_WELCOME, so this code is what makes
        // it accept the new text.
        setResult(IvrOneActivity.IVR_TO_WELCOME, data);
    }
}
