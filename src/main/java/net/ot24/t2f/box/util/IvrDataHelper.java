/*
 * Keeps one static IVRItem list shared by the whole process and starts a
 * UserEnterpriseIvrQueryTask to refresh IVR data. A failed query shows an error dialog; success
 * and cancellation are ignored here.
 */
package net.ot24.t2f.box.util;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.t2f.box.entity.IVRItem;
import net.ot24.t2f.box.task.UserEnterpriseIvrQueryTask;

import org.json.JSONObject;

public class IvrDataHelper {
	
	private static List<IVRItem> ivrItem;
	
	
	/**
	 * Creates the list on the first call, so callers always get the same non-null list.
	 */
	public static List<IVRItem> getIvrItems() {
		if(ivrItem == null){
			ivrItem = new ArrayList<IVRItem>();
		}
		return ivrItem;
	}
	
	public static void updateIvrData(final BaseActivity baseActivity,boolean showdialog){
		// onSuccess is empty, so this method does not itself put anything into the list returned
		// by getIvrItems.
		new UserEnterpriseIvrQueryTask(baseActivity,showdialog).execute(new UserEnterpriseIvrQueryTask.NetListener() {
			@Override
			public void onSuccess(JSONObject jsonResponse) {
			}
			@Override
			public void onError(String code, String title, String msg) {
				DialogUtil.showErrorDialog(baseActivity, title, msg);
			}
			@Override
			public void onCancelled() {
			}
		});
	}

}
