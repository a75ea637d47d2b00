/*
 * Home screen activity: it shows the signed-in user or a login prompt, the balance, a two-page
 * chart pager with a seven-day total, and a six-entry grid that opens feature screens. onCreate
 * starts a user-info task, binds the views, builds the grid list and listeners, and only then
 * attaches the chart adapter. The adapter's data callback and page changes redraw the header
 * through updateChartsTitleAndTotal. The select field remembers the visible chart page, so later
 * refreshes show the matching line or column totals. Login state is reread from LogicSetting on
 * each check, and the back key exits the process.
 */
package net.ot24.t2f.box.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.debug.DebugActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.entity.MainBusiness;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.ui.adapter.ChartsPagerSelfAdapter;
import net.ot24.t2f.box.ui.adapter.MainAdapter;
import net.ot24.t2f.box.ui.business.BindingMangerActivity;
import net.ot24.t2f.box.ui.business.ForwardOneActivity;
import net.ot24.t2f.box.ui.business.ShowNumberOneActivity;
import net.ot24.t2f.box.ui.callrecord.CdrCall;
import net.ot24.t2f.box.ui.charge.PreferentialActivity;
import net.ot24.t2f.box.ui.ivr.IvrOneActivity;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.setting.SettingActivity;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;

/**
 * 此类是软件首页内容展示界面
 */
public class Main extends BaseActivity {
	private MainAdapter myAdapter;
	/**
	 * Built by initDate; its index equals the grid position, which the item-click listener uses to
	 * pick the target activity.
	 */
	private List<MainBusiness> list;
	private GridView gridView;
	private TextView login;
	private TextView balame_value;
	private TextView main_num_text;
	private TextView charts_value;
	private LinearLayout linearLogin;
	private ImageView page1;
	private ImageView page2;
	private ImageView setting;

	private ViewPager charts_viewpager;
	private TextView main_billed;
	private TextView main_balame;
	private ChartsPagerSelfAdapter adapter;
	private ImageView login_tip_image;
	private int select = 0;// 标记首页viewpager当前滚动到的位置

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The listener passed by getUserInfo ignores every result, so the views below show
		// whatever BoxUser the database already holds.
		getUserInfo(false);
		// initUi must run before initDate, which attaches listeners to the views found here, and
		// list must exist before it is handed to MainAdapter.
		initUi();
		initDate();
		myAdapter = new MainAdapter(Main.this, list);
		gridView.setAdapter(myAdapter);

