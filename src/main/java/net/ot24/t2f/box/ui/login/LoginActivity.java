/*
 * Presents a login form, checks the entered phone number and numeric password locally, then runs
 * UserLoginTask and acts on its outcome. onCreate inflates the layout and wires the buy, close and
 * password-recovery controls through initUi. It then reads a prefill number from the ACCOUNT extra
 * and wires the login button. Before each attempt the stored uid and password are read from
 * LogicSetting, and the error and cancel callbacks write them back. On success the locally stored
 * BoxUser sends the user to RegisterManuActivity when it has no active number, otherwise to Main,
 * which also finishes this screen.
 */
package net.ot24.t2f.box.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.task.UserLoginTask;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.util.LogicSetting;

public class LoginActivity extends BaseActivity {

	public static final String ACCOUNT = "ACCOUNT";
	/**
	 * Sent as the request code when starting RegisterVerifyActivity; onActivityResult also
	 * compares the returned result code against it and against REQUESTCODE_TIP (102).
	 */
	public static int REQUESTCODE = 101;
	public static int REQUESTCODE_TIP = 102;
	private EditText mLoginNameInput;
	private EditText mLoginPwdInput;
	private Button mLoginLoginBtn;
	private Button lgoin_buy;
	private LinearLayout close;
	private TextView login_get_pwd;
	/**
	 * Holds the task from the latest login attempt; each click on the login button replaces it
	 * with a new one.
	 */
	UserLoginTask mLoginTask = null;
	/**
	 * Prefill number taken from the ACCOUNT extra, copied into the name field by initInput when it
	 * is not empty.
	 */
	String mNumber;
	String mAccount;

