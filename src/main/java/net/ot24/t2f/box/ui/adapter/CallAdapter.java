/*
 * Lists call records (CallCon), one row per record from view_item_cdr_con, showing the called
 * number, cost, billed amount and start time. The last row swaps which of two separator views is
 * shown. setList swaps the backing list, and the view refreshes only after the caller notifies the
 * adapter.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.utils.ViewHolder;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.CallCon;

public class CallAdapter extends BaseAdapter{

	onItem itemOnclick;
	
	List<CallCon> list = new ArrayList<CallCon>();
	Context mContext;
	/**
	 * The list is kept by reference, so getCount and getView always read the caller's current
	 * list.
	 */
	public CallAdapter( Context context, List<CallCon> list) {
		mContext = context;
		this.list = list;
	}
	
	public List<CallCon> getList() {
		return list;
	}

	public void setList(List<CallCon> list) {
		this.list = list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
        final CallCon data = list.get(position);
        if(convertView==null)
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_cdr_con, parent, false);
		
		TextView number= ViewHolder.get(convertView, R.id.cdr_con_number);
		TextView callTime= ViewHolder.get(convertView, R.id.cdr_con_call);
		TextView time= ViewHolder.get(convertView, R.id.cdr_con_time);
		TextView money= ViewHolder.get(convertView, R.id.cdr_con_money);
		View view = ViewHolder.get(convertView, R.id.call_con_line);
		View line = ViewHolder.get(convertView, R.id.item_call_line);
		// With 4 records, only position 3 hides call_con_line and shows item_call_line; both
		// branches set both views so a recycled row never keeps the other row's separator state.
		if(position==list.size()-1){
			view.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		}
		
		
		
		// The callTime view gets the cost value and the time view gets the start value; money gets
		// the billed value.
		number.setText(data.getCalled());
		callTime.setText(data.getCost());
		money.setText(data.getBilled());
		time.setText(data.getStart());
		
		return convertView;
	}
	
	
	
	
	
	
	/**
	 * Callback type with one method taking an item string and one taking a position.
	 */
	public interface onItem{

		public void onOnClickItem(String object);
		
		public void onOnStart(int position);
	}
}
