/*
 * Typed static accessors over the key-value store in Settings, one getter and usually one setter
 * per stored key. Each getter passes a default that is returned when the key has never been
 * written; most defaults come from the private constants below. logout and resetVer write several
 * keys at once to reset the login and version state.
 */
package net.ot24.t2f.box.util;

import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;

public class LogicSetting extends EtSetting {

    /**
     * Default for the "shortcuts" key read by isOldSqtShortcuts; no setter for that key is defined
     * in this class.
     */
    static final boolean oldSqtShortcuts = false;

    /**
     * The only public default, so other classes can compare a stored onlineAppVer against the
     * value it has before any write.
     */
    public final static String onlineAppVer = "0.0.0";

    private static final String preVer = "0";

    private static final String payprefver = "0.0.0";

    private static final String rechargeVer = "0.0.0";

    private static final String boxshowNumber = "";

    private static final String loginNum = "0";

    private static final String appHint = "";// 版本更新提示

    private static final String appUrl = "";

    private static final String payprefUrl = "";

    private static final String prefUrl = "";

    private static final String idExit = "";

    /**
     * The getter returns this exact string when giftTaskVer has never been stored, and resetVer
     * writes it back.
     */
    private static final String giftTaskVer = "0|0";

    private static final String newUserPayMsg = "";

    private static final String oldUserPayMsg = "";

    private static final String oldUserPayImageUrl = "";

    /**
     * Integer defaults such as this one are read back with Settings.getInt, so the key must always
     * be written through putInt.
     */
    private static final int log = 0;

    private static final boolean shortcutCreated = false;

    private static final int guideStatic = 0;

    private static final boolean autoLogin = false;

    private static final boolean keepPwd = false;

    private static final boolean showGuide = true;

    private static final int maxSlave = 0;

    private static final int appVerTime = 0;

    /**
     * All members are static; an instance adds no state of its own.
     */
    public LogicSetting() {
    }

    /**
     * Writes fixed values over uid, password and session, then calls resetVer. Later reads of
     * those keys return these strings and not the getters' defaults, because the keys now exist.
     */
    public static void logout() {
        setUid("");
        setPwd("000000");
        setSession("0");
        resetVer();
    }

    /**
     * Writes the same values the getters use as defaults for giftTaskVer and payprefver, so
     * reading them after a reset looks the same as on a fresh install.
     */
    public static void resetVer() {
        setGiftTaskVer("0|0");
        setPayprefver("0.0.0");
    }

    /**
     * Returns the stored value, or 0 from the maxSlave constant when the key is absent; the same
     * pattern holds for every getter below.
     */
    public static int getMaxSlave() {
        return Settings.getInt("maxSlave", maxSlave);
    }

    public static void setMaxSlave(int con) {
        Settings.putInt("maxSlave", con);
    }

    public static String getRechargeVer() {
        return Settings.getString("rechargeVer", rechargeVer);
    }

    public static void setRechargeVer(String rechargeVer) {
        Settings.putString("rechargeVer", rechargeVer);
    }

    public static String getBoxshowNumber() {
        return Settings.getString("boxshowNumber", boxshowNumber);
    }

    public static void setBoxshowNumber(String boxshowNumber) {
        Settings.putString("boxshowNumber", boxshowNumber);
    }

    public static String getNewUserPayMsg() {
        return Settings.getString("newUserPayMsg", newUserPayMsg);
    }

    public static void setNewUserPayMsg(String newUserPayMsg) {
        Settings.putString("newUserPayMsg", newUserPayMsg);
    }

    public static String getOldUserPayImageUrl() {
        return Settings.getString("oldUserPayImageUrl", oldUserPayImageUrl);
    }

    public static void setOldUserPayImageUrl(String oldUserPayImageUrl) {
        Settings.putString("oldUserPayImageUrl", oldUserPayImageUrl);
    }

    public static String getOldUserPayMsg() {
        return Settings.getString("oldUserPayMsg", oldUserPayMsg);
    }

    public static void setOldUserPayMsg(String oldUserPayMsg) {
        Settings.putString("oldUserPayMsg", oldUserPayMsg);
    }

    /**
     * Reads the key "shortcuts", not "oldSqtShortcuts", so a setter for this flag would have to
     * write that exact key.
     */
    public static boolean isOldSqtShortcuts() {
        return Settings.getBoolean("shortcuts", oldSqtShortcuts);
    }

    public static String getGiftTaskVer() {
        return Settings.getString("giftTaskVer", giftTaskVer);
    }

    public static void setGiftTaskVer(String giftTaskVer) {
        Settings.putString("giftTaskVer", giftTaskVer);
    }

