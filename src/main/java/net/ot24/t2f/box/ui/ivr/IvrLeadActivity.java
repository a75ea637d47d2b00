/*
 * Edits one text value for the IVR extension editor and hands it back when the user leaves. The
 * launching intent supplies the starting text, the title and a type code; the type picks the
 * keyboard, the hint and, for the welcome text, a 15-character limit. The title-bar back button
 * and the hardware back key both return the text under IVRITEM_WITCH_CONTENT, with the type as the
 * result code.
 */
package net.ot24.t2f.box.ui.ivr;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;

public class IvrLeadActivity extends BaseActivity {

	private EditText text;
	private String conent = "";
	private int type;
	private ImageView clear;
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ivr_lead);
		initData();
		initView(title);
		initUi();
	}

	private void initData() {
		Intent intent = getIntent();
		conent = intent.getStringExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT);
		title = intent.getStringExtra(IvrEditorActivity.IVRITEM_WITCH_TITLE);
		// A missing type defaults to the welcome text, which gets the text keyboard and the length
		// limit.
		type = intent.getIntExtra(IvrEditorActivity.IVRITEM_WITCH,
				IvrEditorActivity.IVRITEM_DATA_WELCOME);
		D.i("conent ==" + conent);
		
	}

	private void initUi() {
		text = (EditText) findViewById(R.id.ivr_number_edit);
		clear = (ImageView) findViewById(R.id.ivr_clear);
		text.setText(conent);
		
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				text.setText("");
			}
		});
		if (type == IvrEditorActivity.IVRITEM_DATA_WELCOME) {
			text.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
            // Key and forward values use the phone keypad.
            text.setInputType(InputType.TYPE_CLASS_PHONE);  
		}
		setHint();
		// Puts the cursor after the starting text.
		text.setSelection(conent.length());
	}

	private void setHint() {
		if (type == IvrEditorActivity.IVRITEM_DATA_WELCOME) {
			text.setHint("请输入0-15字导语");
			// Only the welcome type gets LengthFilter, which stops typing past 15 characters.
			text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		} else if (type == IvrEditorActivity.IVRITEM_DATA_KEY) {
			text.setHint("请输入按键号码");
		} else if (type == IvrEditorActivity.IVRITEM_DATA_NUMBER) {
			text.setHint("请输入转接分机号码");
		}
	}

	// 标题栏
	private void initView(String text) {
		TextView title = (TextView) this.findViewById(R.id.view_title);
		title.setText(text);
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				setResult();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key sets the result; super still handles the key and
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setResult() {
		// Reuses the launching intent, so its other extras go back with the new content; for
		// example, type 102 makes the editor store the text as the key serial.
		Intent data = getIntent();
		data.putExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT, text.getText()
				.toString());
		setResult(type, data);
	}
}
