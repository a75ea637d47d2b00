/*
 * Shows an info dialog with the given title and message through Et.QDialog, and hides the
 * activity's soft keyboard when the user presses the dialog's button.
 */
package net.ot24.t2f.box.util;

import android.content.DialogInterface;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;

public class DialogUtil {

	public static void showErrorDialog(final BaseActivity activity, String title, String msg) {
		Et.QDialog.show(new MyDialog(activity).setTitle(title).setMessage(msg).createInfoDialog(
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.hideSoftKeyboard();
					}
				}));
	}
	
}
