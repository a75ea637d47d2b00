/*
 * Lists MainBusiness entries, one row per entry from item_gray_main, showing the entry's text and
 * using its image id as the image view's background. setList swaps the backing list, and the view
 * refreshes only after the caller notifies the adapter.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.utils.ViewHolder;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.MainBusiness;

public class MainAdapter extends BaseAdapter{

	onItem itemOnclick;
	List<MainBusiness> list = new ArrayList<MainBusiness>();
	Context mContext;
	
	/**
	 * The list is kept by reference; getCount reads its current size each time.
	 */
	public MainAdapter( Context context,List<MainBusiness> list) {
		mContext = context;
		this.list = list;
	}
	
	public List<MainBusiness> getList() {
		return list;
	}

	public void setList(List<MainBusiness> list) {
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
		
        MainBusiness data = list.get(position);
        if(convertView==null)
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gray_main, parent, false);
		
		TextView tx1= ViewHolder.get(convertView, R.id.main_gray_text);
		ImageView image= ViewHolder.get(convertView, R.id.gran_main_img);
		
	    
		tx1.setText(data.getText());
		// getImgId must return a drawable resource id, since it is passed to
		// setBackgroundResource.
		image.setBackgroundResource(data.getImgId());
		
		
		
	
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
