/*
 * Builds the settings screen: it binds the layout views, fills the account, bound-number and
 * version labels from LogicSetting and the stored BoxUser, and wires taps to the update, logout or
 * login, share, feedback and about actions. Sharing follows a fixed order. A share tap initialises
 * ShareSDK and the three Platform fields, then opens a SelectPicPopupWindow. The popup calls back
 * onWei, onWeiShare or onSina, which run a SharePlatform subclass. The platform's result comes
 * back through the PlatformActionListener methods, which post a code to mHld so a toast is shown.
 */
package net.ot24.t2f.box.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.NetUtils;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.view.SelectPicPopupWindow;
import net.ot24.t2f.box.util.LogicSetting;

/**
 * Acts as the popup's callback target for the share choices and as the ShareSDK listener for every
 * platform that initShareSDK registers.
 */
public class SettingActivity extends BaseActivity implements SelectPicPopupWindow.onLister, PlatformActionListener{

	private RelativeLayout settingShare, settingfankui;
	private RelativeLayout settingAbout;
	private SelectPicPopupWindow menuWindow;
	private TextView textNumber;
	private TextView setting_call_number;
	private TextView settingExit;
	private LinearLayout setting_number;
	private LinearLayout setting_ver_linear;
	private TextView text_ver;
	private TextView setting_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView and initUi, because both look up their views by
		// id in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		initUi();
	}

	/**
	 * Labels and click state are computed once here, from onCreate; onResume does not recompute
	 * them, so a login done in LoginActivity appears only when this activity is created again.
	 */
	private void initUi() {
		settingShare = (RelativeLayout) findViewById(R.id.setting_share);
		textNumber = (TextView) findViewById(R.id.setting_text_number);
		settingfankui = (RelativeLayout) findViewById(R.id.setting_fankui);
		setting_call_number = (TextView) findViewById(R.id.setting_call_number);
		settingAbout = (RelativeLayout) findViewById(R.id.setting_about);
		settingExit = (TextView) findViewById(R.id.setting_exit_text);
		setting_number = (LinearLayout) findViewById(R.id.setting_number_linear);
		setting_ver_linear = (LinearLayout) findViewById(R.id.setting_ver_linear);
		text_ver = (TextView) findViewById(R.id.setting_app_ver);
		setting_text = (TextView) findViewById(R.id.setting_app_text);
		// The literal "1.1.2" here, in the click check and in the label below is the installed version;
		// all three must change together, or the screen will offer an update to the current build.
		if(LogicSetting.getOnlineAppVer().trim().equals("1.1.2")){
			setting_text.setText("已是最新版本");
			setting_ver_linear.setClickable(false);
		}else{
			setting_text.setText("有最新版本 点击更新");
			setting_ver_linear.setClickable(true);
		}
		text_ver.setText("V1.1.2");
		// The online version is read again at tap time, so a tap does nothing when it matches the
		// installed build, whatever the view's clickable state.
		setting_ver_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LogicSetting.getOnlineAppVer().trim().equals("1.1.2")){
					
				}else{
					// When getNetState returns 1, the user is offered the network settings instead
					// of the download prompt.
					if (NetUtils.getNetState(mContext)==1) {
						Et.QDialog.show(new MyDialog(mContext, true).setTitle(Runtimes.getContext()
								.getString(EtR.getStringId("basetask_no_network")))
								.setMessage(Runtimes.getContext()
										.getString(EtR.getStringId("basetask_censor_network")))
								.setOkButtomText(Runtimes.getContext()
										.getString(EtR.getStringId("callbase_go_setting"))).createConfirmDialog(new MyDialog.ConfirmListener() {
											
											@Override
											public void ok() {
												Intent intent = null;
												// Above API 10 the public wireless-settings action
												// is used; older releases are reached by naming the
												// Settings app's WirelessSettings component
												// explicitly.
												if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
													intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
												} else {
													intent = new Intent();
													ComponentName component = new ComponentName("com.android.settings",
															"com.android.settings.WirelessSettings");
													intent.setComponent(component);
													intent.setAction(Intent.ACTION_VIEW);
												}
												// The new-task flag is added on both branches before
												// mContext starts the settings screen.
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
											}
										}));
					}else{
						String str = LogicSetting.getAppHint();
						// A null or empty server hint falls back to a fixed message, so the dialog
						// never shows a blank body.
						if(str==null||str.length()<=0){
							str="有新版本";
						}
						Et.QDialog.show(new MyDialog(SettingActivity.this).setTitle("提示").setMessage(str).createConfirmDialog(new MyDialog.ConfirmListener() {
							
							@Override public void ok() {
								String u = "";
								// An empty stored app URL falls back to the built-in address;
								// whichever address is chosen opens in any app that handles
								// ACTION_VIEW for it.
								if(Strings.isEmpty(LogicSetting.getAppUrl())){
									u = "http://www.vendor.example/?appid=boxapp&p=1";
								}else{
									u = LogicSetting.getAppUrl();
								}
								Uri uri = Uri.parse(u);  
								Intent it = new Intent(Intent.ACTION_VIEW, uri);  
								startActivity(it);
							}
						}));
					}
				}
			}
		});
	    setting_number.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				// The user counts as logged in only when both uid and pwd are non-empty; the same
				// test, inverted, sets the labels below.
				if(!Strings.isEmpty(LogicSetting.getUid()) && !Strings.isEmpty(LogicSetting.getPwd())){
					// Logout asks for confirmation first; on OK it blanks uid and pwd, resets all
					// three labels to their logged-out text, and deletes ChartsItem and BoxUser
					// rows, so the next visit shows the logged-out state.
					Et.QDialog.show(new MyDialog(SettingActivity.this).setTitle("提示").setMessage("您确定退出当前账号?").createConfirmDialog(new MyDialog.ConfirmListener() {
						
						@Override public void ok() {
							LogicSetting.setUid("");
							LogicSetting.setPwd("");
							setting_call_number.setText("998号码");
							settingExit.setText("未登录");
							textNumber.setText("未设置");
							Et.DB.deleteByWhere(ChartsItem.class, "");
							Et.DB.deleteByWhere(BoxUser.class, "");
						}
					}));
				}else{
					startActivity(new Intent(mContext, LoginActivity.class));   
				}
			}
		});
	    // This is the same credential test as in the click handler; either value being empty gives
	    // the logged-out labels.
	    if(Strings.isEmpty(LogicSetting.getUid()) || Strings.isEmpty(LogicSetting.getPwd())){
	    	setting_call_number.setText("998号码");
			settingExit.setText("未登录");   
	    }else{
	    	setting_call_number.setText(LogicSetting.getUid());
			settingExit.setText("退出");
	    }
	    // A null or empty active number from the stored BoxUser shows the "not set" label.
	    if(!(BoxUser.getFromDB().getActiveNumber()==null)&&BoxUser.getFromDB().getActiveNumber().length()>0){
			textNumber.setText(BoxUser.getFromDB().getActiveNumber());
		}else{
			textNumber.setText("未设置"); 
		}
	    settingShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShareSDK is initialised on every tap, reassigning the three Platform fields
				// before the popup can call onWei, onWeiShare or onSina.
				initShareSDK(mContext);
				menuWindow = new SelectPicPopupWindow(SettingActivity.this);
				// The popup is anchored to the bottom centre of the setting_linears view with no
				// offset.
				menuWindow.showAtLocation(
						(View) findViewById(R.id.setting_linears), Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		settingfankui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					fankui();
			}
		});
		settingAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
						AboutActivity.class));
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.view_title)).setText("设置");
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Turns on notification-bar alerts for new replies, shows the back button and opens the
	 * feedback screen, then installs a listener that moves the phone field into and out of the
	 * contact map.
	 */
	private void fankui() {
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.NotificationBar);
		UMFeedbackService.setGoBackButtonVisible();
		UMFeedbackService.openUmengFeedbackSDK(this);
		FeedBackListener listener = new FeedBackListener() {
			@Override
			public void onSubmitFB(Activity activity) {
                // The phone entered on the feedback screen is sent as the "phone" contact and
                // restored from it in onResetFB.
                EditText qqText = (EditText)activity.findViewById(R.id.feedback_phone);

                Map<String, String> contactMap = new HashMap<String, String>();
                contactMap.put("phone",qqText.getText().toString());
                UMFeedbackService.setContactMap(contactMap);

			}

			@Override
			public void onResetFB(Activity activity, Map contactMap,
					Map remarkMap) {
                EditText qqText = (EditText)activity.findViewById(R.id.feedback_phone);
                // A null contact map leaves the phone field as it is.
                if(contactMap != null){
                   qqText.setText(contactMap.get("phone")+"");
                }

			}
		};
		UMFeedbackService.setFeedBackListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
	}
	
	 /// 分享 ///////////////////////////////////////////////////////////////////////////////////////
	Platform wxComments;
	/**
	 * The three Platform fields stay null until initShareSDK runs; the share() methods below read
	 * them directly.
	 */
	Platform wxfriend;
	Platform sinaBlog;

	/**
	 * 微信好友
	 */
	public class WXShare extends SharePlatform {
		/**
		 * Of the three shares, only this friend share sets a url; the title and text come from
		 * string resources.
		 */
		void share() {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.title = mContext.getString(R.string.share_wx_title);
			sp.text = mContext.getString(R.string.recommend_content) + " " + mContext.getString(R.string.config_officialWebsite);
			sp.shareType = 4;
			sp.url = mContext.getString(R.string.config_officialWebsite);
			wxfriend.share(sp);
		}
	}

	/**
	 * 微信朋友圈
	 */
	public class WXComments extends SharePlatform {
		/**
		 * It uses the same title and text as the friend share but a different shareType and no
		 * url.
		 */
		void share() {

			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.title = mContext.getString(R.string.share_wx_title);
			sp.text = mContext.getString(R.string.recommend_content) + " " + mContext.getString(R.string.config_officialWebsite);
			sp.shareType = 1;
			wxComments.share(sp);
		}
	}

	/**
	 * 微博
	 */
	public class SinaBlogShare extends SharePlatform {
		/**
		 * Weibo gets only the text, which is the recommendation plus the website address.
		 */
		void share() {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = mContext.getString(R.string.recommend_content) + " " + mContext.getString(R.string.config_officialWebsite);
			sinaBlog.share(sp);
		}
	}

	/**
	 * Each subclass reads a Platform field of the enclosing activity, so share() needs
	 * initShareSDK to have run first.
	 */
	public abstract class SharePlatform {
		abstract void share();
	}

	@SuppressLint("HandlerLeak")
	Handler mHld = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				D.t(mContext, R.string.share_wx_error);
			} else if (msg.what == 1) {
				D.t(mContext, "分享间隔时间过短 请稍后分享");
			} else if (msg.what == 2) {
				D.t(mContext, R.string.share_tencent_info);
			} else {
				D.td(mContext, "onCancel");
			}
		};
	};

	/**
	 * Each of the three platforms reports back to this activity, so its results reach onComplete,
	 * onError or onCancel.
	 */
	void initShareSDK(Context context) {
		ShareSDK.initSDK(context);
		wxfriend = ShareSDK.getPlatform(context, Wechat.NAME);
		wxfriend.setPlatformActionListener(this);
		wxComments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wxComments.setPlatformActionListener(this);
		sinaBlog = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sinaBlog.setPlatformActionListener(this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The soft keyboard is hidden before the cancel toast is queued; code 3 falls to the
		// handler's last branch.
		InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && imm.isActive()){
			imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mHld.sendEmptyMessage(3);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && imm.isActive()){
			imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Code 2 shows the share_tencent_info toast for every platform, after the keyboard has
		// been hidden.
		mHld.sendEmptyMessage(2);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The error is printed, then the platform name picks the code: "Wechat" or "WechatMoments"
		// gives 0, and anything else, such as Weibo, gives 1.
		t.printStackTrace();
		String platName = platform.getName();
		if (platName.equals("Wechat") || platName.equals("WechatMoments")) {
			mHld.sendEmptyMessage(0);
		} else {
			mHld.sendEmptyMessage(1);
		}
	}

	@Override
	public void onWei() {
		// menuWindow is set by the share tap in initUi and is closed after the share starts.
		SharePlatform item = new WXComments();
		item.share();
		menuWindow.dismiss();
	}

	@Override
	public void onWeiShare() {
		SharePlatform item = new WXShare();
		item.share();
		menuWindow.dismiss();

	}

	@Override
	public void onSina() {
		SharePlatform item = new SinaBlogShare();
		item.share();
		menuWindow.dismiss();
	}

	@Override
	public void close() {
		// The popup's own close callback only dismisses it; no share runs.
		menuWindow.dismiss();
	}
}
