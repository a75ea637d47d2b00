/*
 * Fetches candidate numbers for a country and region passed in extras and lets the user pick one
 * to buy. initText binds three fixed slots into parallel arrays, hides them, and wires each slot
 * and the refresh link. initData reads the extras and runs BignumbindTask. The response's "bignum"
 * array fills listBuyDatas in order and shows at most the first three entries. Tapping slot i
 * starts BindingBuyActivity with entry i and the current title. The arrays must be filled before
 * initData, because the response handler writes into them.
 */
package net.ot24.t2f.box.ui.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BuyData;
import net.ot24.t2f.box.task.BignumbindTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingNumberActivity extends BaseActivity {
	/**
	 * Extra keys read here. TITLE_DATA is also forwarded to BindingBuyActivity, which reads it the
	 * same way.
	 */
	public static String COUNRTY_DATA="country_data";
	public static String REGION_DATA="region_data";
	public static String TITLE_DATA="title_data";
	
	private TextView number_refesh;
	private TextView select_number_number1, select_number_number2,
			select_number_number3;
	private TextView select_number_tip1, select_number_tip2,
			select_number_tip3;
	private RelativeLayout select_number_layout1, select_number_layout2,
			select_number_layout3;
	
	private String title;

	/**
	 * Parallel arrays: index i is the same slot in all three and matches listBuyDatas.get(i).
	 */
	private TextView[] select_numbers = new TextView[3];
	private TextView[] select_number_tips = new TextView[3];
	private RelativeLayout[] select_number_layouts = new RelativeLayout[3];
	/**
	 * Holds every parsed entry, including any past the third that have no slot.
	 */
	private List<BuyData> listBuyDatas=new ArrayList<BuyData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bindnumber);
		initTitle();
		initText();
		initData();
	}

	private void initText() {

		number_refesh = (TextView) findViewById(R.id.number_refesh);
		select_number_number1 = (TextView) findViewById(R.id.select_number_number1);
		select_number_number2 = (TextView) findViewById(R.id.select_number_number2);
		select_number_number3 = (TextView) findViewById(R.id.select_number_number3);
		select_number_tip1 = (TextView) findViewById(R.id.select_number_tip1);
		select_number_tip2 = (TextView) findViewById(R.id.select_number_tip2);
		select_number_tip3 = (TextView) findViewById(R.id.select_number_tip3);
		select_number_layout1 = (RelativeLayout) findViewById(R.id.select_number_layout1);
		select_number_layout2 = (RelativeLayout) findViewById(R.id.select_number_layout2);
		select_number_layout3 = (RelativeLayout) findViewById(R.id.select_number_layout3);
		
		select_numbers[0]=select_number_number1;
		select_numbers[1]=select_number_number2;
		select_numbers[2]=select_number_number3;
		
		select_number_tips[0]=select_number_tip1;
		select_number_tips[1]=select_number_tip2;
		select_number_tips[2]=select_number_tip3;
		
		select_number_layouts[0]=select_number_layout1;
		select_number_layouts[1]=select_number_layout2;
		select_number_layouts[2]=select_number_layout3;
		
		
		for(int i=0;i<select_number_layouts.length;i++){
			// A copy of i that the click listener can capture.
			final int index=i;
			// Slots stay hidden until a response fills them, so an empty slot can't be tapped.
			select_number_layouts[i].setVisibility(View.GONE);
			select_number_layouts[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,BindingBuyActivity.class);
					BuyData data=listBuyDatas.get(index);
					
					Bundle bundle=new Bundle();
					bundle.putSerializable(BindingBuyActivity.BUY_NUMBER_DATA, data);
					intent.putExtras(bundle);
					intent.putExtra(TITLE_DATA, title);
					startActivity(intent);
				}
			});
		}
				
		number_refesh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the request with the same extras; the handler clears and refills the
				// slots.
				initData();
			}
		});
	}

	private void initData() {
		Intent intent=getIntent();
		// Either value is null if its extra is absent; both are passed on unchanged.
		String country=intent.getStringExtra(COUNRTY_DATA);
		String Region=intent.getStringExtra(REGION_DATA);
		initPhoneList(country,Region);
	}

	private void initPhoneList(String country, String Region) {

		BignumbindTask bignumbindTask = new BignumbindTask(mContext, true,
				country, Region);
		bignumbindTask.execute(new BignumbindTask.NetListener() {

			@Override
			public void onSuccess(JSONObject response) {
				D.i(response);
				handlercanBindPhone(response);
			}

			@Override
			public void onError(String code, String title, String msg) {
				// On error the slots keep whatever they last showed.
				Et.QDialog.show(new MyDialog(BindingNumberActivity.this)
						.setTitle(title)
						.setMessage(msg)
						.createInfoDialog(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								hideSoftKeyboard();
							}
						}));
			}

			@Override
			public void onCancelled() {

			}
		});
	}

	/**
	 * If "bignum" is missing, the exception comes before the clear, so the old list and slots
	 * stay. Otherwise the list is cleared and every slot hidden first, so a shorter response
	 * leaves no stale slot. Each entry needs all eight string keys. A missing key stops parsing,
	 * and earlier entries are kept: if entry 2 lacks "price", slots 0 and 1 show and the list
	 * holds two entries.
	 */
	private void handlercanBindPhone(JSONObject response) {
		try {
			JSONArray array = response.getJSONArray("bignum");
			listBuyDatas.clear();
			for (RelativeLayout layout : select_number_layouts)
				layout.setVisibility(View.GONE);
			for (int i = 0; i < array.length(); i++) {
				String min = array.getJSONObject(i).getString("min");
				String region = array.getJSONObject(i).getString("region");
				String price = array.getJSONObject(i).getString("price");
				String i18n = array.getJSONObject(i).getString("i18n");
				String number = array.getJSONObject(i).getString("number");
				String format = array.getJSONObject(i).getString("format");
				String bignum = array.getJSONObject(i).getString("bignum");
				String country = array.getJSONObject(i).getString("country");
				// The slot is filled before the add, and both use index i, so the slot and the
				// list entry stay aligned.
				setDataToText(i, format, price);

				listBuyDatas.add(new BuyData(min, region, price, i18n, number, format, bignum, country));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only indexes 0 to 2 have slots. With five entries, three slots show while listBuyDatas still
	 * holds five.
	 */
	private void setDataToText(int i,String format,String price){
		if(i<=2){
			select_number_layouts[i].setVisibility(View.VISIBLE);
			select_numbers[i].setText(format);
			select_number_tips[i].setText(price);
		}
	}
	/**
	 * The title is kept in a field so it can be forwarded when a slot is tapped. The default and
	 * the text-size rule are the same as BindingBuyActivity's.
	 */
	private void initTitle() {
		title=getIntent().getStringExtra(TITLE_DATA);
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
}
