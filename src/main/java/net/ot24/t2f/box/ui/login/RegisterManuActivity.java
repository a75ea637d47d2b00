/*
 * Collects a phone number, plus a PIN when the starting intent's "pin" extra is true, validates
 * them and submits them through ActiveTask. onCreate builds the title bar, finds the input views
 * and sets PIN visibility through initUi. It then reads a prefill number from the ACCOUNT extra,
 * and initViews registers the soft-keyboard listener, fills the number field and wires the
 * register button. A click stores the trimmed number in mNumber and checks it against three number
 * patterns, and a required PIN must be non-empty. Server errors appear in a dialog; success shows
 * the returned message as a toast and finishes the screen.
 */
package net.ot24.t2f.box.ui.login;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.task.ActiveTask;
import net.ot24.t2f.box.ui.view.MyDrawFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManuActivity extends BaseActivity {

	public static final String ACCOUNT = "ACCOUNT";
	public static String FROM = "form";
	String mMsg;

	EditText pinedit;

	private ImageView image;

	Button mRegisterRegisterBtn;
	public static final String HTC200_IMSI = "460030911111111";

	EditText mRegisterNumEdit;

	String mNumber;
	String mAccount;
	String mUid;
	String mBindNum;

	Handler handler = new Handler(Looper.getMainLooper());

	public static int REQUESTCODE_COUNTRYSELECTACTIVITY = 1;

	private ProgressDialog mProgressDlg;
	/**
	 * Set only in initchage_user_login from the intent's "pin" extra; checkNum uses it to decide
	 * whether a PIN must be entered.
	 */
	private boolean pin = false;

	public void initUi() {
		// initView runs first so the title text and back button are set before the number field
		// takes focus.
		initView();
		mRegisterNumEdit = (EditText) findViewById(R.id.number);
		mRegisterNumEdit.requestFocus();// 获取焦点
		mRegisterRegisterBtn = (Button) findViewById(R.id.register_register_btn);
		image = (ImageView) findViewById(R.id.dial_national_flag);

		initchage_user_login();
	}

	// view_title
	private void initView() {

		((TextView) findViewById(R.id.view_title)).setText("设置密保");

		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();

			}
		});
	}

	// 登录跳转注册带pin码
	private void initchage_user_login() {
		Intent intent = getIntent();
		intent.getStringExtra(FROM);
		D.i("Result " + intent.getBooleanExtra("pin", false));
		pinedit = (EditText) findViewById(R.id.register_pin);
		// A missing extra defaults to false, so the PIN field is GONE, taking no layout space,
		// unless the caller asks for it.
		if (intent.getBooleanExtra("pin", false)) {
			pin = true;
			pinedit.setVisibility(View.VISIBLE);
		} else {
			// 如果为false不显示
			pin = false;
			pinedit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_manu);

		initUi();

		// mNumber must be read before initViews, whose initInput copies it into the number field.
		if (Strings.notEmpty(ACCOUNT)) {
			mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
		}
		initViews();

		// 初始化国家旗
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	MyDrawFragment draw;

	void initViews() {
		softInputStatus();
		initInput();

		startRegManu();
		hideSoftKeyboard();

	}

	int screenHeight;

	boolean keeping = true;
	MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;

	private void softInputStatus() {
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		draw = (MyDrawFragment) findViewById(R.id.register_relativelayout);
		// The screen height is handed to MyDrawFragment together with the listener; each change it
		// reports is stored in mSoftInputType and logged.
		draw.setOnSoftInputTypeChangeListener(screenHeight,
				new MyDrawFragment.OnSoftInputTypeChange() {

					@Override
					public void change(MyDrawFragment.SoftInputType softInputType) {
						mSoftInputType = softInputType;
						D.i(softInputType);
						switch (softInputType) {
						default:
							break;
						}
					}
				});
	}


	/**
	 * 初始化输入框
	 */
	private void initInput() {
		if (Strings.notEmpty(mNumber)) {
			mRegisterNumEdit.setText(mNumber);
		}

	}

	/**
	 * 开始注册前的准备
	 */

	private void startRegOption() {

	}

	/**
	 * 进度条开始
	 */
	protected void startProgress() {
		// A new dialog is created on each call and cannot be cancelled by the user, so it stays
		// until dismissProgress closes it.
		mProgressDlg = new ProgressDialog(this);
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDlg.setMessage(getString(R.string.register_load));
		mProgressDlg.setCancelable(false);
		mProgressDlg.show();
	}

	/**
	 * 进度条结束
	 */
	private void dismissProgress() {
		// Does nothing when startProgress was never called or the dialog is already closed.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * 没网异常处理
	 */
	protected void dialogNoNetworkException() {
		// Skipped while the activity is finishing, so no dialog is attached to a window that is
		// going away.
		if (!isFinishing()) {
			Et.QDialog
					.show(new MyDialog(mContext, true)
							.setTitle(getString(R.string.callbase_no_network))
							.setMessage(
									getString(R.string.callbase_setting))
							.setOkButtomText(
									getString(R.string.callbase_go_setting))
							.createConfirmDialog(new MyDialog.ConfirmListener() {

								@Override
								public void ok() {
									// 跳转到系统的网络设置界面
									Intent intent;
									// Above API level 10 the public wireless-settings action is
									// used; on older levels the Settings app's WirelessSettings
									// screen is named directly.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										intent.setComponent(component);
										intent.setAction(Intent.ACTION_VIEW);
									}
									// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when
									// mContext is not an Activity context.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							}));
		}
	}

	private static String getUuid() {
		String uuid = Runtimes.Imsi.get();
		Pattern pattern = Pattern.compile("[0-9]{1,15}?$");
		if (Strings.isEmpty(uuid)) {
			uuid = Runtimes.getUUID(Runtimes.getContext());
		} else if (!pattern.matcher(uuid).matches() // 非纯数字
				|| uuid.equals(HTC200_IMSI) // 或者指定imsi
				|| uuid.length() != 15 // 或者长度不等于15
		) {
			uuid = Runtimes.getUUID(Runtimes.getContext());
		}
		return uuid;
	}

	private void startRegManu() {

		initRegisterManu();
	}

	private void initRegisterManu() {

		mRegisterRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is kept in mNumber, which startRegisterManuTask sends to
				// ActiveTask in place of its own number argument.
				mNumber = mRegisterNumEdit.getText().toString().trim();
				checkNum(mNumber);
			}
		});
	}

	protected void checkNum(String account) {
		boolean checknumber = check(account);
		if (!checknumber) {
			D.tl(this, getString(R.string.number_format_err));
		} else if (pin) {

			String pinStr = pinedit.getText().toString().trim();
			// pinStr cannot be null after trim; the length test rejects an empty or all-space PIN
			// with a toast, and no task starts.
			if (pinStr != null && pinStr.length() > 0) {
				hideSoftKeyboard();
				register(mNumber, "CN", pinStr);
			} else {
				D.tl(this, "pin码不能为空");
			}

		} else {
			hideSoftKeyboard();
			// When no PIN is required an empty string is sent as the PIN, and the country is
			// always "CN".
			register(mNumber, "CN", "");
		}
	}

	private void register(String number, String country, String pin) {
		startRegisterManuTask(number.trim(), country, pin.trim());

	}

	private void startRegisterManuTask(String number, String country, String pin) {

		new ActiveTask(mContext, mNumber, country, pin)
				.execute(new ActiveTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						Et.QDialog.show(new MyDialog(RegisterManuActivity.this)
								.setTitle("异常")
								.setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}));

					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onSuccess(String msg) {
						setResult(msg);

					}
				});

	}

	/**
	 * This private overload shows the message as a centred long toast and finishes; it sets no
	 * Activity result code, so the starting screen receives none.
	 */
	private void setResult(String msg) {
		hideSoftKeyboard();

		Toast toast = Toast.makeText(RegisterManuActivity.this, msg,
				Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(msg);
		toast.show();
		finish();
	}

	private void showErrorDialog(String code, String title, String msg) {
		Et.QDialog.show(new MyDialog(this).setTitle(title).setMessage(msg)
				.createInfoDialog(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideSoftKeyboard();
					}
				}));

	}

	private String getIDFormResponse(JSONObject response) {
		String id = "";
		try {
			id = response.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	private boolean check(String account) {
		// 0开头10到12位 || 1开头11位 || 00开头11到16位
		Pattern mobile = Pattern.compile("^(0)\\d{9,11}$");

		Matcher phone = mobile.matcher(account);

		// Examples: "0101234567" (0 plus 9 digits) matches the first pattern, "13800138000" the
		// second, and "0012345678901" (00 plus 11 digits) only the third; "12345" matches none and
		// shows the format error.
		boolean result = phone.matches()
				|| Pattern.compile("^(1)\\d{10}$").matcher(account).matches()
				|| Pattern.compile("^(00)\\d{9,14}$").matcher(account)
						.matches();

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_COUNTRYSELECTACTIVITY) {
			if (resultCode == RESULT_OK) {

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}



}
