/*
 * Dialog with no title bar and a transparent window background, so only the loading layout shows.
 * setMessage changes the text under the image while the dialog is open or before it is shown.
 */
package net.ot24.t2f.box.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import net.ot24.t2f.box.R;

/**
 * The progress dialog shown while a task runs: a loading image and a short text.
 */
public class MyProcess extends Dialog {

	private TextView tipTextView;

	public MyProcess(Context context) {
		super(context);
		// The title feature must be requested before setContentView, because Android throws if
		// window features are requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_task_load);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tipTextView = (TextView) findViewById(R.id.tipTextView);
	}

	public void setMessage(String msg) {
		tipTextView.setText(msg);
	}
}
