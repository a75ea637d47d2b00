/*
 * Lists the numbers bound to the user, as read from the locally stored BoxUser, and links to
 * BindingRegionActivity to buy more. onCreate wires the title and the empty-state button, then
 * fills the list. Every onResume runs UserInfoTask, and its success calls initData again; for this
 * reason initData guards the footer and sets a new adapter on each call. Tapping a row opens
 * BindingHasNumberActivity with that row's BigNumber.
 */
package net.ot24.t2f.box.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BigNumber;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.ui.adapter.HasNumberListViewAdapter;

import org.json.JSONObject;

public class BindingMangerActivity extends BaseActivity {

	private ListView bindnumber_listview;
	private RelativeLayout number_empty_layout;
	private Button number_empty_shop;
	/**
	 * Holds the rows from the last initData; the click handler indexes this same list, so
	 * positions match the adapter.
	 */
	private List<BigNumber> listForListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manger_number);
		initTitle();
		initView();
		initData();
	}

	private void initView() {
		number_empty_layout=(RelativeLayout)findViewById(R.id.number_empty_layout);
		number_empty_shop=(Button)findViewById(R.id.number_empty_shop);
		number_empty_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,BindingRegionActivity.class));
				
			}
		});
	}

	private void initData() {
		// Reads the stored user again on every call.
		listForListView = BoxUser.getFromDB().getBigNumberObj();

		bindnumber_listview = (ListView) findViewById(R.id.bindnumber_listview);
		// A footer view is inflated on each call but added only when the list has none.
		View foot=getLayoutInflater().inflate(R.layout.list_footer2, null);
		// Added once and not clickable: initData runs again on each refresh, and the footer has no
		// number behind it.
		if (bindnumber_listview.getFooterViewsCount() == 0)
			bindnumber_listview.addFooterView(foot, null, false);
		bindnumber_listview.setAdapter(new HasNumberListViewAdapter(mContext,
				listForListView));
		bindnumber_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								BindingHasNumberActivity.class);
						// The list has no header, so position is the index into listForListView.
						BigNumber data = listForListView.get(position);

						Bundle bundle = new Bundle();
						bundle.putSerializable(BindingHasNumberActivity.HAS_NUMBER_DATA,
								data);
						intent.putExtras(bundle);

						startActivity(intent);
					}
				});
		// The empty-state layout is recomputed on every refresh: it is visible for an empty list
		// and gone otherwise.
		if(listForListView.size()<=0){
			number_empty_layout.setVisibility(View.VISIBLE);
		}else{
			number_empty_layout.setVisibility(View.GONE);
		}

	}

	private void initTitle() {
		findViewById(R.id.view_title_back_lyt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView view_title=(TextView)findViewById(R.id.view_title);
		view_title.setText("号码管理");
		findViewById(R.id.number_buy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								BindingRegionActivity.class));
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	// Refreshes on every resume, including returns here through CLEAR_TOP from the buy and detail
	// screens.
	getUserInfo(true);
	}
	
	private void getUserInfo(boolean show) {
		//getAccount
				UserInfoTask userInfoTask = new UserInfoTask(mContext, show);
				userInfoTask.setAutoDismissProgress(true);
				userInfoTask.execute(new UserInfoTask.NetListener() {
					@Override
					public void onSuccess(JSONObject response) {
						initData();
						}
					@Override
					public void onError(String code, String title, String msg) {

					}
					
					@Override
					public void onCancelled() {

					}
				});
	}
}
