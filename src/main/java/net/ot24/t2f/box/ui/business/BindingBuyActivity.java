/*
 * Shows one purchasable number, passed in as a serialized BuyData extra, and lets the user pick a
 * quantity with minus and plus buttons before paying. onCreate sets the title, then initView,
 * which loads buydata before anything reads it. The quantity lives only as the text of
 * buy_mount_count: each click reads that text, computes the new count, writes it back, and then
 * recomputes the total and icons from it. Pay sends the bignum and count through
 * BignumBindConfirmTask; on success this screen closes and BindingMangerActivity is brought
 * forward with CLEAR_TOP.
 */
package net.ot24.t2f.box.ui.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BuyData;
import net.ot24.t2f.box.task.BignumBindConfirmTask;

public class BindingBuyActivity extends BaseActivity {
	/**
	 * Extra key under which the caller stores the BuyData; BindingNumberActivity uses it when
	 * starting this screen.
	 */
	public static String BUY_NUMBER_DATA="buy_number_data";
	private String number;
	private String count;
	private String price;
	private BuyData buydata;
	private TextView buy_number_number,select_number_price,buy_mount_count,buy_number_sum,
	buy_number_unit,buy_sum_unit
	;
	private Button buy_number_pay;
	private ImageView buy_mount_less,buy_mount_more;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_bindnumber);
		initTitle();
		initView();
	}

	/**
	 * initData has to run first because every text set below comes from buydata. The count starts
	 * at buydata.min, and the total starts at price times min.
	 */
	private void initView() {
		initData();
		buy_number_number=(TextView)findViewById(R.id.buy_number_number);
		select_number_price=(TextView)findViewById(R.id.select_number_price);
		buy_mount_count=(TextView)findViewById(R.id.buy_mount_count);
		buy_number_sum=(TextView)findViewById(R.id.buy_number_sum);
		buy_mount_less=(ImageView)findViewById(R.id.buy_mount_less);
		buy_mount_more=(ImageView)findViewById(R.id.buy_mount_more);
		buy_number_unit=(TextView)findViewById(R.id.buy_number_unit);
		buy_sum_unit=(TextView)findViewById(R.id.buy_sum_unit);
		buy_number_pay=(Button)findViewById(R.id.buy_number_pay);
		
		//数据填充
		buy_number_number.setText(buydata.format);
		select_number_price.setText(SetPriceSpan());
		// The count starts at the minimum, and getLessCount never takes it lower.
		buy_mount_count.setText(buydata.min);
		
		buy_mount_less.setOnClickListener(listener);
		buy_mount_more.setOnClickListener(listener);
		buy_number_pay.setOnClickListener(listener);
		buy_number_unit.setText(getUnitText());
		buy_number_sum.setText(getSumPrice(buydata.min));
	}
	
	/**
	 * Applies a 14sp size from the first '.' to the end of the price, so for "19.90元/月" the span
	 * covers ".90元/月". The price needs a '.', because that index is the span's start.
	 */
	private SpannableString SetPriceSpan(){
		SpannableString msp=new SpannableString(buydata.price);  
        msp.setSpan(new AbsoluteSizeSpan((int) sptopx(14)), buydata.price.indexOf('.'), buydata.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        return msp;
	}
	
	/**
	 * Converts sp to pixels with the current display metrics; with a scaled density of 2, 14sp
	 * gives 28px.
	 */
	private float sptopx(int sp)
	  {
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	  }
	
	private String getCountString(){
		return buy_mount_count.getText().toString();
	}
	
	/**
	 * Decrements only while the count is above buydata.min: with min "1", count "3" gives "2" and
	 * count "1" stays "1". Both strings must parse as int.
	 */
	private String getLessCount(String countNow){
		int countnumber=Integer.parseInt(buydata.min);
		int countnowNumber=Integer.parseInt(countNow);
		if(countnumber<countnowNumber){
			countnowNumber=countnowNumber-1;
		}
		return countnowNumber+"";
	}
	
	/**
	 * Caps the count at 99. Below 99 it increments and keeps the normal plus image; at 99 or more
	 * it returns the count unchanged and shows buy_plus2. For example, "98" becomes "99" with
	 * buy_plus, and the next click leaves "99" and switches to buy_plus2.
	 */
	private String getmoreCount(String countNow){
		int countnowNumber=Integer.parseInt(countNow);
		if(countnowNumber<99){
			countnowNumber=countnowNumber+1;
			buy_mount_more.setBackgroundResource(R.drawable.buy_plus);	
		}
		else{
			buy_mount_more.setBackgroundResource(R.drawable.buy_plus2);	
		}
			
		return countnowNumber+"";
	}
	
	/**
	 * Shows buy_cut2 when the count is at or below min and buy_cut otherwise, so the minus image
	 * tells whether another decrement would change anything.
	 */
	private void updatebuy_mount_lessBg(String countNow){
		int countnowNumber=Integer.parseInt(countNow);
		int countnumber=Integer.parseInt(buydata.min);
		if(countnowNumber<=countnumber)
			buy_mount_less.setBackgroundResource(R.drawable.buy_cut2);	
		else buy_mount_less.setBackgroundResource(R.drawable.buy_cut);
		
	}
	
	private String getSumPrice(String countNow){
		// Only digits and dots are kept before parsing; the total is exact money in the price's
		// scale. For example, "19.90元/月" with count 3 gives "59.70".
		String price=buydata.price.replaceAll("[^0-9.]", "");
		D.i("price"+price);
		return new BigDecimal(price).multiply(new BigDecimal(countNow)).toPlainString();
	}
	
	private String getUnitText(){
		// Everything after the first '/', e.g. "月" of "20.00元/月". With no '/', indexOf+1 is 0,
		// so the whole price string is returned.
		String unit=buydata.price.substring(buydata.price.indexOf('/')+1,buydata.price.length());
		return unit;
	}
	
	/**
	 * getSerializableExtra returns null when the extra is absent, and initView dereferences
	 * buydata right after this.
	 */
	private void initData() {
		Intent intent=getIntent();	
		buydata=(BuyData)intent.getSerializableExtra(BUY_NUMBER_DATA);

	}
	
	/**
	 * One listener serves all three buttons and dispatches on view id. The count is written first
	 * so that the total and the icons read the new value through getCountString.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.buy_mount_less){
				buy_mount_count.setText(getLessCount(getCountString()));
				buy_number_sum.setText(getSumPrice(getCountString()));
				updatebuy_mount_lessBg(getCountString());
				// Resets the plus image to normal; buy_plus2 is only set at the 99 cap.
				buy_mount_more.setBackgroundResource(R.drawable.buy_plus);
			}else if(v.getId()==R.id.buy_mount_more){
				buy_mount_count.setText(getmoreCount(getCountString()));
				buy_number_sum.setText(getSumPrice(getCountString()));
				updatebuy_mount_lessBg(getCountString());
			}else if(v.getId()==R.id.buy_number_pay){
				// The count goes to the server as the displayed text.
				BignumBindConfirmTask(buydata.bignum, buy_mount_count.getText().toString());
			}
			
		}
	};


	/**
	 * Uses the TITLE_DATA extra, or the default when Strings.isEmpty reports it empty. Titles over
	 * 16 characters get 12sp, 13 to 16 get 16sp, and the rest get 20sp; a 14-character title gets
	 * 16sp.
	 */
	private void initTitle() {
		title=getIntent().getStringExtra(BindingNumberActivity.TITLE_DATA);
		if(Strings.isEmpty(title)){
			title="号码购买";
		}
		//返回
		findViewById(R.id.view_title_back_lyt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//title
		TextView view_title=(TextView)findViewById(R.id.view_title);
		if(title.length()>16){
			view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}else if(title.length()>12&&title.length()<=16){
			view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			view_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		view_title.setText(title);
	}
	
	/**
	 * Creates the confirm task for this number and count and lets it dismiss its own progress
	 * display.
	 */
	private void BignumBindConfirmTask(String number,String mount){
		BignumBindConfirmTask bignumBindConfirmTask=new BignumBindConfirmTask(mContext, true,number,mount);
		bignumBindConfirmTask.setAutoDismissProgress(true);
		bignumBindConfirmTask.execute(new BignumBindConfirmTask.NetListener() {
			
			@Override
			public void onSuccess(String msg) {
				D.tl(mContext, msg);
				// Closes this screen, then CLEAR_TOP brings an existing BindingMangerActivity to
				// the top and removes the activities above it; that screen reloads its list in
				// onResume.
				finish();
				Intent intent=new Intent(mContext, BindingMangerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			@Override
			public void onError(String code, String title, String msg) {
				// Shows the server's title and message in an info dialog. The screen stays open so
				// the user can try again, and dismissing the dialog hides the soft keyboard.
				Et.QDialog.show(new MyDialog(BindingBuyActivity.this).setTitle(title).setMessage(msg).createInfoDialog(new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideSoftKeyboard();
					}
				}));
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
		
	}
}
