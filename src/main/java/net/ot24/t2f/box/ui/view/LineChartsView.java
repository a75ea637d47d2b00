/*
 * Draws the values as a polyline with a translucent filled area beneath it and a ringed marker at
 * each point, starting START_SPACE dp in and one slot apart. drawHeight2 passes to drawLinebypath,
 * which fills the path first and strokes segments over it afterwards, so the line lies on top of
 * the fill. With no data, drawNoData repeats the same steps over a flat row of 0.4 values to show
 * a placeholder line. Grid lines and bottom labels are overridden for this spacing, and the top
 * value label uses a fixed suffix instead of unit.
 */
package net.ot24.t2f.box.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.List;

import net.ot24.et.utils.D;
import net.ot24.t2f.box.entity.ChartsItem;

public class LineChartsView extends ChartsView{
	
	/**
	 * Inset in dp from charts_x_start to the first point.
	 */
	private int START_SPACE = 18;

	public LineChartsView(Context context) {
		super(context);
	}

	public LineChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void updataView(List<ChartsItem> list) {
		super.updataView(list);
		// Set after the base update and read when the queued redraw runs.
		splitnumber = 3;
	}
	
	
	@Override
	protected void drawLine(Canvas canvas,int splitnumber){
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(LINE_COLOR));
		paint.setStrokeWidth(dpTopx(0.5f));
		
