/*
 * Holds two string constants for payment setup: an application id and a merchant id.
 */
package net.ot24.t2f.box.ui.charge.wxpay;

public class Constants {

	// 应用ID
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 商户id
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";

}
