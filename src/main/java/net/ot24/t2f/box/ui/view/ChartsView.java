/*
 * Draws the frame of a chart for up to seven values: a background colour, horizontal grid lines,
 * value labels on the left and key labels along the bottom. After that it draws either the
 * subclass's data or a no-data message with a placeholder. updataView fills the shared values and
 * data arrays, the column count and the scale top maxValue, then invalidates. onSizeChanged must
 * run before onDraw, because width, bottom and padding are set there and every position is laid
 * out from them. Subclasses supply drawHeight2 and drawNoData and may reset splitnumber, the
 * number of bands the plot height is cut into.
 */
package net.ot24.t2f.box.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.ChartsItem;

public class ChartsView extends View {
	
	protected int width = 0;
	protected int height = 0;
	/**
	 * Left, right, top, bottom in that order, filled by setpadding; of these only the right entry
	 * is read when laying out columns.
	 */
	protected int[] padding = new int[4];
	protected int charts_x_start = 0;
	protected int bottom = 0;
	
	/**
	 * Value printed on the top label; valuesTosp maps this value to splitnumber-1 bands above the
	 * baseline, which is the top grid line.
	 */
	protected int maxValue = 40;
	protected int splitnumber = 3;
	protected int column = 7;
	protected float[] values = new float[]{0,0,0,0,0,0,0};
	protected String[] data = new String[]{"","","","","","",""};
	
	protected boolean isTopTextDraw = false;
	 
	protected String unit="";
	
	protected String BG_COLOR = "#dddcdd";
	protected String LINE_COLOR = "#b4b5b5";
	protected String COLUMN_COLOR = "#008cd6";
	protected String TEXT_COLOR = "#888889";
	
	protected Context mContext;

	public ChartsView(Context context) {
		super(context);
		mContext = context;
		setBackgroundColor(Color.parseColor(BG_COLOR));
		// Always 7 here, matching the length of the default arrays.
		column = values.length;
	}