    public static int getLog() {
        return Settings.getInt("log", log);
    }

    public static void setLog(int log) {
        Settings.putInt("log", log);
    }

    public static boolean isShortcutCreated() {
        return Settings.getBoolean("shortcutCreated", shortcutCreated);
    }

    public static void setShortcutCreated(boolean shortcutCreated) {
        Settings.putBoolean("shortcutCreated", shortcutCreated);
    }

    public static boolean isShowGuide() {
        return Settings.getBoolean("showGuide", showGuide);
    }

    public static void setShowGuide(boolean showGuide) {
        Settings.putBoolean("showGuide", showGuide);
    }

    public static int getGuideStatic() {
        return Settings.getInt("guideStatic", guideStatic);
    }

    public static void setGuideStatic(int guideStatic) {
        Settings.putInt("guideStatic", guideStatic);
    }

    public static boolean isAutoLogin() {
        return Settings.getBoolean("autoLogin", autoLogin);
    }

    public static void setAutoLogin(boolean autoLogin) {
        Settings.putBoolean("autoLogin", autoLogin);
    }

    public static boolean isKeepPwd() {
        return Settings.getBoolean("keepPwd", keepPwd);
    }

    public static void setKeepPwd(boolean keepPwd) {
        Settings.putBoolean("keepPwd", keepPwd);
    }

    /**
     * Only written here; no getter for "newPrefView" is defined in this class.
     */
    public static void setNewPrefView(boolean newPrefView) {
        Settings.putBoolean("newPrefView", newPrefView);
    }

    public static String getPrefUrl() {
        return Settings.getString("prefUrl", prefUrl);
    }

    public static void setPrefUrl(String prefUrl) {
        Settings.putString("prefUrl", prefUrl);
    }

    public static String getPreVer() {
        return Settings.getString("preVer", preVer);
    }

    public static void setPreVer(String preVer) {
        Settings.putString("preVer", preVer);
    }

    public static String getPayprefver() {
        return Settings.getString("payprefver", payprefver);
    }

    public static void setPayprefver(String payprefver) {
        Settings.putString("payprefver", payprefver);
    }

    public static String getPayprefUrl() {
        return Settings.getString("payprefUrl", payprefUrl);
    }

    public static void setPayprefUrl(String payprefUrl) {
        Settings.putString("payprefUrl", payprefUrl);
    }

    public static String getOnlineAppVer() {
        return Settings.getString("onlineAppVer", onlineAppVer);
    }

    public static void setOnlineAppVer(String onlineAppVer) {
        Settings.putString("onlineAppVer", onlineAppVer);
    }

    public static String getAppUrl() {
        return Settings.getString("appUrl", appUrl);
    }

    public static void setAppUrl(String appUrl) {
        Settings.putString("appUrl", appUrl);
    }

    public static String getAppHint() {
        return Settings.getString("appHint", appHint);
    }

    public static void setAppHint(String appHint) {
        Settings.putString("appHint", appHint);
    }

    public static int getAppVerTime() {
        return Settings.getInt("appVerTime", appVerTime);
    }

    public static void setAppVerTime(int appVerTime) {
        Settings.putInt("appVerTime", appVerTime);
    }

    public static String getIdExit() {
        return Settings.getString("idExit", idExit);
    }

    public static void setIdExit(String idExit) {
        Settings.putString("idExit", idExit);
    }

    /**
     * The default false is written inline, not taken from a constant, and the key is capitalised
     * as "CallLogRecord".
     */
    public static boolean isCallLogRecord() {
        return Settings.getBoolean("CallLogRecord", false);
    }

    public static void setCallLogRecord(boolean isCallLogRecord) {
        Settings.putBoolean("CallLogRecord", isCallLogRecord);
    }

    /**
     * The stored key is spelled "loingNum"; correcting the spelling would make values already
     * saved under this key unreadable.
     */
    public static String getLoginNum() {
        return Settings.getString("loingNum", loginNum);
    }

    /**
     * Stores the phone number under the same "loingNum" key that getLoginNum reads.
     */
    public static void setLoginNum(String phone) {
        Settings.putString("loingNum", phone);
    }

    public static void setADurl(String url) {
        Settings.putString("ADUrl", url);
    }

    /**
     * Returns an empty string when no ad URL has been saved.
     */
    public static String getADurl() {
        return Settings.getString("ADUrl", "");
    }

    public static void setChartsVersion(String chartsversion) {
        Settings.putString("chartsversion", chartsversion);
    }

    /**
     * Returns an empty string until setChartsVersion has stored a value.
     */
    public static String getChartsVersion() {
        return Settings.getString("chartsversion", "");
    }

}
