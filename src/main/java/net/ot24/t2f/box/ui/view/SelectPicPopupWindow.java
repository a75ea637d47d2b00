/*
 * A share popup that fills the screen width at the bottom of the window: it inflates the
 * setting_share layout and sends each button tap to the hosting activity through the onLister
 * callbacks. The constructor does all the setup, so once it is built the window only needs to be
 * shown. A release touch above the top of pop_layout dismisses the window.
 */
package net.ot24.t2f.box.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import net.ot24.t2f.box.R;

public class SelectPicPopupWindow extends PopupWindow{
	private View mMenuView;
	private ImageButton weixinBtn, frindBtn, sinaBtn;
	private Button btn_cancel;
	onLister lister;
	Platform qqFriend;
	Platform qqZone;
	Platform sinaBlog;
	Platform tencentBlog;
	
	Platform wxfriend;
	Platform wxComments;
	public SelectPicPopupWindow(final Activity context) { 
		super(context);
		// The activity passed in must implement onLister, or this cast throws ClassCastException
		// before any view is built.
		lister = (onLister) context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.setting_share, null);
		weixinBtn = (ImageButton) mMenuView
				.findViewById(R.id.setting_dialog_weixin);
		frindBtn = (ImageButton) mMenuView
				.findViewById(R.id.setting_dialog_wxcircel);
		sinaBtn = (ImageButton) mMenuView
				.findViewById(R.id.sina_dialog_wxcircel);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Cancel does not dismiss the window itself; closing is left to the activity's
				 // close().
				 lister.close(); 
			}
		});
		
		frindBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				lister.onWei();
			}
		});
		
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lister.onWeiShare();
				
			}
		});
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lister.onSina();
				
			}
		});
		 
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A background drawable is set so the focusable window can handle outside touches and the
		// back key on older platform versions.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The touch y is in mMenuView's coordinates and is compared with pop_layout's top
				// offset. For example, with a top of 400, a release at y=250 dismisses the window
				// and a release at y=500 keeps it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch event reaching mMenuView, including down and
				// move events, not only releases.
				return true;
			}
		});
	}
	
	/**
	 * Callbacks the host activity implements, one per button: sina, weixin, the circle button and
	 * cancel.
	 */
	public interface onLister {
		public void onSina();
		
		public void onWeiShare();
		
		public void onWei();
		
		public void close();
	}
	
	
	
}
