package net.ot24.et.ui.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.ot24.et.log.LogDebug;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.EtR;

/**
 * Shows the debug log entries, newest last, with a button that clears them.
 */
public class DebugActivity extends BaseActivity {

	private TextView log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EtR.get("layout", "et_activity_debug"));
		log = (TextView) findViewById(EtR.get("id", "debug_log"));
		findViewById(EtR.get("id", "button1")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogDebug.clear();
				show();
			}
		});
		show();
	}

	private void show() {
		log.setText(TextUtils.join("\n", LogDebug.getEntries()));
	}
}
