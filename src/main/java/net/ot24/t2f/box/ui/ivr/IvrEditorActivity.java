/*
 * Lets the user create or edit one IVR extension, made of a welcome text, a key serial and a
 * forward number, and sends it to the server. An IVRItem passed in the intent under IVRITEM_DATA
 * puts the screen in edit mode and fills the three fields. Without it, the screen starts empty and
 * the item is created on first save or result. Text watchers keep each field's clear icon and the
 * isEdit flag in step with the text, and isEdit gates the title-bar save. Saving sends active "1"
 * and deleting sends "0", both through the setting task, whose progress stays open until a
 * follow-up query ends and, on success, finishes the activity.
 */
package net.ot24.t2f.box.ui.ivr;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.task.UserEnterpriseIvrQueryTask;
import net.ot24.t2f.box.task.UserEnterpriseIvrSettingTask;
import net.ot24.t2f.box.util.DialogUtil;

import org.json.JSONObject;

public class IvrEditorActivity extends BaseActivity {
	private EditText ivr_son_key_edit, ivr_son_phone_edit;

	private Button ivr_submit_number;
	private LinearLayout ivr_save;
	private ImageView ivr_son_welcome_clear, ivr_son_key_clear,
			ivr_son_phone_clear;
	/**
	 * The extension being edited; null for a new one until saveItemByEdit or onActivityResult
	 * creates it with new IVRItem(true).
	 */
	private IVRItem ivritem;
	/**
	 * These three codes serve as the type extra sent under IVRITEM_WITCH and as the result code
	 * returned with the edited text; onActivityResult maps 101 to the welcome text, 102 to the key
	 * serial and 103 to the forward number.
	 */
	public static final int IVRITEM_DATA_WELCOME = 101;
	public static final int IVRITEM_DATA_KEY = 102;
	public static final int IVRITEM_DATA_NUMBER = 103;
	/**
	 * Intent extra keys: IVRITEM_DATA carries the serialized IVRItem, and the three IVRITEM_WITCH
	 * keys carry the field type, title and content exchanged with the single-field editor.
	 */
	public static final String IVRITEM_DATA = "ivritem_data";
	public static final String IVRITEM_WITCH = "ivritem_witch";
	public static final String IVRITEM_WITCH_TITLE = "ivritem_witch_title";
	public static final String IVRITEM_WITCH_CONTENT = "ivritem_witch_content";
	/**
	 * Kept in a field because the later query callbacks in Ivrquerry dismiss this task's progress
	 * dialog.
	 */
	private UserEnterpriseIvrSettingTask userenterpriseivrsettingtask;
	/**
	 * True when the field that changed last is non-empty; save clicks do nothing while it is
	 * false.
	 */
	private boolean isEdit = false;
	private TextView view_title_right;
	private EditText ivr_son_welcome_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ivr_editor);
		// initdata must run before initUi, because setData inside initUi fills the fields from the
		// ivritem that initdata reads.
		initdata();
		initUi();
		// Read again from the intent to choose keyboard handling: null means a new extension.
		ivritem = (IVRItem) getIntent().getSerializableExtra(IVRITEM_DATA);
		if (ivritem == null) {
			// For a new extension the keyboard is shown on the welcome field after 200 ms. The
			// Timer fires once, on its own thread, and then ends it.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) ivr_son_welcome_edit
							.getContext().getSystemService(mContext.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ivr_son_welcome_edit, 0);
					timer.cancel();
				}
			}, 200);
		} else {
			// An existing item opens with the soft keyboard hidden.
			hideSoftKeyboard();
		}
	}

	private void initdata() {
		// The same extra decides the title text and whether the delete button shows; the save area
		// is visible either way.
		ivritem = (IVRItem) getIntent().getSerializableExtra(IVRITEM_DATA);
		D.i("ivritem ==" + ivritem);
		if (ivritem == null) {
			findViewById(R.id.view_title_right_lyt).setVisibility(View.VISIBLE);
			// A new extension has nothing to delete yet, so the delete button is hidden.
			findViewById(R.id.ivr_submit_number).setVisibility(View.GONE);
			initView("新建分机");
		} else {
			findViewById(R.id.view_title_right_lyt).setVisibility(View.VISIBLE);
			findViewById(R.id.ivr_submit_number).setVisibility(View.VISIBLE);
			initView("编辑分机");
		}
	}

	private void initUi() {
		ivr_submit_number = (Button) findViewById(R.id.ivr_submit_number);
		ivr_save = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		ivr_son_welcome_edit = (EditText) findViewById(R.id.ivr_son_welcome_edit);
		ivr_son_key_edit = (EditText) findViewById(R.id.ivr_son_key_edit);
		ivr_son_phone_edit = (EditText) findViewById(R.id.ivr_son_phone_edit);
		ivr_son_welcome_edit.clearFocus();
		ivr_son_key_edit.clearFocus();
		ivr_son_phone_edit.clearFocus();
		ivr_son_welcome_clear = (ImageView) findViewById(R.id.ivr_son_welcome_clear);
		ivr_son_key_clear = (ImageView) findViewById(R.id.ivr_son_key_clear);
		ivr_son_phone_clear = (ImageView) findViewById(R.id.ivr_son_phone_clear);
		// Clear icons start hidden; the watchers show them once a field has text.
		ivr_son_welcome_clear.setVisibility(View.GONE);
		ivr_son_key_clear.setVisibility(View.GONE);
		ivr_son_phone_clear.setVisibility(View.GONE);
		view_title_right = (TextView) findViewById(R.id.view_title_right);

		// Each of these three watchers updates its own clear icon and sets isEdit from its own
		// field alone, so isEdit follows whichever field changed last: clearing the phone field
		// while the others still hold text sets it false and turns the save title to edit_color1.
		ivr_son_welcome_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (Strings.notEmpty(s.toString())) {
					ivr_son_welcome_clear.setVisibility(View.VISIBLE);
				} else {
					ivr_son_welcome_clear.setVisibility(View.GONE);
				}
				if (Strings.notEmpty(s.toString())) {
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
		ivr_son_key_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (Strings.notEmpty(s.toString())) {
					ivr_son_key_clear.setVisibility(View.VISIBLE);
				} else {
					ivr_son_key_clear.setVisibility(View.GONE);
				}
				if (Strings.notEmpty(s.toString())) {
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
		ivr_son_phone_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (Strings.notEmpty(s.toString())) {
					ivr_son_phone_clear.setVisibility(View.VISIBLE);
				} else {
					ivr_son_phone_clear.setVisibility(View.GONE);
				}
				if (Strings.notEmpty(s.toString())) {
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
		// These second watchers on the same fields repeat only the clear-icon toggle; both
		// watchers run on every change.
		ivr_son_welcome_edit.addTextChangedListener(textwatcher1);
		ivr_son_key_edit.addTextChangedListener(textwatcher2);
		ivr_son_phone_edit.addTextChangedListener(textwatcher3);
		// One listener serves all three icons and picks the field by view id.
		ivr_son_welcome_clear.setOnClickListener(clearListener);
		ivr_son_key_clear.setOnClickListener(clearListener);
		ivr_son_phone_clear.setOnClickListener(clearListener);
		// Reset before setData, which fires the watchers again: for an item with a non-empty
		// forward number, the last setText leaves isEdit true and the title in edit_color2, so a
		// loaded item can be saved unchanged.
		isEdit = false;
		view_title_right.setTextColor(getResources().getColor(
				R.color.edit_color1));
		setData();
		// Save copies the field text into ivritem first. It then checks the trimmed text in the
		// order welcome, key, forward and shows a toast for the first empty field, so a field
		// holding only spaces is rejected here.
		ivr_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isEdit) {
					saveItemByEdit();
					if (ivritem != null) {
						if (ivr_son_welcome_edit.getText().toString().trim()
								.length() <= 0) {
							D.tl(IvrEditorActivity.this, "请输入分机导语");
						} else if (ivr_son_key_edit.getText().toString().trim()
								.length() <= 0) {
							D.tl(IvrEditorActivity.this, "请输入分机按键号码");
						} else if (ivr_son_phone_edit.getText().toString()
								.trim().length() <= 0) {
							D.tl(IvrEditorActivity.this, "请输入分机转接号码");
						} else {
							// Saving sends active "1"; the delete path sends "0" through the same
							// task.
							ivritem.setActive("1");
							hideSoftKeyboard();
							setUserEnterpriseIvrSettingTask();
						}
					} else {
						D.tl(mContext, "您还没有设置任何信息");
					}
				}

			}
		});
		// Delete asks for confirmation, then sends ivritem with active "0". It uses the item's
		// stored values, not the current field text, and the empty-field check in
		// setUserEnterpriseIvrSettingTask still applies to those values.
		ivr_submit_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Et.QDialog
						.show(new MyDialog(IvrEditorActivity.this)
								.setTitle("提示")
								.setMessage("您确定要删除该分机吗?")
								.createConfirmDialog(
										new MyDialog.ConfirmListener() {

											@Override
											public void ok() {
												if (ivritem != null) {
													ivritem.setActive("0");
													setUserEnterpriseIvrSettingTask();
												}
											}
										}));
			}
		});
	}

	/**
	 * Setting an empty string fires the field's watchers, which hide the icon and set isEdit
	 * false.
	 */
	private View.OnClickListener clearListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivr_son_welcome_clear) {
				ivr_son_welcome_edit.setText("");
			} else if (v.getId() == R.id.ivr_son_key_clear) {
				ivr_son_key_edit.setText("");
			} else if (v.getId() == R.id.ivr_son_phone_clear) {
				ivr_son_phone_edit.setText("");
			}
		}
	};
	/**
	 * Length 0 hides the welcome clear icon and any longer text shows it; textwatcher2 and
	 * textwatcher3 do the same for the key and phone fields.
	 */
	private TextWatcher textwatcher1 = new TextWatcher() {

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
			if (s.length() <= 0) {
				ivr_son_welcome_clear.setVisibility(View.GONE);
			} else {
				ivr_son_welcome_clear.setVisibility(View.VISIBLE);
			}
		}
	};
	private TextWatcher textwatcher2 = new TextWatcher() {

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
			if (s.length() <= 0) {
				ivr_son_key_clear.setVisibility(View.GONE);
			} else {
				ivr_son_key_clear.setVisibility(View.VISIBLE);
			}
		}
	};
	private TextWatcher textwatcher3 = new TextWatcher() {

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
			if (s.length() <= 0) {
				ivr_son_phone_clear.setVisibility(View.GONE);
			} else {
				ivr_son_phone_clear.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Copies the item's three values into the fields and puts each cursor after the last
	 * character; for a new extension it does nothing. Each setText fires the watchers, which
	 * update the icons and isEdit.
	 */
	private void setData() {
		if (ivritem != null) {
			ivr_son_welcome_edit.setText(ivritem.getWelcoming());
			ivr_son_welcome_edit.setSelection(ivr_son_welcome_edit.getText()
					.length());
			ivr_son_key_edit.setText(ivritem.getSerial());
			ivr_son_key_edit.setSelection(ivr_son_key_edit.getText().length());
			ivr_son_phone_edit.setText(ivritem.getForward());
			ivr_son_phone_edit.setSelection(ivr_son_phone_edit.getText()
					.length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ivritem == null) {
			ivritem = new IVRItem(true);
		}
		if (resultCode == IvrEditorActivity.IVRITEM_DATA_WELCOME) {
			ivritem.setWelcoming(data
					.getStringExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT));
		} else if (resultCode == IvrEditorActivity.IVRITEM_DATA_KEY) {
			ivritem.setSerial(data
					.getStringExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT));
		} else if (resultCode == IvrEditorActivity.IVRITEM_DATA_NUMBER) {
			ivritem.setForward(data
					.getStringExtra(IvrEditorActivity.IVRITEM_WITCH_CONTENT));
		}
		// Refreshes all three fields from the item, which fires the watchers again.
		setData();
		D.i("ivritem ==" + ivritem);
	}

	/**
	 * Copies the raw, untrimmed field text into the item, creating the item first for a new
	 * extension.
	 */
	private void saveItemByEdit() {
		if (ivritem == null) {
			ivritem = new IVRItem(true);
		}
		ivritem.setWelcoming(ivr_son_welcome_edit.getText().toString());
		ivritem.setSerial(ivr_son_key_edit.getText().toString());
		ivritem.setForward(ivr_son_phone_edit.getText().toString());
	}

	// 标题栏
	private void initView(String titlestr) {
		TextView title = (TextView) this.findViewById(R.id.view_title);
		title.setText(titlestr);
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
	}

	/**
	 * Sends the item only when welcome, serial and forward are all non-empty; otherwise it shows a
	 * toast and returns without a request. The item's id and new-phone value go along with the
	 * three fields.
	 */
	private void setUserEnterpriseIvrSettingTask() {
		if (Strings.isEmpty(ivritem.getWelcoming())
				|| Strings.isEmpty(ivritem.getSerial())
				|| Strings.isEmpty(ivritem.getForward())) {
			D.tl(mContext, "您还有内容未填写");
			return;
		}
		userenterpriseivrsettingtask = new UserEnterpriseIvrSettingTask(
				mContext, true, ivritem.getActive(), ivritem.getId(),
				ivritem.getWelcoming(), ivritem.getSerial(),
				ivritem.getForward(), "false", ivritem.getNewPhone()) {
		};
		// Progress stays up after the request so it also covers the follow-up query; error and
		// cancel dismiss it here, and success leaves it to Ivrquerry.
		userenterpriseivrsettingtask.setAutoDismissProgress(false);
		userenterpriseivrsettingtask
				.execute(new UserEnterpriseIvrSettingTask.NetListener() {

					@Override
					public void onError(String code, String errTitle,
							String errMsg) {
						userenterpriseivrsettingtask.dismissProgress();
						DialogUtil
								.showErrorDialog(IvrEditorActivity.this,
										errTitle, errMsg);

					}

					@Override
					public void onCancelled() {
						userenterpriseivrsettingtask.dismissProgress();
					}

					@Override
					public void onSuccess(String tip) {
						// Shows the server's tip, then runs the IVR query before closing.
						D.tl(mContext, tip);
						Ivrquerry();
					}
				});
	}

	/**
	 * Runs after a successful setting. Every outcome dismisses the setting task's progress, so
	 * userenterpriseivrsettingtask must already be assigned. Only success finishes the activity;
	 * on error the dialog is shown and the screen stays open.
	 */
	private void Ivrquerry() {
		UserEnterpriseIvrQueryTask task = new UserEnterpriseIvrQueryTask(
				mContext, false);
		task.execute(new UserEnterpriseIvrQueryTask.NetListener() {

			@Override
			public void onError(String code, String errTitle, String errMsg) {
				DialogUtil
						.showErrorDialog(IvrEditorActivity.this, errTitle,
								errMsg);
				userenterpriseivrsettingtask.dismissProgress();
			}

			@Override
			public void onCancelled() {
				userenterpriseivrsettingtask.dismissProgress();
			}

			@Override
			public void onSuccess(JSONObject object) {
				userenterpriseivrsettingtask.dismissProgress();
				finish();
			}
		});
	}
}
