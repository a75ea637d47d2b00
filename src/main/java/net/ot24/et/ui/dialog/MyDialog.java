package net.ot24.et.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.utils.EtR;

/**
 * Builds the app's dialogs on the "et_dialog" layout: a title, a message and an OK button, with a
 * cancel button for confirmations.
 */
public class MyDialog {

	public interface ConfirmListener {
		void ok();
	}

	private final Context mContext;
	private CharSequence mTitle = "";
	private CharSequence mMessage = "";
	private CharSequence mOkText;
	private boolean mCancelable = true;
	private int mGravity = -1;

	public MyDialog(Context context) {
		mContext = context;
	}

	/**
	 * @param fromTask true for the dialogs a task raises; they look the same.
	 */
	public MyDialog(Context context, boolean fromTask) {
		this(context);
	}

	public MyDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public MyDialog setTitle(int resId) {
		return setTitle(mContext.getString(resId));
	}

	public MyDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	/**
	 * A message laid out with the given gravity.
	 */
	public MyDialog setMessage(String message, int gravity) {
		mGravity = gravity;
		return setMessage(message);
	}

	public MyDialog setMessage(int resId) {
		return setMessage(mContext.getString(resId));
	}

	public MyDialog setOkButtomText(String text) {
		mOkText = text;
		return this;
	}

	public MyDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public Dialog createInfoDialog() {
		return createInfoDialog(null);
	}

	public Dialog createInfoDialog(final DialogInterface.OnClickListener listener) {
		final Dialog dialog = build(false);
		button(dialog, "button1").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		return dialog;
	}

	public Dialog createConfirmDialog(final ConfirmListener listener) {
		final Dialog dialog = build(true);
		button(dialog, "button1").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.ok();
			}
		});
		button(dialog, "button2").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private Dialog build(boolean confirm) {
		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(EtR.get("layout", "et_dialog"));
		dialog.setCancelable(mCancelable);
		((TextView) dialog.findViewById(EtR.get("id", "alertTitle"))).setText(mTitle);
		TextView message = (TextView) dialog.findViewById(EtR.get("id", "message"));
		message.setText(mMessage);
		if (mGravity != -1)
			message.setGravity(mGravity);
		if (mOkText != null)
			button(dialog, "button1").setText(mOkText);
		button(dialog, "button2").setVisibility(confirm ? View.VISIBLE : View.GONE);
		return dialog;
	}

	private static Button button(Dialog dialog, String id) {
		return (Button) dialog.findViewById(EtR.get("id", id));
	}
}
