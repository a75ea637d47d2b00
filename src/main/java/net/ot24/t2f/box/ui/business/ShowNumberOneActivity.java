/*
 * Lets the user choose which number callers see: hidden, the active number, one of the user's big
 * numbers, or another number. initData builds these choices in that fixed order from BoxUser and
 * LogicSetting. It also works out select, the index of the current choice, from the stored show
 * number. refeshList rebuilds the rows and the adapter on each resume and after user info loads.
 * Tapping a row sends that choice through UserDisplayTask, except the other-number row, which
 * opens ShowNumberTwoActivity.
 */
package net.ot24.t2f.box.ui.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
import net.ot24.t2f.box.ui.adapter.ShowNumberListViewAdapter;
import net.ot24.t2f.box.util.DialogUtil;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;

/**
 * 来电显示
 */
public class ShowNumberOneActivity extends BaseActivity {
	/**
	 * One row: the number to show, its label, and a type code: "0" hidden, "1" active number, "2"
	 * big number, "3" other number.
	 */
	public class ShowPhone {
		public String showPhone;
		public String tip;
		public String type;

		public ShowPhone(String showPhone, String tip, String type) {
			super();
			this.showPhone = showPhone;
			this.tip = tip;
			this.type = type;
		}

	}

	private ListView show_number_listview;
	/**
	 * Rows in fixed order: index 0 hidden, index 1 active number, then one row per big number,
	 * then the other-number row last. With two big numbers the size is 5 and the other row is
	 * index 4.
	 */
	private List<ShowPhone> ShowPhoneList = new ArrayList<ShowPhone>();
	private ShowNumberListViewAdapter adapter;

