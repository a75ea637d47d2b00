/*
 * Takes a recharge amount and title from the starting intent and lets the user pay that amount
 * through WeChat, Alipay or UnionPay. Each channel starts a network task that asks the server for
 * an order and, on success, hands the returned data to that channel's payment library. Task errors
 * are shown in an info dialog. The amount field is set once in onCreate and is what all three
 * channels send. The Alipay path also needs its helper's check to pass first, and it reports back
 * through mHandler on the main looper.
 */
package net.ot24.t2f.box.ui.charge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import net.ot24.et.Et;
import net.ot24.et.log.LogDebug;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.alipy.MobileSecurePayHelper;
import net.ot24.t2f.box.alipy.MobileSecurePayer;
import net.ot24.t2f.box.task.ChargeUnionTask;
import net.ot24.t2f.box.task.ChargeWXpayTask;
import net.ot24.t2f.box.task.PayAlipayDirectTask;
import net.ot24.t2f.box.ui.charge.wxpay.WxPay;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    private RelativeLayout weixin;
    private RelativeLayout alipy;
    private RelativeLayout bank;
    /**
     * Default amount, replaced in onCreate by the intent's "charege" extra. The buttons are wired
     * only on that path, so payment never runs with this default.
     */
    private String amount="100";
    /** Gets the Alipay result text (msg.obj) and shows it: the payment was not completed. */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            D.tl(RechargeActivity.this, String.valueOf(msg.obj));
        }
    };
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_con);
		Intent intent=getIntent();
       // Without a non-empty "charege" extra, the screen shows a toast and finishes without
       // building its views or click handlers.
       if(intent.getStringExtra("charege")!=null&& intent.getStringExtra("charege").length()>0){
               String title=intent.getStringExtra("charegetitle");
                amount=intent.getStringExtra("charege");
                initView(title);
		        initUi();
          }else{
              D.tl(this,"参数为空");
              finish();
                 }
		
	}

	//初始化页面各个控件及点击事件
	
	private void initUi(){
	 weixin = (RelativeLayout) findViewById(R.id.con_relative1);
	 alipy = (RelativeLayout) findViewById(R.id.con_relative2);
	 bank = (RelativeLayout) findViewById(R.id.con_relative3);
	 
	 weixin.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			micro(amount);
			
		}
	});
	 
	 alipy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(RechargeActivity.this);
				// The Alipay order is requested only when the helper's detectMobile_sp check
				// returns true; otherwise the tap does nothing here.
				if (mspHelper.detectMobile_sp()) {
					   alipy();
			}
				}
	   });
	 
	 bank.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			unionpay(amount);
		}
	});
}
	
	
   private void micro(String amount) {
        // When WxPay reports that WeChat payment is not available, an info dialog is shown instead
        // and no order is requested.
        if(WxPay.getInstacne(this).isCanPayByWx()){
        	wxpay(amount);
        }else{
        	wxpayDialog();
        }
       
    }
	
	
	
	//支付宝
	private void  alipy(){
	    // Reads the amount field directly rather than taking a parameter, and passes the two fixed
	    // strings to the task as given.
	    new PayAlipayDirectTask(this,true,amount,"T2F_PAY","t2F_PAY").execute(new PayAlipayDirectTask.NetListener(){

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onError(String errorCode, String title, String msg) {
				MyDialog dialog = new MyDialog(RechargeActivity.this);
                Et.QDialog.show(dialog.setTitle(title).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }));
				
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					D.i(jsonObject);
					// The response must carry a Base64 "payinfo" string; without it the user is
					// told that Alipay could not be called.
					String payInfo=jsonObject.getString("payinfo");
					aliPay(payInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RechargeActivity.this,R.string.alipay_remote_call_failed, Toast.LENGTH_SHORT).show();
				}
			
		   }
	    });
	}
	
	
   //微信支付
  private void wxpay(String amount){
     new ChargeWXpayTask(mContext, amount, "T2F_PAY", "").execute(new ChargeWXpayTask.NetListener() {
		@Override
		public void onCancelled() {
			
		}
		@Override
		public void onError(String errorCode, String title, String msg) {
			 showErrorDialog(errorCode,title,msg);
		}
		@Override
		public void onSuccess(String prepayid,String noncestr,String timestamp,String sign_sp) {
			// The four values returned by the server are passed unchanged to WxPay to start the
			// WeChat payment.
			WxPay.getInstacne(RechargeActivity.this).wxpay(prepayid, noncestr, timestamp, sign_sp);
			
		}
	});
  }
  

  void aliPay(String payInfo) {
		// The server's payinfo is Base64 text. It is decoded into bytes and turned back into a
		// string with the platform default charset before it is handed to the Alipay payer.
		payInfo = new String(Base64.decode(payInfo, Base64.DEFAULT).clone());
		D.i("Session", "解密后的info是"+payInfo);
		try {
			MobileSecurePayer msp = new MobileSecurePayer();
			// The payer gets mHandler and message code 1, so its result text arrives in mHandler
			// and is shown to the user. Any exception while starting the payment shows the
			// remote-call-failed message instead.
			msp.pay(payInfo, mHandler, 1, RechargeActivity.this);
		} catch (Exception e) {
			Toast.makeText(RechargeActivity.this,R.string.alipay_remote_call_failed, Toast.LENGTH_SHORT).show();
		}
  }
  
  //银联支付
 private void unionpay(String amount){
    new ChargeUnionTask(mContext, amount).execute(new ChargeUnionTask.NetListener() {
		@Override
		public void onCancelled() {
			
		}

		@Override
		public void onError(String errorCode, String title, String msg) {
			D.td(mContext,title);
		    showErrorDialog(errorCode,title,msg);
			
		}

		@Override
		public void onSuccess(String paymsg, String paytn) {
			   D.i(paytn);
			    // The string resource config_unionpay picks the mode argument: exactly "true"
			    // passes "00", and anything else passes "01". The log line records which branch
			    // ran.
			    if( getString(R.string.config_unionpay).equals("true")){
			    UPPayAssistEx.startPayByJAR(RechargeActivity.this, PayActivity.class, null, null, paytn, "00");
			    LogDebug.log(LogDebug.LogType.Http, "银联支付 正式");
			    }else{
			    	UPPayAssistEx.startPayByJAR(RechargeActivity.this, PayActivity.class, null, null, paytn, "01");
			    	LogDebug.log(LogDebug.LogType.Http, "银联支付测试");
			    }
		}
	});
 }

 private void showErrorDialog(String errorCode,String title,String msg) {
    	  MyDialog dialog = new MyDialog(this);
          Et.QDialog.show(dialog.setTitle(title).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                 // Dismissing the error dialog also hides the soft keyboard.
                 hideSoftKeyboard();
              }
          }));
    }
 
 private void wxpayDialog(){
      MyDialog dialog = new MyDialog(this);
       // Title and message come from fixed string resources, and the button's listener does no
       // work of its own.
       Et.QDialog.show(dialog.setTitle(R.string.wx_pay_check_title).setMessage(R.string.wx_pay_check_msg).createInfoDialog(new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface arg0, int arg1) {
               
           }
       }));
 }
 
 
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);	
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	}

  //初始化布局
    private void initView(String title) {
    	TextView	titles = (TextView) findViewById(R.id.view_title);
	    // The title is the "charegetitle" extra, which PreferentialActivity builds from the chosen
	    // offer.
	    titles.setText(title);
        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }

}