		// onResume calls adapter.updateView, which relies on this adapter having been created here
		// first.
		initViewpagerView();

	}

	/**
	 * Besides finding views, it marks page one as current in the indicator dots, giving page1 the
	 * main_page2 drawable as onPageSelected does for position 0. It then fills the header for the
	 * line chart and the login area.
	 */
	public void initUi() {
		gridView = (GridView) findViewById(R.id.main_gridview);
		login = (TextView) findViewById(R.id.main_view_title);
		setting = (ImageView) findViewById(R.id.button_title_main);
		charts_viewpager = (ViewPager) findViewById(R.id.charts_viewpager);
		linearLogin = (LinearLayout) findViewById(R.id.main_linear_login);
		main_billed = (TextView) findViewById(R.id.main_billed);
		main_balame = (TextView) findViewById(R.id.main_balame);
		balame_value = (TextView) findViewById(R.id.balame_value);
		main_num_text = (TextView) findViewById(R.id.main_num_text);
		charts_value = (TextView) findViewById(R.id.charts_value);
		login_tip_image = (ImageView) findViewById(R.id.login_tip_image);
		page1 = (ImageView) findViewById(R.id.main_page1);
		page2 = (ImageView) findViewById(R.id.main_page2);
		page1.setBackgroundResource(R.drawable.main_page2);
		page2.setBackgroundResource(R.drawable.main_page1);

		updateChartsTitleAndTotal("line");
		checkLogin();

	}

	/**
	 * Treats the user as signed in only when both uid and password are non-empty. In that case it
	 * shows the uid and hides the tip image; otherwise it shows the login prompt and the tip.
	 */
	private void checkLogin() {
		if (Strings.isEmpty(LogicSetting.getUid()) || Strings.isEmpty(LogicSetting.getPwd())) {
			login.setText("点击登录");
			login_tip_image.setVisibility(View.VISIBLE);
		} else {
			login.setText(LogicSetting.getUid());
			login_tip_image.setVisibility(View.GONE);
		}
	}

	/**
	 * type is "line" for the first chart page and "column" for any other page, and each getter
	 * runs its own database query for that type. Empty values fall back to per-type defaults; for
	 * example, with no "line" row the screen shows "7日消费", "0.00" and "元". The balance and its
	 * unit are read from BoxUser.getFromDB().
	 */
	private void updateChartsTitleAndTotal(String type) {
		String title = getChartsItemTitle(type);
		String total = getChartsItemTotal(type);
		String unit = getChartsItemUnit(type);

		if (type.equals("line")) {
			setTextViewText(main_num_text, title, "7日消费");
			setTextViewText(main_billed, total, "0.00");
			setTextViewText(charts_value, unit, "元");

		} else {
			setTextViewText(main_num_text, title, "7日通话");
			setTextViewText(main_billed, total, "0.00");
			setTextViewText(charts_value, unit, "分钟");
		}
		setTextViewText(main_balame, BoxUser.getFromDB().getBalance(), "0.00");
		setTextViewText(balame_value, BoxUser.getFromDB().getUnit(), "元");
	}

	/**
	 * Writes defaultStr whenever Strings.notEmpty rejects str, so a missing database value never
	 * leaves the view with stale text.
	 */
	private void setTextViewText(TextView tv, String str, String defaultStr) {
		if (Strings.notEmpty(str)) {
			tv.setText(str);
		} else {
			tv.setText(defaultStr);
		}
	}

	/**
	 * Each of these three getters returns "" when no ChartsItem row matches type; setTextViewText
	 * then replaces that with its default.
	 */
	private String getChartsItemTotal(String type) {
		String total = "";
		ChartsItem item = getChartstItem(type);
		if (item != null) {
			total = item.getTotal();
		}
		return total;
	}

	private String getChartsItemTitle(String type) {
		String title = "";
		ChartsItem item = getChartstItem(type);
		if (item != null) {
			title = item.getTitle();
		}
		return title;
	}

	private String getChartsItemUnit(String type) {
		String unit = "";
		ChartsItem item = getChartstItem(type);
		if (item != null) {
			unit = item.getValueName();
		}
		return unit;
	}

	/**
	 * Loads every ChartsItem whose _type matches type through LIKE and returns the first, or null
	 * when none match. Callers in this class pass only the literals "line" and "column".
	 */
	private ChartsItem getChartstItem(String type) {
		List<ChartsItem> list = Et.DB.findAllByWhere(ChartsItem.class, "_type like '" + type + "'");
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Binds the chart pager and wires two listeners. The adapter's data-update callback rereads
	 * the header values, and page selection swaps the title set and the indicator dots. The scroll
	 * callbacks only log.
	 */
	private void initViewpagerView() {
		adapter = new ChartsPagerSelfAdapter(mContext);
		charts_viewpager.setAdapter(adapter);
		adapter.setdataUpdateLisener(new ChartsPagerSelfAdapter.dataUpdateLisener() {

			@Override
			public void dataUpdate() {
				refreshBalameAndCharts();
			}
		});

		charts_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				D.i(Main.this, "==" + position);
				// Position 0 is the line chart, and any other position is treated as the column
				// chart. select stores the position so that refreshBalameAndCharts later picks the
				// same type.
				if (position == 0) {
					select = 0;
					updateChartsTitleAndTotal("line");
					page1.setBackgroundResource(R.drawable.main_page2);
					page2.setBackgroundResource(R.drawable.main_page1);
				} else {
					select = position;
					updateChartsTitleAndTotal("column");
					page1.setBackgroundResource(R.drawable.main_page1);
					page2.setBackgroundResource(R.drawable.main_page2);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				D.i(Main.this, arg0 + "--" + arg1 + "---" + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				D.i(Main.this, "++" + arg0);
			}
		});
	}

	/**
	 * Rereads the title, total and unit for the page recorded in select, then the balance and its
	 * unit from the stored user.
	 */
	private void refreshBalameAndCharts() {

		if (select == 0) {
			updateChartsTitleAndTotal("line");
		} else {
			updateChartsTitleAndTotal("column");
		}

		D.i("####" + BoxUser.getFromDB());
		setTextViewText(main_balame, BoxUser.getFromDB().getBalance(), "0.00");
		setTextViewText(balame_value, BoxUser.getFromDB().getUnit(), "元");
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume on every return to this screen, for example after
		// LoginActivity, so the uid, balance and charts reflect changes made elsewhere.
		checkLogin();
		refreshBalameAndCharts();
		adapter.updateView();

		super.onResume();
	}

	void initDate() {
		// Six entries in display order, each with a label, an icon and a target activity class.
		list = new ArrayList<MainBusiness>();
		for (int i = 0; i < 6; i++) {
			MainBusiness b = new MainBusiness();

			if (i == 0) {
				b.setText("通话记录");
				b.setImgId(R.drawable.box_call);
				b.setCal(CdrCall.class);
			} else if (i == 1) {
				b.setText("充值优惠");
				b.setCal(PreferentialActivity.class);
				b.setImgId(R.drawable.box_alance);
			} else if (i == 2) {
				b.setText("号码管理");
				b.setImgId(R.drawable.box_context);
				b.setCal(BindingMangerActivity.class);
			} else if (i == 3) {
				b.setText("去电显号");
				b.setImgId(R.drawable.box_shownumber);
				b.setCal(ShowNumberOneActivity.class);
			} else if (i == 4) {
				b.setText("呼叫转移");
				b.setImgId(R.drawable.box_forward);
				b.setCal(ForwardOneActivity.class);
			} else if (i == 5) {
				b.setText("虚拟总机");
				b.setImgId(R.drawable.box_ivr);
				b.setCal(IvrOneActivity.class);
			}

			list.add(b);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every grid entry requires a login. Without both uid and password, a confirm
				// dialog is shown through Et.QDialog and confirming opens LoginActivity; otherwise
				// the entry's own activity starts.
				if (Strings.isEmpty(LogicSetting.getUid()) || Strings.isEmpty(LogicSetting.getPwd())) {
					Et.QDialog.show(new MyDialog(Main.this).setTitle("提示").setMessage("您还未登录！").createConfirmDialog(new MyDialog.ConfirmListener() {

						@Override
						public void ok() {
							Intent intent = new Intent(Main.this, LoginActivity.class);
							startActivity(intent);
						}
					}));
				} else {
					Intent intent = new Intent(Main.this, list.get(position).getCal());
					startActivity(intent);
				}

			}
		});

		linearLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the login area opens LoginActivity only when the user is not signed in;
				// otherwise it only logs.
				if (Strings.isEmpty(LogicSetting.getUid()) || Strings.isEmpty(LogicSetting.getPwd())) {
					Intent intent = new Intent(Main.this, LoginActivity.class);
					startActivity(intent);
				} else {
					D.i("已经登录 不处理事件");
				}

			}
		});
		/** 启动Debug页面 **/
		linearLogin.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// The debug screen opens only when the build channel equals the channel configured
				// for it. Returning false leaves the long press unconsumed.
				if (Et.config_debug_activity_channel().equals(EtBuildConfig.CHANNEL)) {
					Intent debugIntent = new Intent(Main.this, DebugActivity.class);
					debugIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(debugIntent);
				}
				return false;
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, SettingActivity.class));
			}
		});

	}

	/**
	 * Time of the last back press that showed the exit toast, with 0 meaning none yet. TOASTLONG
	 * is the window in milliseconds for the second press.
	 */
	long backKeytime = 0;
	final long TOASTLONG = 2500;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了退出键，并且不是多次按（首先按的方式，变长也算多次）
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
			// Returns true for each first back press, so the default back handling never finishes
			// the activity; every other key goes to the superclass.
			if (!exitByPackName("net.ot24.et.international")) {
				exitByToast();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 通过接收一个包名，实行退出操作。
	 * 
	 * @param packName
	 *            需要控制实现专项功能的包名
	 * @return 是否已经按照包名的标准退出了
	 */
	private boolean exitByPackName(String packName) {
		// Compares against the application's own package name. On a match, the activity finishes
		// and the process is killed at once, without the confirmation toast.
		if (getApplication().getPackageName().equals(packName)) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return false;
	}

	/**
	 * 退出操作（两次Toast）
	 */
	private void exitByToast() {
		// 如果两次按下时间差超过了长时间，则给予提示。否则，退出
		if ((System.currentTimeMillis() - backKeytime) > TOASTLONG) {
			// No toast is shown while the activity is already finishing.
			if (isFinishing()) {
				return;
			}
			Toast.makeText(Main.this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
			backKeytime = System.currentTimeMillis();

		} else {
			finish();
			// Killing the process after finish ends the app outright rather than leaving it
			// running in the background.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 更新用户信息
	 */
	public void getUserInfo(boolean show) {
		// show is passed to UserInfoTask, and all three callbacks are empty, so this method
		// updates no view. The log line below runs right after execute is called and reads
		// whatever BoxUser the database holds at that moment.
		new UserInfoTask(mContext, show).execute(new UserInfoTask.NetListener() {

			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onError(String code, String title, String msg) {

			}

			@Override
			public void onCancelled() {

			}

		});
		D.i("BoxUser" + BoxUser.getFromDB().toString());
	}
}
