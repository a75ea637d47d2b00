/*
 * Provides a two-page pager in which each page is a view_webview_item layout whose WebView loads
 * an HTML page bundled in the app's assets. Both pages are built once in the constructor and kept
 * in a list. instantiateItem adds the prebuilt view for a position to the container and returns
 * that same view as the page key, which isViewFromObject matches by identity.
 */
package net.ot24.t2f.box.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;

/**
 * 控制paper的Adapter
 */
public class ChartsPagerAdapter extends PagerAdapter{

	private Context mContext;
	/**
	 * List order is page order: index 0 loads phonecharts.html and index 1 loads
	 * heightcharts.html.
	 */
	private List<View> views=new ArrayList<View>();;
	public ChartsPagerAdapter(Context context){
		this.mContext=context;
		initViews();
	}
	private void initViews(){
			View itemView = LinearLayout.inflate(mContext,
					R.layout.view_webview_item, null);
		 	initwebView(itemView,"file:///android_asset/phonecharts.html");
			views.add(itemView);

			 View itemView2 = LinearLayout.inflate(mContext,
						R.layout.view_webview_item, null);
			initwebView(itemView2,"file:///android_asset/heightcharts.html");
			views.add(itemView2);
		
	}
	
	private void initwebView(View view,String html_url){
			WebView webview = (WebView) view
					.findViewById(R.id.webview_icharts_item);
			// The settings are applied before loadUrl so they already hold for the first page
			// load.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(false);
			webview
					.getSettings()
					.setJavaScriptCanOpenWindowsAutomatically(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webview.loadUrl(html_url);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so identity comparison is
		// enough.
		return arg0 == arg1;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		D.i("instantiateItem  == ");
		// The same view object is returned for a position every time; nothing new is inflated
		// here.
		View v = getView(position);
		container.addView(v);
		return v;
	}
	
	private View getView(int position){
		return views.get(position);
	}
	
	
}
