/*
 * Shows the call records for one month, whose key and title come from the launching intent, as a
 * list that loads further pages as the user scrolls. geneItems requests a page and appends its
 * records. The scroll listener calls nexPage at the bottom of the list, and the page, isLoad and
 * isShow fields coordinate what the footer shows. When the intent carries no month, the screen
 * closes with a toast.
 */
package net.ot24.t2f.box.ui.callrecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.CallCon;
import net.ot24.t2f.box.task.QueryCdrTask;
import net.ot24.t2f.box.ui.adapter.CallAdapter;

public class CallContext extends BaseActivity {

	List<CallCon> list = new ArrayList<CallCon>();
	private ListView mListView;
	private CallAdapter adapter;
	private ProgressBar pro;
	private TextView footer;
	/**
	 * First visible position plus visible count, updated on every scroll; it counts the footer row
	 * too.
	 */
	private int itemsLastIndex;
	private View foot;
	private String month;
	/**
	 * Next page to request; set from the server's reply, and -1 means no more pages.
	 */
	private int page = 1;
	/**
	 * False while a next-page request is in flight, so repeated idle events do not start a second
	 * one.
	 */
	private boolean isLoad = true;
	/**
	 * Stays false for the first page, so the footer only appears once the user has scrolled for
	 * more.
	 */
	private boolean isShow = false;
	private TextView tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cdr_call);

		Intent intent = getIntent();
		month = intent.getStringExtra("month");
		if (intent != null && this.month != null && this.month.length() > 0) {
			String tt = intent.getStringExtra("title");
			initView(tt);

			foot = getLayoutInflater().inflate(R.layout.xlistview_footer, null);

			// The callbacks use adapter, mListView, foot and tip, which are assigned below, so
			// they depend on the reply arriving after onCreate returns.
			geneItems(true, month);

			adapter = new CallAdapter(this, list);
			mListView = (ListView) findViewById(R.id.call_xListView);

			pro = (ProgressBar) foot
					.findViewById(R.id.xlistview_footer_progressbar);
			footer = (TextView) foot
					.findViewById(R.id.xlistview_footer_hint_textview);

			mListView.addFooterView(foot);
			mListView.setAdapter(adapter);
			tip = (TextView) findViewById(R.id.call_tip);tip.setVisibility(View.GONE);
			findViewById(R.id.cdr_line_tip).setVisibility(View.GONE);
			findViewById(R.id.line_cdr_call).setVisibility(View.VISIBLE);
			foot.setVisibility(View.GONE);

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The "- 1" accounts for the footer. With 20 records and the footer fully in
					// view, itemsLastIndex is 21, and 21 - 1 equals the adapter count of 20, so
					// the next page is requested.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& adapter.getCount() == itemsLastIndex - 1) {
						nexPage();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					itemsLastIndex = firstVisibleItem + visibleItemCount;
				}
			});
		} else {
			finish();
			D.tl(this, "参数错误");
		}
	}

	private void nexPage() {
		if (isLoad) {
			// When page is -1, the footer is only relabelled "已加载全部" and no request is sent.
			if (page != -1) {
				foot.setVisibility(View.VISIBLE);
				pro.setVisibility(View.VISIBLE);
				footer.setText("正在加载...");
				isLoad = false;
				isShow = true;
				geneItems(false, month);
			} else {
				pro.setVisibility(View.GONE);
				footer.setText("已加载全部");
			}
		} else {
			D.i(this, "正在加载下一页");
		}
	}

	private void geneItems(boolean showProgress, String month) {
		new QueryCdrTask(mContext, showProgress, month, page + "")
				.execute(new QueryCdrTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						Et.QDialog.show(new MyDialog(CallContext.this)
								.setTitle("提示").setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The empty-state tip replaces the list only when nothing
										// was loaded before; an error on a later page keeps the
										// rows already shown.
										if (list.size() <= 0) {
											tip.setVisibility(View.VISIBLE);
											findViewById(R.id.cdr_line_tip)
													.setVisibility(
															View.VISIBLE);
											mListView.setVisibility(View.GONE);
											findViewById(R.id.line_cdr_call)
													.setVisibility(View.GONE);
										}
									}
								}));
						// Page is left unchanged on error, so scrolling to the bottom again
						// retries the same page.
						isLoad = true;
						foot.setVisibility(View.GONE);
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onSuccess(List<CallCon> response, int nex) {
						page = nex;
						pro.setVisibility(View.GONE);
						isLoad = true;
						if (nex == -1) {
							footer.setText("已加载全部");
						} else {
							footer.setText("查看更多");
						}
						if (!isShow) {
							foot.setVisibility(View.GONE);
						} else {
							foot.setVisibility(View.VISIBLE);
						}
						// Records are appended, never replaced. The empty tip shows only when this
						// reply and all earlier ones were empty.
						if (response.size() <= 0 && list.size() <= 0) {
							tip.setVisibility(View.VISIBLE);
							findViewById(R.id.cdr_line_tip).setVisibility(
									View.VISIBLE);
							mListView.setVisibility(View.GONE);
							findViewById(R.id.line_cdr_call).setVisibility(
									View.GONE);
						} else {
							tip.setVisibility(View.GONE);
							findViewById(R.id.line_cdr_call).setVisibility(
									View.VISIBLE);
							findViewById(R.id.cdr_line_tip).setVisibility(
									View.GONE);
							mListView.setVisibility(View.VISIBLE);
							list.addAll(response);
							adapter.notifyDataSetChanged();
						}

					}
				});
	}

	private void initView(String titleText) {
		TextView title = (TextView) findViewById(R.id.view_title);
		title.setText(titleText);

		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
