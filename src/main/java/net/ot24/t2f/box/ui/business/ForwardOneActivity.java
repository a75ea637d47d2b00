/*
 * Lets the user turn call forwarding on or off and set the forwarding number. The number stored on
 * BoxUser is read first, and a stored "0" is shown as empty. The switch opens the edit area.
 * Unchecking the switch, or saving while it is off, sends "0" through UserForwardTask; saving
 * while it is on sends the typed number. The flags isEdit and isTaskOnerror decide what the save
 * button does: the text watcher sets the first and the switch listener sets the second. Each
 * successful change is followed by a UserInfoTask run.
 */
package net.ot24.t2f.box.ui.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.task.UserForwardTask;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;

/**
 * 来电转移
 */
public class ForwardOneActivity extends BaseActivity {
	private TextView  forward_number_text;
	private LinearLayout  forward_line_layout;
	private LinearLayout  forward_number_edit_layout;
	private EditText forward_number_edit;
	private ImageView text_clear;
	private TextView forward_number_save;
	private CheckBox forward_number_switch;
	/**
	 * The forwarding number shown on screen: "" when none is stored, the new number after a
	 * successful save, and "0" after forwarding is turned off here.
	 */
	private String forWardNumber = "";
	public static final String FORWAR_NUMBER_DATA = "forwar_number_data";
	public static final int REQUESTCODE_FOR_FORWAR_NUMBER = 115;
	/**
	 * True only after the user has typed non-empty text; the save button does nothing while it is
	 * false.
	 */
	private boolean isEdit = false;
	/**
	 * Follows the switch: true while it is checked, false once it is unchecked. While it is false,
	 * save sends the off request instead of the typed number.
	 */
	private boolean isTaskOnerror = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward);
		initforWardNumber();
		forward_number_switch = (CheckBox)findViewById(R.id.forward_number_switch);
		forward_number_text = (TextView)findViewById(R.id.forward_number_text);
		forward_line_layout = (LinearLayout)findViewById(R.id.forward_line_layout);
		forward_number_edit_layout = (LinearLayout)findViewById(R.id.forward_number_edit_layout);
		forward_number_edit = (EditText)findViewById(R.id.forward_number_edit);
		text_clear = (ImageView)findViewById(R.id.text_clear);
		forward_number_save = (TextView)findViewById(R.id.forward_number_save);
		forward_number_text.setText(forWardNumber);
		setDataForNumberEdit(forWardNumber);
		setLisener();
		initTitle();
		forward_number_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isEdit){
					String number = forward_number_edit.getText().toString().trim();
					
					// The forwarding number may not equal LogicSetting.getUid(). The input is
					// trimmed first, so surrounding spaces don't get it past this check.
					if(LogicSetting.getUid().equals(number)){
						Toast.makeText(ForwardOneActivity.this, "话机号码不允许设置为转移号码", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(!isTaskOnerror){
						setforwordNumber();
						return;
					}
					if(number.length() <=0||(number==null)){
						D.tl(ForwardOneActivity.this, "请输入正确的电话号码");
					}else{
						// Empty input was handled above, so only text equal to the hint string
						// becomes "0" here, and "0" then fails the length check below.
						if(Strings.isEmpty(number)||number.equals(getString(R.string.forword_tip)) ){
							number = "0";
						}
						// A number needs at least 8 characters: "13800138000" (11) is sent, while
						// "1234567" (7) only gets the message.
						if(number.length()<8){
							D.tl(ForwardOneActivity.this, "请输入正确的电话号码");
						}else{
							setforwordNumber(number);
						}
					}
				}
			}
		});
	}


	private void setDataForNumberEdit(String number){
		text_clear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				forward_number_edit.setText("");
			}
		});
		forward_number_edit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon and the save state both follow whether the box has text, so
				// clearing it disables saving again.
				if(Strings.notEmpty(s.toString())){
					text_clear.setVisibility(View.VISIBLE);
				}else{
					text_clear.setVisibility(View.GONE);
				}
				if(Strings.notEmpty(s.toString())){
					isEdit = true;
					forward_number_save.setTextColor(getResources().getColor(R.color.edit_color2));
				}else{
					isEdit = false;
					forward_number_save.setTextColor(getResources().getColor(R.color.edit_color1));
				}
			}
        });
		// Setting the text fires afterTextChanged, which marks a non-empty number as edited. The
		// two lines after this reset isEdit and the save colour, so the prefilled number alone
		// does not enable saving. The selection call puts the cursor at the end.
		forward_number_edit.setText(number);
		forward_number_edit.setSelection(number.length());
		isEdit = false;
		forward_number_save.setTextColor(getResources().getColor(R.color.edit_color1));
	}
	

	private void initforWardNumber() {
		forWardNumber = BoxUser.getFromDB().getForwardNumber();
		// A stored "0" means no forwarding and is shown as empty text.
		if (forWardNumber.equals("0")) {
			forWardNumber = "";
		}
	}
	
	private void setLisener(){
		// The listener is registered before the setChecked call below, so a stored number opens
		// the edit area at start: checking the switch fires this listener with isChecked true.
		forward_number_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
            	if(isChecked){
            		forward_line_layout.setVisibility(View.VISIBLE);
            		forward_number_edit_layout.setVisibility(View.VISIBLE);
            		isTaskOnerror = true;
            	}else{
            		isTaskOnerror = false;
                	// Unchecking sends the off request at once; the edit area is hidden only when
                	// that request succeeds.
                	setforwordNumber();
            	}
            }
        });
		//是否设置了转移号码
		if (Strings.notEmpty(forWardNumber)&&!forWardNumber.equals("0")) {
			forward_number_switch.setChecked(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initTitle() {
		findViewById(R.id.view_title_back_lyt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});
		((TextView) findViewById(R.id.view_title)).setText("呼叫转移");
	}
	
	/**
	 * 设置转移号码
	 */
	private void setforwordNumber(final String number) {
		hideSoftKeyboard();
		// The switch shows the middle drawable while the request runs; the answer restores it.
		forward_number_switch.setButtonDrawable(R.drawable.switch_mid);
		new UserForwardTask(mContext, true, number)
				.execute(new UserForwardTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						D.tl(ForwardOneActivity.this, msg);
						// The screen takes the new number as current only after the request
						// succeeds.
						forWardNumber = number;
						forward_number_text.setText(forWardNumber);
						forward_number_switch.setButtonDrawable(R.drawable.switch_box);
						getUserInfo(false);
					}

					@Override
					public void onError(String rel, String title, String msg) {
						D.tl(ForwardOneActivity.this, msg);
						forward_number_switch.setButtonDrawable(R.drawable.switch_box);
					}

					@Override
					public void onCancelled() {

					}
				});
	}
	
	
	/**
	 * 关闭转移号码
	 */
	private void setforwordNumber() {
		// "0" turns forwarding off. On error the message is shown and the switch is on again.
		new UserForwardTask(mContext, true, "0")
				.execute(new UserForwardTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						hideSoftKeyboard();
						forward_line_layout.setVisibility(View.GONE);
						forward_number_edit_layout.setVisibility(View.GONE);
						D.tl(ForwardOneActivity.this, msg);
						forWardNumber = "0";
						isEdit = false;
						forward_number_switch.setButtonDrawable(R.drawable.switch_box);
						forward_number_save.setTextColor(getResources().getColor(R.color.edit_color1));
						getUserInfo(false);
					}

					@Override
					public void onError(String rel, String title, String msg) {
						D.tl(ForwardOneActivity.this, msg);
						// setChecked(true) fires the switch listener again, which shows the edit
						// area and sets isTaskOnerror back to true.
						forward_number_switch.setChecked(true);
					}

					@Override
					public void onCancelled() {
					}
				});
	}
	
	/**
	 * The callbacks take no action, so this screen does not use the result of the run.
	 */
	private void getUserInfo(boolean show) {
		new UserInfoTask(mContext, show)
				.execute(new UserInfoTask.NetListener() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onError(String rel, String title, String msg) {
					}

					@Override
					public void onCancelled() {

					}
				});
	}
}
