/*
 * Screen where the user enters a number, prefilled from the "number" extra, and submits it to
 * UserPasswdTask. An active result closes the screen; otherwise a confirm dialog hands the
 * returned pin to RegisterManuActivity. A "fetch again" link sends VerifyTask for mNumber, starts
 * a 60-second countdown and stores the returned id. The stored "verify" value in Et.MDB_2 chooses
 * between the countdown with link and a fixed limit message. A matching SMS can fill the code into
 * the edit field, and onDestroy clears the stored uid unless the user was handed on to
 * RegisterManuActivity.
 */
package net.ot24.t2f.box.ui.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.task.UserPasswdTask;
import net.ot24.t2f.box.task.VerifyTask;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyActivity extends BaseActivity {
	private TextView mRegisterVerifyTip;
	private TextView mRegisterVerifyText;
	private EditText mRegisterVerifyNumEdit;
	String mNumber;
	String id;
	CountDownTimer timer;
	
	public static final String INTENT_NUMBER = "INTENT_NUMBER";
	public static final String INTENT_ID = "Intent_id";
	
	
	boolean keeping = true;
	boolean waitSmsIng = false;

	/**
	 * Rebuilds each message from its PDU, then checks each body against the verify_captcha
	 * pattern, which comes from a string resource.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.i("see", "bundle is " + bundle);
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");

				SmsMessage[] messages = new SmsMessage[pdus.length];
				Log.i("see", "messages is " + messages);
				Log.i("see", "messages.length is " + messages.length);

				for (int i = 0; i < messages.length; i++) {
					byte[] pdu = (byte[]) pdus[i];
					messages[i] = SmsMessage.createFromPdu(pdu);

				}

				for (SmsMessage message : messages) {
					String content = message.getMessageBody();
					String sender = message.getOriginatingAddress();

					Date date = new Date(message.getTimestampMillis());
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					String receiveTime = format.format(date);

					try {
						Pattern pattern = Pattern
								.compile(getString(R.string.verify_captcha)); // 匹配的模式
						Matcher matcher = pattern.matcher(content);
						// The digit search runs over the whole body, not only over the part the
						// resource pattern found, so the first run of six or more digits anywhere
						// is taken. For example "code 1234567" fills "1234567", while a body with
						// only "12345" leaves the field unchanged.
						if (matcher.find()) {
							Pattern p = Pattern.compile("[0-9]{6,}");
							Matcher m = p.matcher(content);
							if (m.find()) {
								mRegisterVerifyNumEdit.setText(m.group()); // 验证码
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	/**
	 * Uses findViewById, so it only works after setContentView; onCreate calls it after the layout
	 * is set.
	 */
	public void initUi(){
		mRegisterVerifyTip=(TextView)findViewById(R.id.register_verify_tip);
		mRegisterVerifyText=(TextView)findViewById(R.id.register_verify_text);
		mRegisterVerifyNumEdit=(EditText) findViewById(R.id.register_verify_num_edit);
	}
	
	/**
	 * The back area hides the soft keyboard before finishing, so the keyboard does not stay on
	 * screen over the previous activity.
	 */
	private void initView() {
		TextView view_title=(TextView)findViewById(R.id.view_title);
		view_title.setText("获取密码");
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.view_title_back_lyt);   
		 btn_back.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftKeyboard();
			RegisterVerifyActivity.this.finish();
		}	  
	 });		
		
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_verify);
		initView();
	    initUi();
		Intent intent = getIntent();
		
		String tempNumber=intent.getStringExtra("number");
		mRegisterVerifyNumEdit.setText(intent.getStringExtra("number"));
		// Places the cursor after the prefilled text so typing appends to it.
		mRegisterVerifyNumEdit.setSelection(mRegisterVerifyNumEdit.getText().length());
		mNumber = (String) intent.getSerializableExtra(INTENT_NUMBER);	
		id = (String) intent.getSerializableExtra(INTENT_ID);
		
		initRegVerify();
		
		String verfy=(String) Et.MDB_2.get("verify");

	}
	
	
	/**
	 * The waitSmsIng flag keeps the receiver from being registered twice; priority 1000 is the
	 * value set on the filter.
	 */
	void beginWaitSms(){
		if(!waitSmsIng){
			IntentFilter intentFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
			// 设置优先级
			intentFilter.setPriority(1000);
			this.registerReceiver(smsReceiver, intentFilter);
			D.i("registerReceiver(smsReceiver,intentFilter);");
			waitSmsIng = true;
			Log.i("see", "beginWaitSms !!!");
		}
	}
	
	void endWaitSms(){
		if(waitSmsIng){
			waitSmsIng = false;
		}
	}
	
	/**
	 * Finishing after starting Main removes this screen from the back stack.
	 */
	void gotoMainActivity(){
        Intent intent= new Intent(this, Main.class);
        startActivity(intent);
        finish();	
	}

	private void initRegVerify() {
		Button login = (Button) findViewById(R.id.register_verify_btn);
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkNum();
				
			}
		});
	}
	/**
	 * 点击注册时检测本地注册提交
	 */

	protected void checkNum() {
		
		String num = mRegisterVerifyNumEdit.getText().toString().trim();
		if (Strings.isEmpty(num)) {
			D.tl(this, "话机号码不能为空");
			
		} else {
			verify(num);	
		
		}
	}
	/**
	 * True means onDestroy clears the stored uid. Only the confirm path to RegisterManuActivity
	 * sets it to false, so the uid survives that handoff.
	 */
	private boolean isClear=true;
	/**
	 * 验证
	 * 
	 * @param num
	 */

	private void verify(final String num) {
		hideSoftKeyboard();
		startRegverifyTask(num);
	}
	String mMsg=Runtimes.getContext().getString(R.string.register_re_success);
	private boolean isActive=false;
	/**
	 * When "verify" is "0" no timer runs and the limit message shows at once. Otherwise the link
	 * is hidden, and a new 60-second timer starts only if none is running. onFinish nulls the
	 * field so the next request can start a fresh timer.
	 */
	private void startCountDownTimer(){
		
		String isGetPass=(String) Et.MDB_2.get("verify");
		if (Strings.equals("0",isGetPass)) {
			initFetchButton();
		} else {
			mRegisterVerifyText.setVisibility(View.GONE);
			
		if(timer==null){
		timer=new CountDownTimer(1000*60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				
				// Integer division truncates the seconds, so 42700 ms shows 42.
				mRegisterVerifyTip.setText(getString(R.string.verify_captcha_one)+millisUntilFinished/1000+getString(R.string.verify_captcha_two));
				
			}
			
			@Override
			public void onFinish() {
				initFetchButton();
				timer.cancel();
				timer=null;
				
			}
		};
		
		timer.start();
		
		}
		}
	}

	/**
	 * 获取密码
	 **/
	private void startRegisterManuTask(String num) {
		// The countdown starts before the request, so the link stays hidden for the full minute
		// whatever the outcome.
		startCountDownTimer();
		// The request is built from the mNumber field with the fixed values "1" and "CN".
		VerifyTask task = new VerifyTask(mContext, true, mNumber, "1", "CN");
		task.execute(new VerifyTask.NetListener() {
			@Override
			public void onSuccess(JSONObject result, String msg) {
				D.tl(RegisterVerifyActivity.this, msg);
				// Replaces id with the response's "id" value, or with "" when that key is missing.
				id = getIDFormResponse(result);
			}
			@Override
			public void onError(String code, String title, String msg) {
				showErrorDialog(code, title, msg);
			}
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	/**
	 * The code argument is not shown. The dialog is queued through Et.QDialog, and its button only
	 * hides the keyboard.
	 */
	private void showErrorDialog(String code, String title, String msg) {
		Dialog dialog = new MyDialog(RegisterVerifyActivity.this)
				.setTitle(title).setMessage(msg)
				.createInfoDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideSoftKeyboard();
					}
				});
		Et.QDialog.show(dialog);
	}
	/**
	 * With active true, a centered long toast shows msg and the screen finishes with isClear true,
	 * so onDestroy clears the uid. With active false, confirming passes pin to
	 * RegisterManuActivity and sets isClear false before finishing.
	 */
	private void startRegverifyTask(String num) {
		UserPasswdTask task = new UserPasswdTask(mContext, num);
		task.execute(new UserPasswdTask.NetListener() {
			
			@Override
			public void onSuccess(boolean active, boolean pin, String msg) {
				
				if(active){
					hideSoftKeyboard();
					Toast toast = Toast.makeText(RegisterVerifyActivity.this,msg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					isClear=true;
					finish();
				}else {
					Dialog dialog = new MyDialog(
							RegisterVerifyActivity.this).setTitle("提示")
							.setMessage(msg)
							.createConfirmDialog(new MyDialog.ConfirmListener() {
								@Override
								public void ok() {
									hideSoftKeyboard();
									isClear=false;
									Intent intent = new Intent(
											RegisterVerifyActivity.this, RegisterManuActivity.class);
									intent.putExtra("pin", pin);
									startActivity(intent);
									RegisterVerifyActivity.this.finish();
									
								}
							
							});
					Et.QDialog.show(dialog);
				}
				
				
			}
			@Override
			public void onError(String code, String title, String msg) {
				// An error that reaches this listener clears the stored uid; BaseTask keeps the codes
				// it claims.
				LogicSetting.setUid("");
				Dialog dialog = new MyDialog(RegisterVerifyActivity.this)
						.setTitle("异常").setMessage(msg)
						.createInfoDialog(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				
				Et.QDialog.show(dialog);
			}
			
			@Override
			public void onCancelled() {
				// Cancelling also clears the stored uid, the same as the error path.
				LogicSetting.setUid("");
				
			}
		});
		
	}
	
	/**
	 * 读取验证方式
	 */
	private void initFetchButton() {
		String isGetPass=(String) Et.MDB_2.get("verify");
		if (Strings.equals("0",isGetPass)) {
			mRegisterVerifyTip.setText(getString(R.string.verify_captcha_max)+getString(R.string.common_service_phone));
			mRegisterVerifyText.setVisibility(View.GONE);
		} else {
			mRegisterVerifyTip.setText(getString(R.string.verify_captcha_no));
			mRegisterVerifyText.setVisibility(View.VISIBLE);
			
			
			
			// The anchor has no href; it only gives underline styling, and the click is handled by
			// the listener set below.
			mRegisterVerifyText.setText(Html.fromHtml("<a><u>"+getString(R.string.verify_captcha_again)+"</u></a>"));
			
			mRegisterVerifyText.setMovementMethod(LinkMovementMethod.getInstance());
			 mRegisterVerifyText.setTextColor(Color.BLUE);
			 mRegisterVerifyText.setOnClickListener(new android.view.View.OnClickListener() {
					
				@Override
				public void onClick(View v) {

					// Trims mNumber, the number from INTENT_NUMBER, not the edited text.
					startRegisterManuTask(mNumber.trim());
				}
			});
		
		}
		
	}
	/**
	 * A JSONException is caught, so a missing "id" yields the initial "" instead of an exception.
	 */
	private String getIDFormResponse(JSONObject object) {
		String mID = "";
		try {
			mID = object.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mID;
	}
	/**
	 * The timer is cancelled so ticks or onFinish do not update views after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (isClear)
	    {
	      LogicSetting.setUid("");
	    }
		endWaitSms();
		if (timer != null) {
			timer.cancel();
		}
	}
	  /**
	   * isActive starts false, so a call clears the uid unless isActive has been set true.
	   */
	  private void clearUserInfo()
	  {
	    if (!this.isActive)
	    {
	      LogicSetting.setUid("");
	    }
	  }
}
