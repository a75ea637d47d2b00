package net.ot24.t2f.box.alipy;

import android.app.Activity;
import android.content.pm.PackageManager;

import net.ot24.et.Et;
import net.ot24.et.ui.dialog.MyDialog;

/**
 * Checks that Alipay's secure payment app is installed before an Alipay payment.
 */
public class MobileSecurePayHelper {

	/** Package of Alipay's secure payment app. */
	public static final String PACKAGE = "com.alipay.android.app";

	private final Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		mActivity = activity;
	}

	/** True when the app is installed; otherwise says so in a dialog. */
	public boolean detectMobile_sp() {
		try {
			mActivity.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Et.QDialog.show(new MyDialog(mActivity).setTitle("提示")
					.setMessage("未安装支付宝安全支付服务, 无法使用支付宝支付").createInfoDialog());
			return false;
		}
	}
}
