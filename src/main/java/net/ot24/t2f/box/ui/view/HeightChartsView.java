/*
 * Bar-chart form of ChartsView: drawHeight2 fills one rounded bar per column, from the value's
 * height down to the baseline. When no value exceeds 0.1, drawNoData draws a low flat stub in each
 * slot instead.
 */
package net.ot24.t2f.box.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.ChartsItem;

public class HeightChartsView extends ChartsView{

	@Override
	public void updataView(List<ChartsItem> list){
		super.updataView(list);
		// Set after the base update; invalidate only queues the redraw, so the next frame uses
		// three bands.
		splitnumber = 3;
	}
	
	public HeightChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeightChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightChartsView(Context context) {
		super(context);
	}
	
	@Override
	protected void drawHeight2(Canvas canvas,int number, float[] values){
		float max = max(values);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		int scale_space = (width-charts_x_start-padding[1])/number;
		int i=(int) (charts_x_start+dpTopx(5.5f));
		// Bars take nine tenths of their slot, with the tenth truncated first: a 56 px slot gives
		// 5*9 = 45 px.
		int ColumnWidth = scale_space/10*9;
		for(int count=0;count<number;count++){
			RectF rect = new RectF(i,tranceValuesToHeight(values[count]),i+ColumnWidth,bottom+0);
			canvas.drawRoundRect(rect,dpTopx(1.5f),dpTopx(1.5f),paint);//绘制圆角矩形
			if(isMax(values[count],max))
				drawTextonTop(canvas,i+scale_space/8*3,tranceValuesToHeight(values[count]),values[count]);
			i += scale_space;
			D.i(" height  =="+i+"  width == "+width);
		}
		
	}
	
	@Override
	protected void drawNoData(Canvas canvas){
		float max = max(values);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		int scale_space = (width-charts_x_start-padding[1])/column;
		int i=(int) (charts_x_start+dpTopx(5.5f));
		int ColumnWidth = scale_space/10*9;
		for(int count=0;count<column;count++){
			// Stub runs from 5dp above the baseline to 3 px above it, one per column.
			RectF rect = new RectF(i,(int)(bottom-dpTopx(5)),i+ColumnWidth,bottom-3);
			canvas.drawRoundRect(rect,dpTopx(1.5f),dpTopx(1.5f),paint);//绘制圆角矩形
			i += scale_space;
		}
		
	}
	
	
}
