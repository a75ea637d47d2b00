/*
 * Adapter that binds a list of BigNumber entries to rows, using the position as the item id. It
 * keeps the list reference it was given, not a copy, so after changing that list the caller has to
 * call notifyDataSetChanged before the rows show the change.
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
import net.ot24.t2f.box.entity.BigNumber;

/**
 * Shows the bound numbers: the formatted number and its region name.
 */
public class HasNumberListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<BigNumber> list;

	public HasNumberListViewAdapter(Context context, List<BigNumber> list) {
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
		BigNumber data = list.get(position);
		// A row is inflated only when the list has none to reuse. ViewHolder.get then finds the
		// two text views inside whichever row is used.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_has_number, parent, false);

		TextView number = ViewHolder.get(convertView, R.id.has_number_number);
		TextView tip = ViewHolder.get(convertView, R.id.has_number_tip);
		// Both texts are set on every bind, so a reused row never keeps the number or region of
		// the entry it showed before.
		number.setText(data.getFormat());
		tip.setText(data.getI18n());
		return convertView;
	}
}
