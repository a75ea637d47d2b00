/*
 * Shows a list of number strings, one row per string, built from view_item_bindnumber with the
 * number text, a checkbox and a separator line that is hidden on the last row. Each checkbox that
 * getView binds is recorded in a map together with the number it shows, so clearCheckBoxes can
 * uncheck all of them in one pass. Row views handed back by the list are reused instead of
 * inflated again.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.t2f.box.R;

public class BindingForListViewAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<String> mList;
	
	private String selectNumber;
	/**
	 * Keys are the checkbox views themselves; a recycled row brings back the same CheckBox, so a
	 * later put replaces that key's number instead of adding an entry, and the LinkedHashMap keeps
	 * the order of first insertion.
	 */
	private  Map<CheckBox,String> checkboxMap;
	
	
	
	
	/**
	 * The list is kept by reference; getCount reads its size on every call, so edits to the
	 * caller's list appear after notifyDataSetChanged.
	 */
	public BindingForListViewAdapter(Context pContext,List<String> pList){
		this.mContext = pContext;
		this.mList = pList;
		 checkboxMap = new LinkedHashMap<CheckBox,String>();
	}
	
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final String number =mList.get(position);
		
		// Inflate only when the list has no old row to recycle; a recycled row keeps whatever
		// state its widgets had.
		if(convertView==null)
		convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_bindnumber, parent, false);
		
		TextView shownumber= (TextView) convertView.findViewById(R.id.show_number_tip);
		LinearLayout show_line_layout = (LinearLayout) convertView.findViewById(R.id.show_line_layout);
		CheckBox show_number_item_checkbox = (CheckBox) convertView.findViewById(R.id.show_number_item_checkbox) ;
		checkboxMap.put(show_number_item_checkbox, number);
		// Only the last row passes this test: with 3 numbers, position 2 hides the line and
		// positions 0 and 1 show it; the else branch is needed because a recycled last row would
		// otherwise stay hidden.
		if(position >= getCount()-1){
			show_line_layout.setVisibility(View.GONE);
		}else{
			show_line_layout.setVisibility(View.VISIBLE);
		};
		shownumber.setText(number);
	
		return convertView;
	}
	
	
	
	
	public String getSelectNumber(){
		return selectNumber;
	}
	
	
	//======清空选中状态========
	public void clearCheckBoxes(){
		// Unchecks every checkbox recorded so far, including those of rows that have scrolled off
		// screen.
		for (CheckBox key : checkboxMap.keySet()) {
			key.setChecked(false);
		}
	}
	
}
