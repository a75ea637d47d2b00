/*
 * Lists ShowPhone entries as rows of number, tip and checkbox, in which exactly the row at index
 * select is checked and its number drawn in a highlight color, while every other row is unchecked
 * and uses the default color. setTipAndNumber picks what text goes in the number and tip views
 * based on the entry's type. Every checkbox and number TextView that gets bound is recorded, so
 * callers can uncheck all rows and reset all number colors. setSelectShowNumber changes which
 * index counts as selected, and the change shows on the next bind.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.ViewHolder;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.ui.business.ShowNumberOneActivity;
import net.ot24.t2f.box.util.LogicSetting;

public class ShowNumberListViewAdapter extends BaseAdapter{

	private Context mContext;
	
    private Map<CheckBox,String> checkboxMap;
	
    /**
     * Each bind appends, so a recycled TextView can appear more than once; recoloring a repeat
     * just sets the same color again.
     */
    private List<TextView> listTextView;
    
    private List<ShowNumberOneActivity.ShowPhone> showPhoneList;
    
    /**
     * Index of the checked row; with 5 rows and select 2 only row 2 is checked, and a value
     * outside 0..4 leaves every row unchecked.
     */
    private int select = 0;
    
	
	/**
	 * The activity is stored only as a Context for inflating rows; the list is kept by reference.
	 */
	public ShowNumberListViewAdapter( BaseActivity context,List<ShowNumberOneActivity.ShowPhone>  showPhoneList,int selected) 
	{
		this.mContext = context;
		this.checkboxMap = new LinkedHashMap<CheckBox,String>();
		this.listTextView = new ArrayList<TextView>();
		this.select = selected;
		this.showPhoneList=showPhoneList;
	}
	
	@Override
	public int getCount() {
		return showPhoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return showPhoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final String number=showPhoneList.get(position).showPhone;
		final String tip=showPhoneList.get(position).tip;
		final String type=showPhoneList.get(position).type;
		
		if(convertView==null) convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_show_number, parent, false);

		
		TextView has_number_number = ViewHolder.get(convertView, R.id.show_number_number);
		TextView has_number_tip = ViewHolder.get(convertView, R.id.show_number_tip);
		CheckBox show_number_check_box = ViewHolder.get(convertView, R.id.show_number_check_box) ;
		View show_number_item_line = ViewHolder.get(convertView, R.id.show_number_item_line) ;
		
		// Both branches set the checked state and color so a recycled row never keeps another
		// row's selection.
		if(position == select){
			show_number_check_box.setChecked(true);
			has_number_number.setTextColor(Color.parseColor("#EB6000"));
		}else{
			has_number_number.setTextColor(Color.parseColor("#3486C8"));
			show_number_check_box.setChecked(false);
		}
		
		
		listTextView.add(has_number_number);
		checkboxMap.put(show_number_check_box, number);
		setTipAndNumber(has_number_number,number,has_number_tip,tip,type);
		// Only the last row hides its separator; the else branch restores it on recycled rows.
		if(position >= getCount()-1){
			show_number_item_line.setVisibility(View.GONE);
		}else{
			show_number_item_line.setVisibility(View.VISIBLE);
		};
		return convertView;
	}
	
	
	/**
	 * type must not be null, since equals is called on it; number and tip may be empty.
	 */
	private void setTipAndNumber(TextView has_number_number,String number,TextView has_number_tip,String tip,String type)
	{
		// Type "0" shows the tip in the number view and blanks the tip view.
		if(type.equals("0")){
			has_number_number.setText(tip);
			has_number_tip.setText("");
		}else if(type.equals("3")){
			
			// For type "3", a non-empty show-number setting or a non-empty number both show the
			// number with its tip.
			if(isShowTip()){
				has_number_number.setText(number);
				has_number_tip.setText(tip);
			}else if(Strings.notEmpty(number)){
				
				has_number_number.setText(number);
				has_number_tip.setText(tip);
				
			}else{
				// Reached for type "3" only when the setting and the number are both empty; for
				// example, number "" with tip "x" puts "x" in the number view.
				has_number_number.setText(tip);
				has_number_tip.setText("");
			}
			
			
		}else{
			// Any other type shows the number and the tip as given.
			has_number_number.setText(number);
			has_number_tip.setText(tip);
		}
		
	}
	
	
	//======清空选中状态========
	public void clearCheckBoxes(){
		// Unchecks every checkbox recorded so far, including those of rows that have scrolled off
		// screen.
		for (CheckBox key : checkboxMap.keySet()) {
			key.setChecked(false);
		}
	}
	
	/**
	 * Resets every recorded number view to the default color, including the selected one; select
	 * itself is unchanged, so the next bind colors that row again.
	 */
	public void clearLastTextView(){
		
		for(TextView item:listTextView){
			item.setTextColor(Color.parseColor("#3486C8"));
		}
	}

	
	/**
	 * Only stores the index; getView applies it after the caller calls notifyDataSetChanged.
	 */
	public void setSelectShowNumber(int select){
		
		this.select = select;
		
	}
	
	
	
	  private boolean isShowTip() {
			
			// True when the stored show-number setting is non-null and has at least one character.
			return LogicSetting.getBoxshowNumber()!=null && LogicSetting.getBoxshowNumber().length()>0;
		}
	
	
	
	
	
}