	public void initUi() {
		mLoginNameInput = (EditText) findViewById(R.id.login_name_input);
		mLoginPwdInput = (EditText) findViewById(R.id.login_pwd_input);
		mLoginLoginBtn = (Button) findViewById(R.id.login_login_btn);
		login_get_pwd = (TextView) findViewById(R.id.login_get_pwd);
		lgoin_buy=(Button) findViewById(R.id.lgoin_buy);
		close = (LinearLayout) findViewById(R.id.login_close);
		lgoin_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// ACTION_VIEW lets the system choose the app that handles the purchase URL,
				// normally a browser; this screen stays open underneath.
				Uri uri = Uri.parse("http://www.shop.example/box/buy?appid=boxapp&p=1");  
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				startActivity(intent);    
	
			}
		});

		// 返回
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// Finishing leads to onPause, which plays the slide-down exit animation on Eclair
				// or later.
				finish();
			}
		});

		initgetPwd();
	}

	// 找回密码的功能
	private void initgetPwd() {

		login_get_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				mLoginNameInput.getText().toString();
				Intent intent = new Intent(LoginActivity.this,
						RegisterVerifyActivity.class);
				// Whatever is typed in the name field, even empty or invalid text, is passed as
				// the "number" extra so the verify screen can start with it.
				intent.putExtra("number", mLoginNameInput.getText().toString());
				// Started for a result so the message it returns can be shown by onActivityResult.
				startActivityForResult(intent, REQUESTCODE);

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initUi();

		if (Strings.notEmpty(ACCOUNT)) {
			mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
		}

		// initAccountEdit runs before initViews, so mAccount holds the name field's text as
		// inflated, not the prefill number that initInput sets just after.
		initAccountEdit();
		initViews();
		if (Runtimes.Sdk.isEclairOrLater()) {
			// 进入时的动画
			overridePendingTransition(R.anim.anim_up,
					R.anim.translucent_exit);
		}
	}

	private void initAccountEdit() {
		mAccount = mLoginNameInput.getText().toString();

	}

	void initViews() {
		initInput();
		initLoginBtn();
		initRegisterTip();
	}

	/**
	 * @return 非选中的tab背景
	 */
	private int getUnselectLeftBg() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1 ? R.drawable.login_unselect_left_bg
				: R.drawable.login_unselect_right_bg;
	}

	/**
	 * @return 非选中的tab背景
	 */
	private int getUnselectRightBg() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1 ? R.drawable.login_unselect_right_bg
				: R.drawable.login_unselect_left_bg;
	}

	private void initRegisterTip() {
		String uid = LogicSetting.getUid();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		D.i("Result requestCode == " + requestCode);
		D.i("Result resultCode == " + resultCode);

		// The returned result code, not the request code, selects the branch: a child that
		// finishes with 101 or 102 has its "msg" extra shown as a centred short toast and logged.
		if (resultCode == REQUESTCODE) {
			Toast toast = Toast.makeText(this, data.getStringExtra("msg"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(data.getStringExtra("msg"));
			toast.show();

			D.i("Result  == " + data.getStringExtra("msg"));
		} else if (resultCode == REQUESTCODE_TIP) {
			Toast toast = Toast.makeText(this, data.getStringExtra("msg"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(data.getStringExtra("msg"));
			toast.show();
			D.i("Result  == " + data.getStringExtra("msg"));
		}
	}

	/**
	 * 初始化输入框
	 */
	private void initInput() {
		if (Strings.notEmpty(mNumber)) {
			mLoginNameInput.setText(mNumber);
		}
	}

	private void initLoginBtn() {

		mLoginLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so leading or trailing spaces never reach validation or
				// the login task.
				String name = mLoginNameInput.getText().toString().trim();
				String pwd = mLoginPwdInput.getText().toString().trim();

				onLoginBtnClick(name, pwd);
				// The analytics event is logged on every click, including clicks that fail
				// validation.
				Et.Log.onEvent(LoginActivity.this, "sqt017");

			}
		});
	}

	/**
	 * 登录按钮的响应事件
	 * 
	 * @param name
	 *            手机号
	 * @param pwd
	 *            密码
	 */
	private void onLoginBtnClick(String name, String pwd) {
		// The name is checked before the password, so with both invalid only the number-format
		// dialog appears; either failure returns before the stored credentials are read or the
		// task starts.
		if (!validateLoginName(name)) {
			Et.QDialog.show(new MyDialog(this)
					.setTitle(getString(R.string.common_tip))
					.setMessage(getString(R.string.number_format_err))
					.createInfoDialog(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}));
			return;
		}
		if (!validateLoginPwd(pwd)) {
			Et.QDialog.show(new MyDialog(this)
					.setTitle(getString(R.string.common_tip))
					.setMessage(
							getString(R.string.modify_password_length_error))
					.createInfoDialog(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}));

			return;
		}
		String country = "CN";
		// Snapshot of the stored credentials, held in finals so the callbacks below can write them
		// back.
		final String lastAccount = LogicSetting.getUid();
		final String lastpwd = LogicSetting.getPwd();
		hideSoftKeyboard();
		mLoginTask = (UserLoginTask) new UserLoginTask(this, country, name, pwd)
				.execute(new UserLoginTask.NetListener() {

					@Override
					public void onError(final String code, String title,
							String msg) {

						// Code "301" differs from other errors only in that dismissing its dialog
						// also hides the soft keyboard.
						if (Strings.equals("301", code)) {
							Et.QDialog
									.show(new MyDialog(LoginActivity.this)
											.setTitle(title)
											.setMessage(msg)
											.createInfoDialog(
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															hideSoftKeyboard();
														}
													}));
							

						} else {
							Et.QDialog
									.show(new MyDialog(LoginActivity.this)
											.setTitle(title)
											.setMessage(msg)
											.createInfoDialog(
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}));

						}

						// Writes back the uid and password read before the task started, so after
						// a failed attempt LogicSetting holds the previous values.
						LogicSetting.setUid(lastAccount);
						LogicSetting.setPwd(lastpwd);
					}

					@Override
					public void onCancelled() {
						LogicSetting.setUid(lastAccount);
						LogicSetting.setPwd(lastpwd);
					}

					@Override
					public void onSuccess(String msg) {
						BoxUser user = BoxUser.getFromDB();
						// A user without an active number is sent to RegisterManuActivity and this
						// screen stays open; otherwise loginSuccess opens Main.
						if (Strings.isEmpty(user.getActiveNumber())) {

							hideSoftKeyboard();
							startActivity(new Intent(LoginActivity.this,
									RegisterManuActivity.class));

						} else {
							loginSuccess();
						}
					}
				});
	}

	/**
	 * 验证登陆的手机号
	 * 
	 * @param name
	 *            手机号
	 */
	private boolean validateLoginName(String name) {
		// Lengths are inclusive: "13800138000" (11 characters) passes if Strings.isISODigits
		// accepts it, while "1234" (4) is too short and a 14-character string too long.
		return Strings.isISODigits(name) && name.length() >= 5
				&& name.length() <= 13;
	}

	/**
	 * 验证密码
	 * 
	 * @param pwd
	 *            密码
	 */
	private boolean validateLoginPwd(String pwd) {
		// Bounds are inclusive: "123456" (6) and "123456789012" (12) are accepted, "12345" (5) is
		// not; the password must also pass the same digit check as the number.
		return Strings.isISODigits(pwd) && pwd.length() >= 6
				&& pwd.length() <= 12;
	}

	public void loginSuccess() {
		hideSoftKeyboard();

		startActivity(new Intent(this, Main.class));
		// finish removes the login screen, so Back from Main does not return to it.
		finish();
	}

	@Override
	protected void onPause() {
		// Pairs with the entry animation set in onCreate and runs before super.onPause so the
		// transition applies as the screen leaves.
		if (Runtimes.Sdk.isEclairOrLater()) {
			// 退出时的动画
			overridePendingTransition(R.anim.translucent_exit,
					R.anim.anim_down);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
