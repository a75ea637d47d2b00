/*
 * Lists the regions in the stored user's available entries and opens BindingNumberActivity for the
 * one tapped. initData loads the entries once at creation and builds one label per entry in the
 * same order. It then shows either the empty tip or the list, and onResume makes that choice again
 * for the same entries.
 */
package net.ot24.t2f.box.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.Available;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.ui.adapter.RegionListViewAdapter;

// 号码选择
public class BindingRegionActivity extends BaseActivity {
	/**
	 * Assigned only in initData; index i here and index i in listForListView describe the same
	 * region.
	 */
	private List<Available> list;
	private List<String> listForListView;
	private TextView empty_region_number;
	private ListView region_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_number);
		initData();
		initTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// list is assigned only in initData, which runs from onCreate, so this check sees the
		// entries loaded at creation, not newly read data.
		if (list.size() <= 0) {
			empty_region_number.setVisibility(View.VISIBLE);
			region_listview.setVisibility(View.GONE);
		} else {
			empty_region_number.setVisibility(View.GONE);
			region_listview.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		listForListView = new ArrayList<String>();
		list = BoxUser.getFromDB().getAvailableObj();
		empty_region_number = (TextView) findViewById(R.id.binding_tip);
		region_listview = (ListView) findViewById(R.id.region_listview);
		if (list.size() <= 0) {
			empty_region_number.setVisibility(View.VISIBLE);
			region_listview.setVisibility(View.GONE);
		} else {
			for (Available item : list) {
				// Each label is the i18n name followed by the format in full-width parentheses.
				// The same label is sent on as the next screen's title.
				listForListView.add(item.getI18n() + "（" + item.getFormat()
						+ "）");
			}
			empty_region_number.setVisibility(View.GONE);
			region_listview.setVisibility(View.VISIBLE);
			region_listview.setAdapter(new RegionListViewAdapter(mContext,
					listForListView));
			// The list has no header, so the tapped position indexes list and listForListView
			// directly.
			region_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemClicked,
						int position, long id) {
					Intent intent = new Intent(mContext,
							BindingNumberActivity.class);
					intent.putExtra(BindingNumberActivity.COUNRTY_DATA, list
							.get(position).getCountry());
					intent.putExtra(BindingNumberActivity.REGION_DATA, list
							.get(position).getRegion());
					intent.putExtra(BindingNumberActivity.TITLE_DATA,
							listForListView.get(position));
					startActivity(intent);
				}
			});
		}
	}

	private void initTitle() {
		findViewById(R.id.view_title_back_lyt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.view_title)).setText("号码购买");
	}
}
