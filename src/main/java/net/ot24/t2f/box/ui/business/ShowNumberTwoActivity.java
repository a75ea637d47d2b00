/*
 * Lets the user set the number shown on outgoing calls, verifying a new number by SMS code first.
 * onCreate loads the active number into bin and the purchased numbers into list. The get-code
 * button uses them to skip verification for numbers the user already owns, and otherwise calls
 * getVerifyTask. That call stores the returned id in veriyId and starts a 60-second countdown on
 * the button. Submit classifies the number with othertype and sends number, type, code and veriyId
 * through setshowNumber. getUserInfo then refreshes the user data and closes the screen.
 */
package net.ot24.t2f.box.ui.business;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BigNumber;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.task.UserDisplayTask;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.task.VerifyTask;
import net.ot24.t2f.box.util.DialogUtil;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNumberTwoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_two);
        initTitle();
        initView();
        //获取激活号码给号码比对去电显号的取消设置
        bin = BoxUser.getFromDB().getActiveNumber();
        for (BigNumber number : BoxUser.getFromDB().getBigNumberObj()) {
            list.add(number.getFormat());
        }
    }

    /**
     * Purchased numbers in their getFormat form, filled once in onCreate.
     */
    private List<String> list = new ArrayList<String>();
    private String bin = "";

    private void initView() {
        show_number_get_code = (Button) findViewById(R.id.show_number_get_code);
        show_number_submit = (Button) findViewById(R.id.show_number_submit);
        show_number_edit_number = (EditText) findViewById(R.id.show_number_edit_number);
        show_number_edit_code = (EditText) findViewById(R.id.show_number_edit_code);
        show_number_get_code.setOnClickListener(listener);
        show_number_submit.setOnClickListener(listener);
    }


    /**
     * The get-code branch compares the text as typed, without trimming, while the submit branch
     * trims it before classifying and sending.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.show_number_get_code) {
                // A match with the active number or any purchased number shows a toast and sends
                // no request.
                if (!bin.equals(show_number_edit_number.getText().toString())) {
                    for (int i = 0; i < list.size(); i++) {
                        if (show_number_edit_number.getText().toString().equals(list.get(i))) {
                            Toast.makeText(ShowNumberTwoActivity.this, "您输入的是您购买的号码 无需验证 可返回显号设置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    getVerifyTask(show_number_edit_number.getText().toString());
                } else {
                    Toast.makeText(ShowNumberTwoActivity.this, "您输入的是密保号码 无需验证  可返回显号设置", Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == R.id.show_number_submit) {
                String editnumber = show_number_edit_number.getText().toString().trim();
                String type = othertype(editnumber);
                // veriyId is the id from the last successful code request, or "" if none succeeded
                // yet.
                setshowNumber(editnumber, type, show_number_edit_code.getText().toString().trim(), veriyId);
            }
        }
    };

    /**
     * Set only by VerifyTask success; getIDFormResponse leaves it "" when the response has no
     * "id".
     */
    private String veriyId = "";
    /**
     * Kept as a field because its progress dialog outlives the request: getUserInfo's callbacks
     * dismiss it after the follow-up user-info request finishes.
     */
    private UserDisplayTask userdisplaytask;

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        findViewById(R.id.view_title_back_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                finish();
            }
        });
        ((TextView) findViewById(R.id.view_title)).setText("去电显号");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    private EditText show_number_edit_number, show_number_edit_code;
    private Button show_number_get_code, show_number_submit;
    private CountDownTimer coutndown;

    /**
     * The button stays unclickable from the request in getVerifyTask until onFinish re-enables it.
     * Any earlier timer is cancelled first so two timers never write to the same button.
     */
    private void setCountDownTimer() {
        if (coutndown != null) {
            coutndown.cancel();
        }
        coutndown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows as "59秒".
                show_number_get_code.setText((millisUntilFinished / 1000) + "秒");
                show_number_get_code.setBackgroundResource(R.drawable.shop_btb2);
            }

            @Override
            public void onFinish() {
                show_number_get_code.setClickable(true);
                show_number_get_code.setText(getString(R.string.shift_sumbit_btn2));
                show_number_get_code.setBackgroundResource(R.drawable.shop_btb);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from touching the button's views after the activity is gone.
        if (coutndown != null) {
            coutndown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Rejects empty input and input shorter than 8 characters after trimming. Otherwise it
     * disables the button until the request ends; on error or cancel it is re-enabled at once, and
     * on success the countdown re-enables it.
     */
    private void getVerifyTask(String str) {
        if (str != null && str.length() > 0) {
            if (str.trim().length() < 8) {
                D.tl(mContext, "请输入正确的手机号码");
                return;
            }
            show_number_get_code.setClickable(false);
            new VerifyTask(mContext, true, str, "2", "CN").execute(new VerifyTask.NetListener() {
                @Override
                public void onError(String code, String title, String msg) {
                    show_number_get_code.setClickable(true);
                    DialogUtil.showErrorDialog(ShowNumberTwoActivity.this, title, msg);
                }

                @Override
                public void onCancelled() {
                    show_number_get_code.setClickable(true);
                }

                @Override
                public void onSuccess(JSONObject response, String msg) {
                    D.tl(mContext, msg);
                    veriyId = getIDFormResponse(response);
                    setCountDownTimer();
                }
            });
        } else {
            D.tl(mContext, "请输入手机号码");
        }
    }

    /**
     * Returns "" and prints the stack trace when "id" is missing or not readable as a string.
     */
    private String getIDFormResponse(JSONObject json) {
        String str = "";
        try {
            str = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same length and emptiness checks as getVerifyTask, plus a required code. Auto-dismiss is
     * turned off so the progress dialog stays up through getUserInfo. Error and cancel paths
     * dismiss it here instead.
     */
    private void setshowNumber(final String number, final String type, String verifycode, String veriyId) {
        hideSoftKeyboard();
        if (number != null && number.length() > 0) {
            if (number.trim().length() < 8) {
                D.tl(mContext, "请输入正确的手机号码");
                return;
            }
            if (Strings.isEmpty(verifycode)) {
                D.tl(mContext, "请输入验证码");
                return;
            }
            userdisplaytask = new UserDisplayTask(mContext, true, number, type, verifycode, veriyId);
            userdisplaytask.setAutoDismissProgress(false);
            userdisplaytask.execute(new UserDisplayTask.NetListener() {
                @Override
                public void onError(String code, String title, String msg) {
                    userdisplaytask.dismissProgress();
                    DialogUtil.showErrorDialog(ShowNumberTwoActivity.this, title, msg);
                }

                @Override
                public void onCancelled() {
                    userdisplaytask.dismissProgress();
                }

                @Override
                public void onSuccess(String msg) {
                    // Only type "3" (a number that is neither the active nor a purchased one) is
                    // saved locally through LogicSetting before the user info is refreshed.
                    if (type.equals("3")) {
                        LogicSetting.setBoxshowNumber(number);
                    }
                    getUserInfo(false, type, msg);
                }
            });
        } else {
            D.tl(mContext, "请输入手机号码");
        }
    }

    /**
     * Maps the number to a type. The active number gives "1". Any other non-empty value other than
     * "0" gives "2" if it is a purchased number, else "3". Empty input or "0" gives "0".
     */
    private String othertype(String showNumber) {
        String type;
        if (showNumber.equals(BoxUser.getFromDB().getActiveNumber())) {
            type = "1";
        } else if (!Strings.isEmpty(showNumber) && !showNumber.equals("0")) {
            if (isBindNumber(showNumber)) {
                type = "2";
            } else {
                type = "3";
            }
        } else {
            type = "0";
        }
        return type;
    }

    // 判断是否在购买的号里
    private boolean isBindNumber(String showNumber2) {
        // Hyphens are stripped from each formatted purchased number before comparing, so
        // "123-4567" matches an input of "1234567". The loop stops at the first match.
        boolean isbindNumber = false;
        for (String s : BoxUser.getFromDB().getBigNumberFormat()) {
            String bignumber = s.replaceAll("-", "");
            D.i("binNumber 2 == " + " #" + bignumber + "# showNumber2 " + "#" + showNumber2 + "#");
            D.i("binNumber 2 == " + " #" + bignumber.equals(showNumber2) + "#");
            if (bignumber.equals(showNumber2)) {
                isbindNumber = true;
                break;
            }
        }
        D.i("binNumber 2 == " + " #" + isbindNumber + "#");
        return isbindNumber;
    }

    /**
     * Depends on userdisplaytask having been created by setshowNumber, since every callback
     * dismisses its progress dialog.
     */
    public void getUserInfo(boolean showProgress, final String type, final String message) {
        // 获取用户信息
        new UserInfoTask(mContext, showProgress).execute(new UserInfoTask.NetListener() {
            @Override
            public void onError(String code, String title, String msg) {
                userdisplaytask.dismissProgress();
            }

            @Override
            public void onCancelled() {
                userdisplaytask.dismissProgress();
            }

            @Override
            public void onSuccess(JSONObject response) {
                userdisplaytask.dismissProgress();
                // Type "3" shows the server message in a dialog and closes the screen only when it
                // is dismissed. Other types show a toast and close at once. On error or cancel,
                // only the progress dialog is dismissed and the screen stays open.
                if (type.equals("3")) {
                    Et.QDialog.show(new MyDialog(mContext).setTitle("提示").setMessage(message, 0).createInfoDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }));

                } else {
                    D.tl(mContext, message);
                    finish();
                }

            }
        });
    }
}
