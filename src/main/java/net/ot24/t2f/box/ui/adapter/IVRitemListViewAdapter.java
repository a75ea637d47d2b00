/*
 * Adapter that binds the IVRItem list to rows, using the position as the item id. It keeps the
 * caller's list reference, so edits made to the items or to the list appear only after
 * notifyDataSetChanged. Each row shows the serial after a fixed prefix, the welcome text as it is,
 * and the forward number after a label.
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
import net.ot24.t2f.box.entity.IVRItem;

/**
 * Shows the extensions: key, welcome text and forward number.
 */
public class IVRitemListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<IVRItem> list;

	public IVRitemListViewAdapter(Context context, List<IVRItem> list) {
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
		IVRItem data = list.get(position);
		// A row is inflated only when there is none to reuse, and the three text views are looked
		// up inside whichever row is used.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_ivr, parent, false);

		TextView key = ViewHolder.get(convertView, R.id.ivr_num_now);
		TextView welcome = ViewHolder.get(convertView, R.id.ivr_welcome_text);
		TextView forward = ViewHolder.get(convertView, R.id.ivr_forward_number);
		// The prefix and the label are literal text in code, not resources. All three texts are
		// set on every bind, so a reused row shows no text left from an earlier item.
		key.setText("分机" + data.getSerial());
		welcome.setText(data.getWelcoming());
		forward.setText("转接：" + data.getForward());
		return convertView;
	}
}
