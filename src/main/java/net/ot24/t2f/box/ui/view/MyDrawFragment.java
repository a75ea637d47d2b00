/*
 * A RelativeLayout that can be told to stop handling touches, and that infers whether the soft
 * keyboard was shown or hidden from height changes between measure passes, reporting each change
 * to one listener. setOnSoftInputTypeChangeListener supplies the listener and the screen height
 * the threshold is based on. Until it is called, screenHeight is 0 and no listener exists, so
 * nothing is reported.
 */
package net.ot24.t2f.box.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.ot24.et.utils.D;

public class MyDrawFragment extends RelativeLayout {
	public enum SoftInputType {
		show, hide,
	}
	public static interface OnSoftInputTypeChange{
		public void change(SoftInputType type);
	}
	
	/**
	 * When false, both touch hooks return false: this layout never intercepts, so children still
	 * receive events, and it consumes none itself.
	 */
	boolean canDrag = true;
	int maxH =-1;
	int lastH = -1;
	OnSoftInputTypeChange onResizeListener;
	int screenHeight;
	Context context;
	
	public MyDrawFragment(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyDrawFragment(Context context) {
		super(context);
		this.context = context;
	}
	
	public void requestDrag(boolean b){
		this.canDrag = b;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(canDrag){
			return super.onInterceptTouchEvent(ev);
		}else{
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canDrag){
			return super.onTouchEvent(ev);
		}else{
			return false;
		}
	}
	
	
	public void setOnSoftInputTypeChangeListener(int screenHeight,OnSoftInputTypeChange onResizeListener ){
		this.onResizeListener = onResizeListener;
		this.screenHeight = screenHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		SoftInputType softInputType = null;
		// The drop from the tallest height seen, using maxH from before this pass. The first pass
		// only records the baseline. Heights are the spec's size, without its mode bits.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int imm = maxH - height;
		D.i(imm,screenHeight);
		// -1 means no measure pass has run yet.
		if(lastH== -1){
			maxH = height;
		}else if(lastH > height &&  height < maxH && imm > screenHeight/3){//软键盘弹出
			softInputType = SoftInputType.show;
		}else if(lastH < height && imm <= screenHeight/3){//软键盘收起
			softInputType = SoftInputType.hide;
		}
		if(softInputType!=null){
			// On a show or hide event only, the baseline rises to the previous height when that
			// was taller.
			maxH = maxH > lastH ? maxH : lastH;
		}
		if (softInputType != null && onResizeListener != null) {
			onResizeListener.change(softInputType);
		}
		// Stored after the comparisons so the next pass compares against this one.
		lastH = height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
