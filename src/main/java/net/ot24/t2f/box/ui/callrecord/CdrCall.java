/*
 * Shows a summary of call records grouped by month. Tapping a month opens CallContext, passing
 * that row's month and title as intent extras. geneItems fetches the summary once when the screen
 * opens and fills the shared list that backs the adapter.
 */
package net.ot24.t2f.box.ui.callrecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.CallTime;
import net.ot24.t2f.box.task.QueryCdrSummaryTask;
import net.ot24.t2f.box.ui.adapter.CdrAdapter;

public class CdrCall extends BaseActivity {

	private ListView mListView;
	private CdrAdapter adapter;
	List<CallTime> list = new ArrayList<CallTime>();
	private TextView tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cdr);

		initView();

		// The callbacks use adapter, mListView and tip, which are assigned below, so they depend
		// on the reply arriving after onCreate returns.
		geneItems(true);
		adapter = new CdrAdapter(this, list);
		mListView = (ListView) findViewById(R.id.cdr_xListView);

		mListView.setAdapter(adapter);

		tip = (TextView) findViewById(R.id.cdr_tip);
		tip.setVisibility(View.GONE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes straight into list, since this list view has no header or
				// footer.
				String month = list.get(position).getMonth();
				String title = list.get(position).getTitle();
				Intent intent = new Intent(CdrCall.this, CallContext.class);
				intent.putExtra("month", month);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	private void geneItems(boolean showProgress) {
		new QueryCdrSummaryTask(mContext, showProgress)
				.execute(new QueryCdrSummaryTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						Et.QDialog.show(new MyDialog(CdrCall.this)
								.setTitle("提示").setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// After the error dialog is dismissed, the tip replaces
										// the list only if no rows had been loaded.
										if (list.size() <= 0) {
											tip.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.GONE);
										}
									}
								}));
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onSuccess(List<CallTime> response) {
						// An empty reply shows the tip and leaves the list as it was. A non-empty
						// reply replaces the whole list rather than adding to it.
						if (response.size() <= 0) {
							tip.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							tip.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(response);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.view_title);
		title.setText("通话记录");
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
