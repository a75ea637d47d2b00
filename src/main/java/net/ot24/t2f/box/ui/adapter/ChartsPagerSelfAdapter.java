/*
 * Provides a two-page pager holding a line chart view and a column chart view, both built once in
 * the constructor. Clicking either page runs UserInfoTask; on success both charts reload from the
 * local ChartsItem rows, filtered by _type 'line' and 'column', and then the optional listener is
 * told. updateView redraws from those rows when a uid and password are stored and resets both
 * charts to their defaults otherwise. destroyItem removes a page from the container so the same
 * view can be added again when the pager brings that page back.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BoxUser;
import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.task.UserInfoTask;
import net.ot24.t2f.box.ui.view.HeightChartsView;
import net.ot24.t2f.box.ui.view.LineChartsView;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONObject;

/**
 * 控制paper的Adapter
 */
public class ChartsPagerSelfAdapter extends PagerAdapter {

	private Context mContext;
	private LineChartsView linechartsview_item;
	private HeightChartsView heightchartsview_item;
	/**
	 * Page order: index 0 is the line chart page, index 1 the column chart page.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * At most one listener; null means getUserInfo notifies no one.
	 */
	private dataUpdateLisener lisener = null;

	public ChartsPagerSelfAdapter(Context context) {
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		View view_linechartsview_item = LinearLayout.inflate(mContext,
				R.layout.view_linechartsview_item, null);
		linechartsview_item = (LineChartsView) view_linechartsview_item
				.findViewById(R.id.linechartsview_item);
		views.add(view_linechartsview_item);

		View view_heightcharts_item = LinearLayout.inflate(mContext,
				R.layout.view_heightcharts_item, null);
		heightchartsview_item = (HeightChartsView) view_heightcharts_item
				.findViewById(R.id.heightchartsview_item);
		views.add(view_heightcharts_item);

		// Called after both pages are in the list so the loop gives both a click handler.
		onclick();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view can have only one parent, so removing it here lets instantiateItem add the same
		// view again later.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		D.i("instantiateItem  == ");
		View v = getView(position);
		container.addView(v);
		return v;
	}

	private View getView(int position) {
		return views.get(position);
	}

	private void onclick() {
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					getUserInfo(false);
					
					
				}
			});
		}
	}

	/**
	 * The charts change only in onSuccess; onError and onCancelled leave both charts showing their
	 * previous data.
	 */
	public void getUserInfo(boolean show) {

		new UserInfoTask(mContext, show).execute(new UserInfoTask.NetListener() {
			@Override
			public void onSuccess(JSONObject response) {
				// Column rows go to the column chart and line rows to the line chart; the listener
				// is called only after both are updated.
				heightchartsview_item.updataView(getColumndataFromDb());
				linechartsview_item.updataView(getLinedataFromDb());
				if (lisener != null) {
					lisener.dataUpdate();
				}
			}

			@Override
			public void onError(String code, String title,
					String msg) {
			}

			@Override
			public void onCancelled() {
			}
		});
		D.i("BoxUser" + BoxUser.getFromDB().toString());
	}


	/**
	 * 当数据有变化时，更新视图
	 * */
	public void updateView() {
		// 当资料方便有数据的情况下
		if (Strings.notEmpty(LogicSetting.getUid())
				&& Strings.notEmpty(LogicSetting.getPwd())) {

			// Both uid and password must be non-empty to draw stored data; for example a stored
			// uid with an empty password takes the else branch and shows defaults.
			heightchartsview_item.updataView(getColumndataFromDb());
			linechartsview_item.updataView(getLinedataFromDb());

		} else {

			// Resets both charts without reading the database.
			heightchartsview_item.updataViewToDefault();
			linechartsview_item.updataViewToDefault();
		}
	}

	/**
	 * 从数据库中查詢折线图的數據
	 * **/
	private List<ChartsItem> getLinedataFromDb() {
		// The pattern has no wildcard, so LIKE compares the whole _type value against 'line'.
		return Et.DB.findAllByWhere(ChartsItem.class, "_type like 'line'");
	}

	/**
	 * 从数据库中查詢柱状图的數據
	 * **/
	private List<ChartsItem> getColumndataFromDb() {
		// Same query as the line data, matching _type 'column' instead.
		return Et.DB.findAllByWhere(ChartsItem.class, "_type like 'column'");
	}

	/**
	 * 构造伪数据
	 * **/
	private List<ChartsItem> testData() {
		// Builds six items whose values come from Math.random() * 100, so each lies in [0, 100);
		// only the value varies, and the text fields are fixed.
		D.i("xxxx"
				+ Et.DB.findAllByWhere(ChartsItem.class, "_type like 'line'"));
		List<ChartsItem> list = new ArrayList<ChartsItem>();
		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));

		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));

		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));

		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));

		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));
		list.add(new ChartsItem((float) (Math.random() * 100), "key", "type",
				"valueName", "keyName", "title", "total"));

		return list;
	}

	/**
	 * 数据更新的监听器
	 * **/
	public void setdataUpdateLisener(dataUpdateLisener lisener) {
		// Replaces any earlier listener; passing null stops notifications.
		this.lisener = lisener;
	}

	/**
	 * 数据更新的监听器
	 * **/
	public interface dataUpdateLisener {
		/**
		 * Called from getUserInfo's success path after both charts have reloaded.
		 */
		public void dataUpdate();
	}
}
