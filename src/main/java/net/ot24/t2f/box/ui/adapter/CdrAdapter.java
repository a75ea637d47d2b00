/*
 * Lists CallTime entries, one row per entry from view_item_cdr, showing duration, title and billed
 * amount. The duration and billed texts are set to one fixed color on every bind, so recycled rows
 * look the same as fresh ones. setList swaps the backing list.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.utils.ViewHolder;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.CallTime;

public class CdrAdapter extends BaseAdapter{

	
	onItem itemOnclick;
	
	
	List<CallTime> list = new ArrayList<CallTime>();
	
	Context mContext;
	
	
	
	
	
	
	/**
	 * The list is kept by reference; getCount reads its current size each time.
	 */
	public CdrAdapter( Context context, List<CallTime> list) {
		mContext = context;
		this.list = list;
	}
	
	
	
	
	
	public List<CallTime> getList() {
		return list;
	}





	public void setList(List<CallTime> list) {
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
		
		 // Throws if position is outside the list, so getCount and the list must agree.
		 CallTime data = list.get(position);
		 if(convertView==null)
		convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_cdr, parent, false);
		
		TextView call= ViewHolder.get(convertView, R.id.cdr_call);
		TextView time= ViewHolder.get(convertView, R.id.cdr_time);
		TextView money= ViewHolder.get(convertView, R.id.cdr_money);
		
		
		call.setText(data.getDuration());
		time.setText(data.getTitle());
		money.setText(data.getBilled());
		// Color.parseColor turns the hex string into an int each time a row is bound.
		call.setTextColor(Color.parseColor("#3486C8"));
		money.setTextColor(Color.parseColor("#3486C8"));
		
		
		
	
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