	public ChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setBackgroundColor(Color.parseColor(BG_COLOR));
		column = values.length;
	}

	public ChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setBackgroundColor(Color.parseColor(BG_COLOR));
		column = values.length;
	}
	
	/**
	 * Values are read from the first seven items only; unfilled slots count as 0. Labels for
	 * unfilled slots keep their earlier text, but only the first column slots are drawn.
	 */
	public void updataView(List<ChartsItem> list){
		if(list.size()<=0){
			updataViewToDefault();
			return;
		}
		for (int i = 0; i < 7; i++) {
			
			if (list.size() > i) {
				values[i] = list.get(i).getValue();
				data[i] = list.get(i).getKey();
			} else {
				values[i] = 0;
			}
		}
		// only as many columns as the value/label arrays hold
		column = Math.min(list.size(), values.length);
		// Scale top is 14/15 of the largest value, truncated to int; e.g. a maximum of 30 gives
		// 28, so the tallest point rises a little above the top grid line.
		maxValue = (int) (max(values)/15 * 14);
		// Small data keeps a floor of 10; this also catches all-zero input, which leaves maxValue
		// at 10 rather than the default 40.
		if(max(values)<=10){
			maxValue = 10;
		}
		unit = list.get(0).getValueName();
		invalidate();
	}
	/**
	 * Restores the starting state of zero values, blank labels, seven columns and a top of 40, so
	 * the next onDraw shows the no-data placeholder.
	 */
	public void updataViewToDefault(){
		for (int i = 0; i < 7; i++) {
			
			 {
				values[i] = 0;
				data[i] = "";
			} 
		}
		maxValue = 40;
		column =7;
		unit = "";
		invalidate();
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// e.g. w=500, h=400 gives width 480, side padding 25, charts_x_start 60 (w/50 is divided
		// first) and bottom 320, leaving the lower fifth for key labels.
		width = w-20;
		height = h;
		setpadding(w/20,w/20,0,0);
		charts_x_start = w/50*6;
		bottom = height-height/5;
	}
	
	
	protected void setpadding(int left,int right,int top,int bottom){
		padding[0] = left;
		padding[1] = right;
		padding[2] = top;
		padding[3] = bottom;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		// Reset each frame so drawTextonTop labels only the first column that reaches the maximum.
		isTopTextDraw = false;
		
		drawLine(canvas,splitnumber);
		heightText(canvas,splitnumber,maxValue);
		drawBottomText(canvas,column);
		
		

		if (!checkDataNodata()) {
			drawNoDataText(canvas);
			drawNoData(canvas);
		} else {
			
			drawHeight2(canvas,column,values);
			
		}
	}
	
	
	protected void drawLine(Canvas canvas,int splitnumber){
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(LINE_COLOR));
		paint.setStrokeWidth(dpTopx(0.5f));
		
		// Integer bands: with bottom 320 and 3 bands the thin lines fall at y=106 and 212 and the
		// thick axis at 318, two pixels above bottom because of the truncation.
		int scale_space = bottom/splitnumber;
		int i =  scale_space;
		for(int count=0;count< splitnumber-1;count++){
			canvas.drawLine(charts_x_start+3, i, width-padding[1], i, paint);
			i += scale_space;
		}
		paint.setStrokeWidth(dpTopx(2.0f));
		canvas.drawLine(charts_x_start+3, i, width-padding[1], i, paint);
	}
	
	
	protected void drawHeight2(Canvas canvas,int number, float[] values){}
	
	/**
	 * Draws at most once per frame, centred at w and 4dp above h, formatted to one decimal, e.g.
	 * 12.5 followed by unit.
	 */
	protected void drawTextonTop(Canvas canvas,int w, int h,float values){
		if(!isTopTextDraw){
			Paint textpaint = new Paint();
			textpaint.setColor(Color.parseColor(COLUMN_COLOR));
			textpaint.setTextSize(spTopx(10));
			textpaint.setStrokeWidth(5);
			textpaint.setTextAlign(Paint.Align.CENTER);
			textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			DecimalFormat format = new DecimalFormat("0.0");
			canvas.drawText(format.format(values)+unit, w,h-dpTopx(4), textpaint);
			isTopTextDraw = true;
		}
	}
	
	/**
	 * Uses >= so a value equal to the maximum qualifies; ties are settled by the once-per-frame
	 * flag in drawTextonTop.
	 */
	protected boolean isMax(float values,float max){
		return (values>=max);
	}
	
	/**
	 * Starts from 0, so an array holding only zeros or negatives returns 0.
	 */
	protected float max(float[] values){
		float max = 0;
		for(float item:values){
			if(item>max){
				max = item;
			}
		}
		return max;
	}
	
	protected int tranceValuesToHeight(float value){
		return bottom-valuesTosp(value);
	}
	
	protected void heightText(Canvas canvas,int splitnumber,int end){
		Paint textpaint = new Paint();
		textpaint.setColor(Color.parseColor(TEXT_COLOR));
		textpaint.setTextSize(spTopx(10));
		textpaint.setStrokeWidth(dpTopx(1));
		textpaint.setTextAlign(Paint.Align.RIGHT);
		textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// Label step per band: with a top of 40 and 3 bands the labels read 40 and 20 on the grid
		// lines and 0 on the axis, each 4dp below its line. Integer division drops any remainder,
		// so a top of 28 steps by 14.
		int cost = end/(splitnumber-1);
		int show = end;
		int scale_space = bottom/splitnumber;
		int i= (int) (scale_space+dpTopx(4));
		for(int count=splitnumber;count>=0;count--){
			D.i(" cost   == "+count+"   h = "+i);
			// The label on the axis line is forced to "0" whatever show holds there.
			if(count==1)
				canvas.drawText("0", charts_x_start, i, textpaint);
			else
				canvas.drawText(""+show, charts_x_start, i, textpaint);
			show -= cost;
			i += scale_space;
		}
		
	}
	
	protected void drawBottomText(Canvas canvas,int number){
		Paint textpaint = new Paint();
		textpaint.setColor(Color.parseColor(TEXT_COLOR));
		textpaint.setTextSize(spTopx(10));
		textpaint.setStrokeWidth(dpTopx(3));
		textpaint.setTextAlign(Paint.Align.CENTER);
		textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// column is at least 1 here, because updataView returns early on an empty list and
		// otherwise sets it from a non-zero size.
		int scale_space = (width-charts_x_start-padding[1])/number;
		// Each label is centred 10dp plus 3/8 of a slot into its slot.
		int i=(int) (charts_x_start+dpTopx(10)+scale_space/8*3);
		for(int count=0;count<number;count++){
			D.i("     height  =="+i+"  width == "+width);
			canvas.drawText(data[count], i,bottom+dpTopx(12), textpaint);
			i += scale_space;
		}
	}
	
	protected void drawNoDataText(Canvas canvas){
		Paint textpaint = new Paint();
		textpaint.setColor(Color.parseColor(TEXT_COLOR));
		textpaint.setTextSize(spTopx(12));
		textpaint.setStrokeWidth(dpTopx(3));
		textpaint.setTextAlign(Paint.Align.CENTER);
		textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("无数据", width/2,height/2, textpaint);
	}
	
	protected void drawNoData(Canvas canvas){}
	
	protected boolean checkDataNodata(){
		boolean ishasData = false;
		for(float item:values){
			// Values of 0.1 or less, negatives included, count as no data.
			if(item-0>0.1){
				ishasData =true;
				break;
			}
		}
		D.i(" ishasData ==  "+ishasData);
		return ishasData;
	}
	
	protected int valuesTosp(float value){
		// Both divisions are done in int before widening to float. With maxValue 40, 3 bands and
		// bottom 300: cost 20 and scale_space 100, so a value of 30 rises 150 px and
		// tranceValuesToHeight returns y=150.
		float cost = maxValue /(splitnumber-1);
		float scale_space = bottom/splitnumber;
		return value!=0?(int) ((scale_space/cost)*value):0;
	}
	
	/**
	 * Converts through the current display metrics; all text sizes here are given in sp.
	 */
	protected float spTopx(float sp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
	}
	
	protected float dpTopx(float dp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
	
	/**
	 * Green crosshair reaching 10 px each way from (x, y).
	 */
	private void drawDeBugLine(Canvas canvas,int x,int y){
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#00ff00"));
		paint.setStrokeWidth(dpTopx(1));
		canvas.drawLine(x-10, y, x+10, y, paint);
		canvas.drawLine(x, y-10, x, y+10, paint);
	}
	
	
	
	
	


}
