/*
 * Shows one bound number, passed as a BigNumber extra, and lets the user release it. initView
 * loads the extra, fills in the region, formatted number, price, creation time and validity time,
 * then wires the stop button. Stop opens a confirmation dialog, and only its OK runs
 * BignumUnBindTask. On success the screen closes and BindingMangerActivity comes forward with
 * CLEAR_TOP, and that screen refreshes on resume. Errors only show a toast.
 */
package net.ot24.t2f.box.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.BigNumber;
import net.ot24.t2f.box.task.BignumUnBindTask;

public class BindingHasNumberActivity extends BaseActivity {
	/**
	 * Extra key that BindingMangerActivity uses for the tapped list row's BigNumber.
	 */
	public static String HAS_NUMBER_DATA = "has_number_data";

	private BigNumber data;
	private TextView has_number_region, has_number_number, has_number_cost,
			has_number_date, has_number_end_date;
	private Button has_number_stop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_has_bindnumber);
		initTitle();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		// data is null when the extra is missing, and initView dereferences it right after this.
		data = (BigNumber) intent.getSerializableExtra(HAS_NUMBER_DATA);
	}

	private void initView() {
		initData();

		has_number_region = (TextView) findViewById(R.id.has_number_region);
		has_number_number = (TextView) findViewById(R.id.has_number_number);
		has_number_cost = (TextView) findViewById(R.id.has_number_cost);
		has_number_date = (TextView) findViewById(R.id.has_number_date);
		has_number_end_date = (TextView) findViewById(R.id.has_number_end_date);
		has_number_stop = (Button) findViewById(R.id.has_number_stop);

		// 数据填充
		has_number_region.setText(data.getI18n());
		has_number_number.setText(data.getFormat());
		has_number_cost.setText(SetPriceSpan());
		has_number_date.setText(data.getCreate_time());
		has_number_end_date.setText(data.getValid_time());

		// 事件监听
		has_number_stop.setOnClickListener(listener);
	}

	/**
	 * Applies 14sp from the first '.' of the price to its end, the same as on the purchase screen;
	 * the price needs a '.' for the span start.
	 */
	private SpannableString SetPriceSpan() {
		SpannableString msp = new SpannableString(data.getPrice());
		msp.setSpan(
				new AbsoluteSizeSpan((int) sptopx(14)),
				data.getPrice().indexOf('.'), data.getPrice().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private float sptopx(int sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}

	private void initTitle() {
		//返回
		findViewById(R.id.view_title_back_lyt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//title
		 TextView view_title=(TextView)findViewById(R.id.view_title);
		 // The title is fixed here; no extra is read for it.
		 view_title.setText("号码管理");
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.has_number_stop) {
				unbingAsk(data.getBignum(), data.getNumber());
			}
		}
	};

	/**
	 * bigNumber is final so that the anonymous ok() can capture it. Nothing is sent until the user
	 * confirms.
	 */
	private void unbingAsk(final String bigNumber, String shownumber) {
		Et.QDialog.show(new MyDialog(this).setTitle(
				getString(R.string.un_bind_title)).setMessage(
				getString(R.string.un_bind_msg)).createConfirmDialog(
				new MyDialog.ConfirmListener() {
					@Override
					public void ok() {
						unbingTask(bigNumber);
					}
				}));
	}

	/**
	 * On success the message is shown as a toast, this screen closes, and the manager list comes
	 * forward with CLEAR_TOP.
	 */
	private void unbingTask(String bignum) {
		BignumUnBindTask bignumUnBindTask = new BignumUnBindTask(mContext,
				true, bignum);
		bignumUnBindTask.setAutoDismissProgress(true);
		bignumUnBindTask.execute(new BignumUnBindTask.NetListener() {
			@Override
			public void onSuccess(String msg) {
				D.tl(mContext, msg);
				finish();
				Intent intent = new Intent(mContext, BindingMangerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onError(String code, String title, String msg) {
				// On failure only a toast appears, and this screen stays open.
				D.tl(mContext, msg);
			}

			@Override
			public void onCancelled() {

			}
		});
	}
}
