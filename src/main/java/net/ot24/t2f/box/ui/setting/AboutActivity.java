/*
 * Screen with a title bar whose back area closes it, plus one line made from the app name resource
 * and a version string fixed in code. Nothing is loaded from the server.
 */
package net.ot24.t2f.box.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.t2f.box.R;

/**
 * Shows the app name and the installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.view_title)).setText("关于");
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		// finish() sets no result and returns to whichever screen started this one.
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Same installed version as SettingActivity's "1.1.2".
		((TextView) findViewById(R.id.about_text_app)).setText(getString(R.string.app_name) + " V1.1.2");
	}
}
