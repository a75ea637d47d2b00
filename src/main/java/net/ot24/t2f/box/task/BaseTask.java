/*
 * Shared base for the box's server tasks: it builds the common request envelope and routes every
 * response. initCommonRequest adds api, an incrementing serial, the session and a "ctx" block of
 * account, app, version and device data. handleResponse records app upgrade info first. It then
 * either sends a non-zero code through handleCommonError and onError, or calls the subclass
 * onSuccess and stores ctx sections such as activity, ad and paylist in LogicSetting and SDB.
 * firstParseOnSuccess decides whether onSuccess runs before or after that ctx parsing, and the
 * remaining overrides show dialogs for network, HTTP and format failures and own the progress
 * dialog.
 */
package net.ot24.t2f.box.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.db.SDB;
import net.ot24.et.http.Session;
import net.ot24.et.task.EtTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;
import net.ot24.t2f.box.entity.Recharge;
import net.ot24.t2f.box.entity.User;
import net.ot24.t2f.box.task.error.ErrorCode;
import net.ot24.t2f.box.ui.view.MyProcess;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask extends EtTask {
	
	/**
	 * Static, so one counter is shared by all tasks in the process. Math.random()*9000+1000 cast
	 * to int seeds it once in 1000..9999.
	 */
	static volatile int serial;
    static {
        serial = (int)(Math.random() * 9000.0D + 1000D);
    }
    
    
	/**
	 * Reloaded from the database in initCommonRequest and parseUsertype, and written back by
	 * parseActivityInfo through Et.DB.update.
	 */
	public User mUser;
	/**
	 * True runs onSuccess and parseUsertype before the ctx sections are stored; false runs them
	 * after.
	 */
	boolean firstParseOnSuccess = true;
	
    public BaseTask(Context context, String path, boolean showLoading) {
        // Defaults to zipLib compression; the second constructor lets subclasses choose the zip
        // type and key. Both set the loading text from the basetask_load string resource.
        super(context, path, showLoading, Session.ZipType.zipLib, "BASE64_KEY_PLACEHOLDER");
        setProcessMessage(context.getString(EtR.getStringId("basetask_load")));
    }
    public BaseTask(Context context, String path, boolean showLoading, Session.ZipType zipType, String base64key) {
        super(context, path, showLoading, zipType, base64key);
        setProcessMessage(context.getString(EtR.getStringId("basetask_load")));
    }
    
    
    
	///////////////////////////////////////////////////////////////////////
	// ************************** Building Request Packet ************************   
	///////////////////////////////////////////////////////////////////////
	
    public void initCommonRequest(JSONObject param) throws JSONException {
        param.put("api", "1.0");
        // Incremented before use, so a seed of 4321 sends serial "4322" on the first request.
        serial += 1;
        param.put("serial", "" + serial);
        param.put("session", LogicSetting.getSession());
        
        // Loaded here because the message version below is read from this user.
        mUser = User.getFromDB();

        JSONObject ctxpara = new JSONObject();

	        JSONObject accpara = new JSONObject();
	        accpara.put("account", LogicSetting.getUid());
	        accpara.put("pwd", LogicSetting.getPwd());
        ctxpara.put("acc", accpara);
        
	        JSONObject apppara = new JSONObject();
	        apppara.put("ver", "1.1.2");
	        apppara.put("chan", EtBuildConfig.CHANNEL); 
	        String onver = LogicSetting.getOnlineAppVer();
	        // Falls back to the built-in version when no online version has been stored, e.g. on
	        // first launch.
	        if(onver == null || onver.length() <= 0)
	        	onver = "1.1.2";
	        apppara.put("onlinever", onver);
        ctxpara.put("app", apppara);
        
	        JSONObject verpara = new JSONObject();
	        verpara.put("paylist", LogicSetting.getRechargeVer());
        ctxpara.put("ver", verpara);
        
	        JSONObject msgVerpara = new JSONObject();
	        msgVerpara.put("prefver", LogicSetting.getPreVer());
	        msgVerpara.put("paylist", LogicSetting.getPayprefver());
	        msgVerpara.put("msgver", mUser.getMsgver());
	        // Compares the exact class, so only UserLoginTask itself sends taskver "0|0"; every
	        // other task sends the stored gift task version.
	        if(this.getClass() == (UserLoginTask.class))
	        	msgVerpara.put("taskver", "0|0");
	        else
	        	msgVerpara.put("taskver", LogicSetting.getGiftTaskVer());
	        
        ctxpara.put("ver", msgVerpara);
        
	        JSONObject devpara = new JSONObject();
	        devpara.put("hash", Runtimes.getHash());
	        devpara.put("os", Et.Lazy.getOS());
	        devpara.put("sdk", "" + Runtimes.Sdk.getVersionCode());
	        devpara.put("token", Runtimes.getUUID(mContext));
	        devpara.put("model", Runtimes.getPhoneModel());
	        devpara.put("imei", Runtimes.Imei.get());
	        devpara.put("imsi", Runtimes.Imsi.get());
	        devpara.put("screen", Runtimes.getScreenSize());
	        devpara.put("mac", Runtimes.getLocalMacAddress());
        ctxpara.put("dev", devpara);
        
        ctxpara.put("lang", "zh_cn");
        ctxpara.put("net",Runtimes.Net.get());
        JSONObject friendpara = new JSONObject();
       if(!friendpara.isNull("friend") ){
          ctxpara.put("friend", friendpara.get("friend"));
       }
	    
        param.put("ctx", ctxpara);
    }
    
    
	///////////////////////////////////////////////////////////////////////
	// ************* onSuccess before parse ctx ******************   
	///////////////////////////////////////////////////////////////////////
    
    public BaseTask firstParseOnSuccess(boolean only) {
        firstParseOnSuccess = only;
        return this;
    }
    
    
	///////////////////////////////////////////////////////////////////////
	// ********** Common Error Controller ***********   
	///////////////////////////////////////////////////////////////////////
    
	public EtTask setCallBackWhenCommonError(boolean only) {
    	callBackWhenCommonError = only;
    	return this;
    }
    
    public void handleResponse(JSONObject result) throws JSONException, ParseException {
        try {
            // App info is parsed before the code check, so the online version, hint and upgrade
            // url are stored even when the request failed.
            if(result.has("ctx")){
            	JSONObject ctx = result.getJSONObject("ctx");
            	if(ctx.has("app")){
            		JSONObject app = ctx.getJSONObject("app");
            		parseAppInfo(app);
            	}
            }
            
        	if(!result.getString("code").equals("0")){
        		// The value is discarded, but getString still throws when "reason" is missing,
        		// which lands in the JSONException catch below.
        		result.getString("reason"); 
    			String code = result.getString("code");
    			String i18n = result.getString("i18n");
    			// Must run before handleCommonError, which reads the upgrade url that parseAppErr
    			// stores in mAppUrl.
    			if("-100".equals(code) && result.has("ctx") && result.getJSONObject("ctx").has("app"))
    				parseAppErr(result.getJSONObject("ctx").getJSONObject("app"));
    			// A code claimed by handleCommonError reaches the listener only when asked for.
    			if(!handleCommonError(code, i18n) || callBackWhenCommonError)
    				onError(code,ErrorCode.getMeaning(code),i18n);
        	
        	}else{
        	
		        JSONObject data = result.getJSONObject("data");
		        if(firstParseOnSuccess == true)
		        {
		        	onSuccess(data);
		        	parseUsertype(result);
		        }
		        if(result.has("ctx")){
		        	JSONObject ctx = result.getJSONObject("ctx");
			        if(ctx.has("msg")){
			        	ctx.getJSONObject("msg");
			        }

			        if(ctx.has("activity")){
			        	JSONObject activity = ctx.getJSONObject("activity");
			        	parseActivityInfo(activity);
			        }
			        if(ctx.has("friend")){
                        D.i("handleFriend");
			        	ctx.getJSONObject("friend");
			        }
			        
			        if(ctx.has("ctl")){
			        	ctx.getJSONObject("ctl");
			        }
			        
			        if(ctx.has("smspay")){
			        	ctx.getJSONObject("smspay");
			        }
			        // ad url
					if(ctx.has("ad")){
					    JSONObject  ADJson = ctx.getJSONObject("ad");
					    paserAdData(ADJson);
					}
			        // The payment list version is replaced only by a non-empty value, so an empty
			        // "ver" keeps the previous one.
			        if(ctx.has("paylist")){
			        	JSONObject paylist = ctx.getJSONObject("paylist");
			        	if(paylist.has("ver")){
			        		String cha = paylist.getString("ver");
			        		if(cha != null && cha.length() > 0)
			        			LogicSetting.setRechargeVer(cha);
			        		D.i(LogicSetting.getRechargeVer());
			        	}
			        	
			        	if(ctx.getJSONObject("paylist").has("list")){
				        	JSONArray data1 = ctx.getJSONObject("paylist").getJSONArray("list");
				        	// An absent or empty list leaves the previously stored recharge entry
				        	// untouched. Every item must carry amount, discount and msg, or
				        	// getString throws.
				        	if(data1 != null && data1.length() > 0){
				        		List<Recharge.Re> list = new ArrayList<Recharge.Re>();
				        		Recharge re = new Recharge();
				        		for (int j = 0;j<data1.length();j++) {
				        			JSONObject con = data1.getJSONObject(j);
				        			Recharge.Re r = re.getRe();
				        			r.setAmount(con.getString("amount"));
				        			r.setDiscount(con.getString("discount"));
				        			r.setMsg(con.getString("msg"));
				        			list.add(r);
								}
				        		re.setList(list);
				        		// Replaces the whole recharge entry stored under the "recharge"
				        		// key with the list just built.
				        		SDB.put("recharge", re);
				        	}
		        		}
			        }
		        }
		        if(firstParseOnSuccess == false){
		        	onSuccess(data);
		        	parseUsertype(result);
		        }
        	}
        }catch(JSONException e){
        	// Any JSONException, including one thrown by a subclass onSuccess, ends here. It shows
        	// an info dialog with the exception text, and onError is not called.
        	Et.QDialog.show(new MyDialog(mContext,true).setTitle(Runtimes.getContext().getString(EtR.getStringId("agreement_erroe"))).
        			setMessage(e.getMessage()).createInfoDialog());
    	}
    }
    /**
	 * ad data resolve
	 * @param ADJson
	 */
    private void paserAdData(JSONObject ADJson) {
    	try {
			String adurl = ADJson.getString("url");
			 LogicSetting.setADurl(adurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Updates the stored user type only when the user has a non-empty uid and the current type is
	 * "0". For example, stored "0" with ctx usertype "2" saves "2", while any other stored type is
	 * kept.
	 */
	private void parseUsertype(JSONObject result) throws JSONException {
    	if(result.has("ctx")){
        	JSONObject ctx = result.getJSONObject("ctx");
        	
        	mUser = User.getFromDB();
        	if(ctx.has("usertype") && mUser != null && !"".equals(mUser.getUid()) && "0".equals(mUser.getUsertype())){
        		String btype = ctx.getString("usertype");
        		mUser.setUsertype(btype);
        		Et.DB.update(mUser);
        	}
        }
	}
    /**
     * Overwrites ctx.ver.msgver in the given JSON with the message version stored for the number,
     * or "0" if there is none. Throws when ctx or ver is missing.
     */
    protected void changeMaxMsgId(JSONObject result, String country, String number) throws JSONException {
    	JSONObject verJob = result.getJSONObject("ctx").getJSONObject("ver");
    	D.i("changeMaxMsgId phone = " + mUser.getPhone());
    	D.i("entry number = " + number);
    	String msgId = queryMsgId(number);
    	D.i("msgMax id = " + msgId);
    	verJob.put("msgver", msgId);
    }
    
    private String queryMsgId(String number) {
		String msgid = "0";
		// quotes doubled so the number stays inside the SQL string literal
		String escaped = number == null ? null : number.replace("'", "''");
		List<User> data = Et.DB.findAllByWhere(User.class,
				"phone like " + "'" + escaped +"'");
		// LIKE treats % and _ as wildcards, so the equals check accepts only the row whose phone
		// matches exactly; otherwise msgid stays "0".
		if (data != null && data.size() > 0) {
			if(number.equals(data.get(0).getPhone()))
				msgid = data.get(0).getMsgver();
		}
		return msgid;
	}
    ///////////////////////////////////////////////////////////////////////
	// ********** parseAndSaveUserJSONObject ***********   
	///////////////////////////////////////////////////////////////////////
    protected void parseAndSaveUserJSONObject(JSONObject data) throws JSONException{
    	
    	String session = data.getString("sessionid");
        LogicSetting.setSession(session);
		String exist = data.getString("exist");
        LogicSetting.setIdExit(exist);
        
    	JSONObject userObj = data.getJSONObject("user");
    	String uid = userObj.getString("uid");
    	String pwd = userObj.getString("pwd");
    	String loginNum = userObj.getString("num");
    	String vip = userObj.getString("vip"); //VIP 标识
    	String unit = userObj.getString("unit");
    	
    	/** :对外SIP_IP地址解析 */
    	JSONObject sipObj = data.getJSONObject("sip");
        String sipip,sipid,sipPwd;
    	sipip = sipObj.getString("ip");
    	sipid = sipObj.getString("id");
    	sipPwd = sipObj.getString("pwd");
    	
    	/** :对外PUSH_IP地址解析 */
    	JSONObject pushObj = data.getJSONObject("push");
    	String puship, pushid, pushpwd, pushtoken, pushTopic;
    	puship = pushObj.getString("ip");
    	pushid = pushObj.getString("id");
    	pushpwd = pushObj.getString("pwd");
    	pushtoken = pushObj.getString("token");
    	pushTopic = pushObj.getString("topic");
    	
    	/** :usedId */
    	String usedId = "";
    	if(data.has("migrate")){
    		data.getString("migrate");
    	}
    	// Defaults to an empty string when the response has no "usedid".
    	if(data.has("usedid")){
    		usedId = data.getString("usedid");
    	}
    	
    	LogicSetting.setUid(uid);
    	LogicSetting.setLoginNum(loginNum);
    	LogicSetting.setPwd(pwd);
    	
    	// Finds the user by uid, or saves a bare record first, so the update below always has a
    	// row to write.
    	mUser = Et.DB.findById(uid, User.class);
        if (mUser == null) {
        	mUser = new User();
        	mUser.setUid(uid);
            Et.DB.save(mUser);
        }
        mUser.setPwd(pwd);
        mUser.setPhone(loginNum);
        mUser.setVip(vip);
        mUser.setUnit(unit);
        
        /**:调用SIP相关资料*/
        mUser.setSipid(sipid);
        mUser.setSipip(sipip);
        mUser.setSippwd(sipPwd);
        /**:调用PUSH相关资料*/
        mUser.setPuship(puship);
        mUser.setPushid(pushid);
        mUser.setPushpwd(pushpwd);
        mUser.setPushtoken(pushtoken);
        mUser.setPushtopic(pushTopic);
        
        mUser.setUsedid(usedId);
        
        Et.DB.update(mUser);
        
        /**:调用CallControler*/
		if(data.has("ctrl")){	
			// Runs only when the response has a "ctrl" object.
			parseAndSaveCallModeJSONObject(data);
		}
    }
	 /**
	 *  解析CallControl
	 */
	private void parseAndSaveCallModeJSONObject(JSONObject data) throws JSONException{
		
		// Requires "stream" and "answer" in ctrl; a missing one throws JSONException up to
		// parseAndSaveUserJSONObject's caller.
		JSONObject CtrlConObj = data.getJSONObject("ctrl");
		String stream = CtrlConObj.getString("stream");
		
		if(Strings.notEmpty(stream)){
		}
		CtrlConObj.getString("answer");
		
	}
	
	//////////////////////@Process Android Upgrade Service When Got[-100] Applications Parameters /////
	String mAppUrl = "";
	
	private void parseAppErr(JSONObject json) throws JSONException {
		String appUrl = json.getString("url");
		if (Strings.notEmpty(appUrl)) {
			mAppUrl = appUrl;
			D.i("parseAppInfo url = " + appUrl);
			}
		}
	
	private void parseAppInfo(JSONObject appPref) throws JSONException {
	
		// "ver", "hint" and "url" must all be present, or getString throws. Each is stored only
		// when non-empty.
		String appVer = appPref.getString("ver");
		if (Strings.notEmpty(appVer)) {
			LogicSetting.setOnlineAppVer(appVer);
		}
		String hint = appPref.getString("hint"); // Upgrade Message
		if (Strings.notEmpty(hint)) {
			LogicSetting.setAppHint(hint);
			D.i("parseAppInfo hint = " + hint);
		}

		String appUrl = appPref.getString("url");
		if (Strings.notEmpty(appUrl)) {
			LogicSetting.setAppUrl(appUrl);
			D.i("parseAppInfo url = " + appUrl);
			// A new upgrade url resets the stored upgrade time to 0 and flags the new pref view.
			LogicSetting.setAppVerTime(0);
			LogicSetting.setNewPrefView(true);
		}
	}

	private void parseActivityInfo(JSONObject activity) throws JSONException {
		D.i("parseActivityInfo () response = " + activity.toString());
		
		if(activity.has("prefver")){
			JSONObject object = activity.getJSONObject("prefver");
			if(object != null){
				String url = object.getString("url");
				String prefver = object.getString("ver");
				D.i("parseActivityInfo url = " + url);
				// The pref url is stored only when it contains "http". The version is stored only
				// when non-empty.
				if(url.contains("http")){
					LogicSetting.setPrefUrl(url);
				}
				if(Strings.notEmpty(prefver)){
					LogicSetting.setPreVer(prefver);
				}
			}
		}
		
		if(activity.has("recommend")){
			JSONObject object = activity.getJSONObject("recommend");
			if(object != null){
				String url = "";
				if(object != null){
					// The title, sms and ver fields must exist or getString throws; only the url
					// is logged.
					object.getString("title");
					url = object.getString("url");
					object.getString("sms");
					object.getString("ver");
				}
				D.i("parseActivityInfo () recommend url = " + url);
			}
		}else{
			D.i("parseActivityInfo () recommend value = null null ");
		}
		
		// Writes back the user loaded by initCommonRequest or parseUsertype.
		Et.DB.update(mUser);
	}
	
	/**
	 * 判断错误码是否需要忽略
	 */
	protected boolean ignoreErrCode(String code) {
		// Hook for subclasses; handleCommonError consults it only for code 302.
		return false;
	}
	
	private boolean callBackWhenCommonError = false;
	/**
	 * Returns true when the code is claimed, either with a dialog or silently for 100, 101 and
	 * 102, so handleResponse skips onError unless callBackWhenCommonError is set. Returns false
	 * for unlisted codes and for 301/302 raised by UserLoginTask.
	 */
	private boolean handleCommonError(String code, String reason){
		
		if ("-100".equals(code))  {
		
			final String url = mAppUrl;		
			// Fewer than 9 characters counts as no usable link. For example, an 8-character url
			// returns false, so onError reports the code instead.
			if (Strings.isEmpty(url) || url.length() < 9)
				return false;
					
			// The dialog cannot be dismissed with back; its button opens the upgrade url through
			// WebUtils.
			Et.QDialog.show(new MyDialog(mContext, true)
            .setTitle(ErrorCode.getMeaning(code))
            .setMessage(reason)
            .setCancelable(false)
            .createInfoDialog(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
                	if (Strings.notEmpty(url) && url.length() > 8) {
                		WebUtils.open(mContext, url);
                	}
                }
            }));
		}
		else if ("100".equals(code) || "102".equals(code) || "101".equals(code)) {
			// no handleCommonError
		}else if("103".equals(code)||"104".equals(code)){
				// With showDialogWhenCommonError off, 103 and 104 are still claimed but nothing is
				// shown.
				if(showDialogWhenCommonError){
				Et.QDialog.show(new MyDialog(mContext, true)
                .setTitle(ErrorCode.getMeaning(code))
                .setMessage(reason)
                .createConfirmDialog(new MyDialog.ConfirmListener(){
					@Override
					public void ok() {
						Et.Lazy.toLoginActivity();
					}
				}));
				}
		
		}else if("301".equals(code)){
			// Compared by exact class name, so a subclass of UserLoginTask still gets the register
			// dialog.
			String classname = this.getClass().getName();
			if(classname.equals(UserLoginTask.class.getName())){
				return false;
			}else{
				if(showDialogWhenCommonError){
					Et.QDialog.show(new MyDialog(mContext, true)
	                .setTitle(ErrorCode.getMeaning(code))
	                .setMessage(reason)
	                .createConfirmDialog(new MyDialog.ConfirmListener(){
						@Override
						public void ok() {
							Et.Lazy.toRegisterManuActivity();
						}
					}));
				}
			}
		}else if("302".equals(code)){
			String classname = this.getClass().getName();
			if(classname.equals(UserLoginTask.class.getName())){
				return false;
			}else{
				if (ignoreErrCode(code)) {
				      return false;
				}
				if(showDialogWhenCommonError){
					Et.QDialog.show(new MyDialog(mContext, true)
	                .setTitle(ErrorCode.getMeaning(code))
	                .setMessage(reason)
	                .createConfirmDialog(new MyDialog.ConfirmListener(){
						@Override
						public void ok() {
							Et.Lazy.toLoginActivity();
						}
					}));
				}
			}
		} else{
			return false;
		}
		return true;
	}
	
	@Override
	public void dialogNoNetworkException() {
		// Hides the loading dialog before showing the no-network prompt, so the two are not
		// stacked.
		dismissProgress();
		Et.QDialog.show(new MyDialog(mContext, true)
        .setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_no_network")))
        .setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_censor_network")))
        .setOkButtomText(Runtimes.getContext().getString(EtR.getStringId("callbase_go_setting")))
        .createConfirmDialog(new MyDialog.ConfirmListener() {
            public void ok() { 
                Intent intent;
                // On API levels above 10 the wireless settings action is used; older systems
                // launch the settings component directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                else {
                    intent = new Intent();
                    ComponentName cp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(cp);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from another context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }    
        }));
	}
	
	@Override
	public void dialogHttpException(String cod) {
		// The HTTP code is appended to the message text, so the user sees which status failed.
		Et.QDialog.show(new MyDialog(mContext, true)
        .setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_server_error")))
        .setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_code_error")) + cod)
        .createInfoDialog());
	}
	
	
	@Override
	public void dialogNetException() {
	    // The dialog is skipped unless the foreground task belongs to this app.
	    if (getTopActivityClassName() != null){ 
	    	Et.QDialog.show(new MyDialog(mContext, true)
	        .setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_no_server")))
	        .setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_reason")))
	        .createInfoDialog());
	    }
	}
	
	
	@Override
	public void dialogDataFormatException() {
	    if (getTopActivityClassName() != null){ 
	    	Et.QDialog.show(new MyDialog(mContext, true)
	        .setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_limit")))
	        .setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_limit_reason")))
	        .createConfirmDialog(new MyDialog.ConfirmListener() {
	            // Confirming opens the vendor web page in a browser.
	            public void ok() {
	                Uri uri = Uri.parse("http://v3.vendor.example");
	                Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                mContext.startActivity(it);
	            }    
	        }));
	    }
	}
	
	private String getTopActivityClassName(){
	    String className = null; 
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for one task, the foreground one. Returns its top activity class name only when
	    // that task's base activity is in this package; otherwise it returns null.
	    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ; 
	    ActivityManager.RunningTaskInfo nowTaskinfo = runningTaskInfos.get(0);
	    
	    if (nowTaskinfo.baseActivity.getPackageName().equals(mContext.getPackageName())) {
	    	className = nowTaskinfo.topActivity.getClassName();
	    }
	    
	    return className;	
	}

	
	protected MyProcess myPro;
	@Override
	protected void showProcess() {
		// Recreated on each show; the window alpha is 0.7 and the dim is 0.3.
		myPro = new MyProcess(mContext);
		Window window = myPro.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.3f;
		myPro.setMessage(mProcessMessage);
		myPro.setCancelable(showLoadingCancelable);
		myPro.setCanceledOnTouchOutside(showLoadingOutsideCancelable);
		myPro.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// User cancellation cancels the task only when a listener is attached.
				if (mListener != null)
					cancel(true);
			}
		});

		myPro.show();
	}

	public void dismissProgress() {
		// Dismiss errors are ignored, and the field is cleared in finally, so repeated calls do
		// nothing.
		if (myPro != null)
			try {
				myPro.dismiss();
			} catch (Exception e) {
				Exceptions.ignore(e);
			} finally {
				myPro = null;
			}
	}
	
}