	// 0:隐藏、1登录号码、2大号码、3其他号码
	private int select = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_one);
		getUserInfo(true);
		initTitle();
		initData();
		initListView();
	}

	private void initListView() {
		View foot = getLayoutInflater().inflate(R.layout.list_footer, null);
		show_number_listview = (ListView) findViewById(R.id.show_number_listview);
		// The footer adds one row after the items, so the ListView has ShowPhoneList.size() + 1
		// rows. It is not clickable, having no row behind it.
		show_number_listview.addFooterView(foot, null, false);
		adapter = new ShowNumberListViewAdapter(mContext, ShowPhoneList, select);
		show_number_listview.setAdapter(adapter);

		show_number_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int position, long id) {
				// 先找出checkBox
				adapter.clearCheckBoxes();
				CheckBox show_number_item_checkbox = (CheckBox) itemClicked
						.findViewById(R.id.show_number_check_box);
				adapter.setSelectShowNumber(position);
				adapter.clearLastTextView();
				TextView has_number_number = (TextView) itemClicked
						.findViewById(R.id.show_number_number);
				has_number_number.setTextColor(Color.parseColor("#EB6000"));
				show_number_item_checkbox.setChecked(true);
				if (show_number_item_checkbox.isChecked()) {
					setShowNumberHander(position);
				}
			}
		});
	}

	/**** 设置显示号码 ****/
	private void setShowNumberHander(int position) {
		ShowPhone showNumber = ShowPhoneList.get(position);
		// Types "0", "1" and "2" send the row's number and type at once, with an empty verify code
		// and id. Type "3" sends nothing here and opens ShowNumberTwoActivity instead.
		if (showNumber.type.equals("0")) {
			setshowNumber(showNumber.showPhone,showNumber.type,"","");
		} else if (showNumber.type.equals("1")) {
			setshowNumber(showNumber.showPhone,showNumber.type,"","");
		} else if (showNumber.type.equals("3")) {
			Intent intent = new Intent(mContext, ShowNumberTwoActivity.class);
			startActivity(intent);
			return;
		} else {//大号码
			setshowNumber(showNumber.showPhone,showNumber.type,"","");
		}
	}

	private void initData() {
		// Cleared first because initData runs on every refresh; without this, rows would pile up.
		ShowPhoneList.clear();
		ShowPhoneList.add(new ShowPhone("0", "隐藏号码", "0"));
		ShowPhoneList.add(new ShowPhone(BoxUser.getFromDB().getActiveNumber(),
				"密保号码", "1"));
		List<BigNumber> list = BoxUser.getFromDB().getBigNumberObj();
		for (BigNumber obj : list) {
			ShowPhoneList.add(new ShowPhone(obj.getFormat(), obj
					.getI18n(), "2"));
		}
		// If a number was submitted before (isShowTip), the other row shows it with the
		// under-review label; otherwise that row starts empty.
		if(isShowTip()){
			ShowPhoneList.add(new ShowPhone(LogicSetting.getBoxshowNumber(), "其他号码（审核中）", "3"));
		}else{
			ShowPhoneList.add(new ShowPhone("", "其他号码", "3"));
		}
		initSelectShowNumberByBoxUser();
	}

	private void initTitle() {
		findViewById(R.id.view_title_back_lyt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.view_title)).setText("显号设置");
	}

	private void setshowNumber(final String number,final String type,String verifycode,String veriyId) {
		new UserDisplayTask(mContext, true, number,type,verifycode,veriyId)
				.execute(new UserDisplayTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						
						// For type "3" the number is also kept in LogicSetting, and isShowTip
						// later reads that as a submitted number.
						if(type.equals("3")){
							LogicSetting.setBoxshowNumber(number);
							Et.QDialog.show(new MyDialog(ShowNumberOneActivity.this.mContext).setTitle("提示")
									.setMessage(msg, 0).createInfoDialog(
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}));
									
						}else{
							D.tl(ShowNumberOneActivity.this.mContext, msg);
						}
						if (number.equals("0")) {
						}
						BoxUser boxuser = BoxUser.getFromDB();
						// Dashes are removed before storing: "400-123-4567" becomes "4001234567",
						// the form that initSelectShowNumberByBoxUser compares against.
						boxuser.setShowNumber(number.replaceAll("-", ""));
						Et.DB.update(boxuser);
					}

					@Override
					public void onError(String rel, String title, String msg) {
						DialogUtil.showErrorDialog(ShowNumberOneActivity.this,title, msg);
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	
	/**
	 * 根据boxuser 信息初始化SelectShowNumber
	 */
	private void initSelectShowNumberByBoxUser(){
		BoxUser boxuser = BoxUser.getFromDB();
		String showNumber = boxuser.getShowNumber();
		D.i("showNumber  == " + boxuser);
		D.i("showNumber  == " + showNumber);
		// The checks run in order. A match with the active number gives 1, then an empty or "0"
		// number gives 0, then the big numbers are tried, and anything else goes to the last row.
		if (showNumber.equals(boxuser.getActiveNumber())) {
			select = 1;
		} else if (Strings.isEmpty(showNumber) || showNumber.equals("0")) {
			select = 0;
		} else {
			if (isBindNumber(showNumber)) {
				D.i("binNumber 2 ==  #" + showNumber + "#");
				setSelectFromBindNumber(showNumber);
			} else {
				// An unmatched number is taken as the other number. The last row gets it with the
				// plain label, replacing any under-review label set in initData.
				select = ShowPhoneList.size() - 1;
				ShowPhone temp = ShowPhoneList.get(ShowPhoneList.size() - 1);
				temp.showPhone = showNumber;
				temp.tip = "其他号码";
			}
		}
	}
	
	private void setSelectFromBindNumber(String showNumber) {
		D.i("binNumber 2 ==  #" + showNumber + "#");
		// The loop starts at 2 to skip the hidden and active rows, and each row's number loses its
		// dashes before the comparison. If nothing matches, select keeps its earlier value.
		for (int i = 2; i < ShowPhoneList.size(); i++) {
			String binNumber = ShowPhoneList.get(i).showPhone;
			binNumber = binNumber.replaceAll("-", "");
			D.i("binNumber  == " + binNumber);
			if (binNumber.equals(showNumber)) {
				select = i;
				break;
			}
		}
	}
	
	/**
	 * 判断为被审核过绑定号码
	 */
	private boolean isBindNumber(String showNumber2) {
		BoxUser boxuser = BoxUser.getFromDB();
		String[] list = boxuser.getBigNumberFormat();
		boolean isbindNumber = false;
		// Compares the dash-free form of each getBigNumberFormat entry with the stored number; an
		// empty array gives false.
		for (String number : list) {
			String bignumber = number.replaceAll("-", "");
			D.i("binNumber 2 ==  #" + bignumber + "# showNumber2 #" + showNumber2 + "#");
			D.i("binNumber 2 ==  #" + bignumber.equals(showNumber2) + "#");
			if (bignumber.equals(showNumber2)) {
				isbindNumber = true;
				break;
			}
		}
		D.i("binNumber 2 ==  #" + isbindNumber + "#");
		return isbindNumber;
	}
	
	
	/**
	 * 判断提交过显示号码
	 */
	private boolean isShowTip() {
		D.i("binNumber 3 ==  #" +LogicSetting.getBoxshowNumber()+ "#");
		if (LogicSetting.getBoxshowNumber() != null && LogicSetting.getBoxshowNumber().length()>0) {
			return true;
		} else {
			return false;
		}
	}
	
	private void refeshList(){
		initData();
		// A new adapter is needed because both the rows and select are passed in only when the
		// adapter is built.
		adapter = new ShowNumberListViewAdapter(mContext, ShowPhoneList, select);
		show_number_listview.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this rebuilds the list once more, right after initListView built it in
		// onCreate.
		refeshList();
	}
	
	public void getUserInfo(boolean show) {
		new UserInfoTask(mContext, show)
				.execute(new UserInfoTask.NetListener() {
					@Override
					public void onSuccess(JSONObject response) {
						// A successful load rebuilds the rows and select from BoxUser again.
						refeshList();
					}

					@Override
					public void onError(String rel, String title, String msg) {
					}

					@Override
					public void onCancelled() {

					}
				});
		D.i("BoxUser"+BoxUser.getFromDB().toString());
	}
}