		int scale_space = bottom/splitnumber;
		int i =  scale_space;
		for(int count=0;count< splitnumber-1;count++){
			// Ends 2dp short of where the base version stops on the right.
			canvas.drawLine(charts_x_start+3, i, width-padding[1]-dpTopx(2), i, paint);
			i += scale_space;
		}
		paint.setStrokeWidth(dpTopx(2.0f));
		canvas.drawLine(charts_x_start+3, i, width-padding[1]-dpTopx(2), i, paint);
	}
	
	@Override
	protected void drawHeight2(Canvas canvas,int number, float[] values){
			drawLinebypath( canvas, number,values);
	}
	
	private void drawLinebypath(Canvas canvas,int number, float[] values){
		Path path = new Path();
		float max = max(values);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dpTopx(3.5f));
		paint.setAntiAlias(true);
		
		int scale_space = (width-charts_x_start-padding[1])/number;
		// e.g. at density 2 with charts_x_start 60 and a 60 px slot, points fall at x=96, 156, 216
		// and so on.
		int i=(int) (charts_x_start+dpTopx(START_SPACE));
		
		
		
		// The fill starts on the baseline at the chart's left edge and rises straight up to the
		// first value's height, giving the shaded area a vertical left side.
		path.moveTo(charts_x_start, bottom-dpTopx(2));
		path.lineTo(charts_x_start, tranceValuesToHeight(values[0]));
		
		int lastx = i;
		int lasty = tranceValuesToHeight(values[0]);
		
		
		
		for(int count=0;count<number;count++){
			// Fill points sit 2 px lower than the stroked line drawn later.
			path.lineTo( i, tranceValuesToHeight(values[count])+2);
			i += scale_space;
		}
		// The 8-digit colour carries an alpha byte, so the fill is translucent; style and colour
		// can change only now because the Path holds just geometry.
		paint.setColor(Color.parseColor("#aacad6d8"));
		paint.setStyle(Paint.Style.FILL);
		// Extends half a slot past the last point, then drops to the baseline; close() returns
		// along the baseline to the start.
		path.lineTo( i-scale_space/2, tranceValuesToHeight(values[values.length-1])+2);
		path.lineTo(i-scale_space/2, bottom-dpTopx(2));
		path.close();
		canvas.drawPath(path, paint);
		
		
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		i=(int) (charts_x_start+dpTopx(START_SPACE));
		// Horizontal lead-in from 3dp right of the left edge to the first point, at the first
		// point's height.
		canvas.drawLine(charts_x_start+dpTopx(3), lasty, i, tranceValuesToHeight(values[0]), paint);
		//画每条折线
		for(int count=0;count<number;count++){
			// lastx and lasty start at the first point, so the first pass draws a zero-length
			// segment and real segments begin at the second point.
			canvas.drawLine(lastx, lasty, i, tranceValuesToHeight(values[count]),paint);
			lastx =i;
			lasty = tranceValuesToHeight(values[count]);
			i += scale_space;
		}
		//画最后一段折线
		canvas.drawLine(i-scale_space, lasty, i-scale_space/2, tranceValuesToHeight(values[values.length-1]),paint);
		
		
		
		i=(int) (charts_x_start+dpTopx(START_SPACE));
		// Markers are drawn after the lines so they cover the joints; only the first maximal point
		// gets a label.
		for(int count=0;count<number;count++){
			if(isMax(values[count],max))
				drawTextonTop(canvas,i+scale_space/2,tranceValuesToHeight(values[count]),values[count]);
			drawCircle(canvas,i,tranceValuesToHeight(values[count]),COLUMN_COLOR);
			i += scale_space;
		}
		
	}
	
	private void drawCircle(Canvas canvas,int x,int y,String color){
		
		Paint paint2 = new Paint();
		paint2.setColor(Color.parseColor(color));
		paint2.setStrokeWidth(2); 
		paint2.setAntiAlias(true);
		
		// At density 2, inner 6 and ring 7 give a coloured disc of radius 6+1+3 = 10 under a white
		// disc of radius 6, leaving a 4 px ring. The paint keeps the default FILL style, so the
		// stroke widths set here don't change the shapes.
		int innerCircle = (int)dpTopx(3);
		int ringWidth = (int)dpTopx(3.5f);
		
		paint2.setColor(Color.parseColor(color));
		paint2.setStrokeWidth(ringWidth); 
		canvas.drawCircle(x, y, innerCircle+1+ringWidth/2, paint2);
		paint2.setColor(Color.parseColor("#ffffff"));
		paint2.setStrokeWidth(2);
		
		canvas.drawCircle(x, y,innerCircle, paint2);
		
	}
	
	@Override
	protected void drawBottomText(Canvas canvas,int number){
		Paint textpaint = new Paint();
		textpaint.setColor(Color.parseColor(TEXT_COLOR));
		textpaint.setTextSize(spTopx(10));
		textpaint.setStrokeWidth(dpTopx(3));
		textpaint.setTextAlign(Paint.Align.CENTER);
		textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		int scale_space = (width-charts_x_start-padding[1])/number;
		// Labels start 3/8 of a slot into each slot, without the base class's extra 10dp.
		int i=(int) (charts_x_start+scale_space/8*3);
		for(int count=0;count<number;count++){
			D.i("     height  =="+i+"  width == "+width);
			canvas.drawText(data[count], i,bottom+dpTopx(12), textpaint);
			i += scale_space;
		}
	}
	
	@Override
	protected void drawTextonTop(Canvas canvas,int w, int h,float values){
		if(!isTopTextDraw){
			Paint textpaint = new Paint();
			textpaint.setColor(Color.parseColor(COLUMN_COLOR));
			textpaint.setTextSize(spTopx(10));
			textpaint.setStrokeWidth(5);
			textpaint.setTextAlign(Paint.Align.CENTER);
			textpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			DecimalFormat format = new DecimalFormat("0.0");
			// Shifted 8dp left and 6dp up from the point, with a fixed suffix in place of unit.
			canvas.drawText(format.format(values)+"元", w-dpTopx(8),h-dpTopx(6), textpaint);
			isTopTextDraw = true;
		}
	}
	
	/**
	 * Older placeholder: an opaque band from 2dp to 5dp above the baseline, with grid-coloured
	 * markers 5dp above it.
	 */
	protected void drawNoDataOld(Canvas canvas){
		Path path = new Path();
		float max = max(values);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dpTopx(3.5f));
		paint.setAntiAlias(true);
		
		int scale_space = (width-charts_x_start-padding[1])/column;
		int i= (int) (charts_x_start+dpTopx(START_SPACE));
		path.moveTo(i, bottom-dpTopx(2));
		for(int count=0;count<column;count++){
			
			path.lineTo( i, (int)(bottom-dpTopx(5)));
			i += scale_space;
		}
		paint.setColor(Color.parseColor("#cad6d8"));
		paint.setStyle(Paint.Style.FILL);
		path.lineTo( i-scale_space, bottom-dpTopx(2));
		path.close();
		canvas.drawPath(path, paint);
		
		i=(int) (charts_x_start+dpTopx(START_SPACE));
		for(int count=0;count<column;count++){
			drawCircle(canvas,i,(int)(bottom-dpTopx(5)),LINE_COLOR);
			i += scale_space;
		}
	}
	
	@Override
	protected void drawNoData(Canvas canvas){
		
		Path path = new Path();
		// Where these land depends on maxValue: after an all-zero update the top is 10, so with
		// bottom 300 and 3 bands, 0.4 maps to (100/5)*0.4 = 8 px above the baseline.
		float[] valuesForNoData = new float[]{0.4f,0.4f,0.4f,0.4f,0.4f,0.4f,0.4f};
		
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dpTopx(3.5f));
		paint.setAntiAlias(true);
		
		// The slot count comes from column, not from this array's length; the tail segment reads
		// the array's last entry, which equals all the others.
		int scale_space = (width-charts_x_start-padding[1])/column;
		int i=(int) (charts_x_start+dpTopx(START_SPACE));
		
		
		
		path.moveTo(charts_x_start, bottom-dpTopx(2));
		path.lineTo(charts_x_start, tranceValuesToHeight(valuesForNoData[0]));
		
		int lastx = i;
		int lasty = tranceValuesToHeight(valuesForNoData[0]);
		
		for(int count=0;count<column;count++){
			path.lineTo( i, tranceValuesToHeight(valuesForNoData[count])+2);
			i += scale_space;
		}
		paint.setColor(Color.parseColor("#aacad6d8"));
		paint.setStyle(Paint.Style.FILL);
		path.lineTo( i-scale_space/2, tranceValuesToHeight(valuesForNoData[valuesForNoData.length-1])+2);
		path.lineTo(i-scale_space/2, bottom-dpTopx(2));
		path.close();
		canvas.drawPath(path, paint);
		
		
		paint.setColor(Color.parseColor(COLUMN_COLOR));
		i=(int) (charts_x_start+dpTopx(START_SPACE));
		canvas.drawLine(charts_x_start+dpTopx(3), lasty, i, tranceValuesToHeight(valuesForNoData[0]), paint);
		//画每条折线
		for(int count=0;count<column;count++){
			canvas.drawLine(lastx, lasty, i, tranceValuesToHeight(valuesForNoData[count]),paint);
			lastx =i;
			lasty = tranceValuesToHeight(valuesForNoData[count]);
			i += scale_space;
		}
		//画最后一段折线
		canvas.drawLine(i-scale_space, lasty, i-scale_space/2, tranceValuesToHeight(valuesForNoData[valuesForNoData.length-1]),paint);
		
		
		
		i=(int) (charts_x_start+dpTopx(START_SPACE));
		for(int count=0;count<column;count++){
			
			// Unlike the data path, no value label is drawn here.
			drawCircle(canvas,i,tranceValuesToHeight(valuesForNoData[count]),COLUMN_COLOR);
			i += scale_space;
		}
		
	}
	
}
