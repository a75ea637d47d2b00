/*
 * Adapter that shows a list of plain label strings, using the position as the item id. It keeps
 * the caller's list reference. Each row holds the label and a divider view, and the divider is
 * hidden only on the last row.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.utils.ViewHolder;
import net.ot24.t2f.box.R;

/**
 * Shows the region labels; the divider is hidden under the last row.
 */
public class RegionListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;

	public RegionListViewAdapter(Context context, List<String> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse; otherwise the recycled row is filled
		// again.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_region, parent, false);

		TextView text = ViewHolder.get(convertView, R.id.region_text);
		View line = ViewHolder.get(convertView, R.id.region_line);
		text.setText(list.get(position));
		// Both branches set the visibility, since a recycled view may carry the other state.
		if (position >= getCount() - 1) {
			// With three labels, getCount() - 1 is 2, so only position 2 hides the divider. With
			// one label, position 0 hides it.
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
