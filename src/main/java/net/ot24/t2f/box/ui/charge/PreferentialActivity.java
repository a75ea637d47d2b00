/*
 * Shows up to three recharge offers read from the SDB store under the key "recharge". Tapping a
 * row opens RechargeActivity with that row's amount and a title built from it. onCreate sets up
 * the title bar, then binds the row views and their click handlers in initUi, and only then fills
 * the rows in initData, which needs those fields already set. Each click handler reads the amount
 * and discount back from the row's text views, so what is sent is whatever initData put on screen.
 */
package net.ot24.t2f.box.ui.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.db.SDB;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.Recharge;

public class PreferentialActivity extends BaseActivity{
	
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	private RelativeLayout relative3;
	
	private TextView preferen_text1;
	private TextView preferen_text2;
	private TextView preferen_text3;
	
	private TextView discount1;
	private TextView discount2;
	private TextView discount3;
	
	private TextView msg1;
	private TextView msg2;
	private TextView msg3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);
		
		initView();
		initUi();
		
		initData();
	}

	 private void  initData(){
	         // The stored object must be a Recharge that is already saved under this key before
	         // the screen opens. List index i fills row i+1, and only indexes 0 to 2 are shown.
	         // Further entries are skipped, and rows beyond the list size keep the layout's own
	         // text.
	         Recharge re = (Recharge)SDB.get("recharge");     
	       for (int i = 0; i < re.getList().size(); i++) {
	           Recharge.Re element = re.getList().get(i);
	           if(i==0){
	                 preferen_text1.setText(element.getAmount());
	                 discount1.setText(element.getDiscount());
	                 msg1.setText(element.getMsg());
	                }else if(i==1){
	                       preferen_text2.setText(element.getAmount());
	                      discount2.setText(element.getDiscount());
	                      msg2.setText(element.getMsg());
	                 }else if(i==2){
	                        preferen_text3.setText(element.getAmount());
	                       discount3.setText(element.getDiscount());
	                       msg3.setText(element.getMsg());
	                  }
	            }
	   }
	
	 //初始化各个控件
	 private void initUi(){
	 relative1 = (RelativeLayout) findViewById(R.id.preferen_relative1);
	 relative2 = (RelativeLayout) findViewById(R.id.preferen_relative2);
	 relative3 = (RelativeLayout) findViewById(R.id.preferen_relative3);
	 
	 // The view ids do not follow the field names. Row amounts come from ids ending in text1,
	 // discounts from ids ending in text3 and messages from ids ending in text4, under the
	 // prefixes preferen, pre and pref for rows one to three.
	 preferen_text1 = (TextView) findViewById(R.id.preferen_text1);
     preferen_text2 = (TextView) findViewById(R.id.pre_text1);
     preferen_text3 = (TextView) findViewById(R.id.pref_text1);
     
     discount1 = (TextView) findViewById(R.id.preferen_text3);
     discount2 = (TextView) findViewById(R.id.pre_text3);
     discount3 = (TextView) findViewById(R.id.pref_text3);
     
     msg1 = (TextView) findViewById(R.id.preferen_text4);
     msg2 = (TextView) findViewById(R.id.pre_text4);
     msg3 = (TextView) findViewById(R.id.pref_text4);
     
     relative1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent =new Intent(PreferentialActivity.this,RechargeActivity.class);
			      // The title joins the amount and the discount into a fixed sentence; for
			      // example, amount 50 and discount 10 give "充50元送10元", which RechargeActivity
			      // shows in its title bar.
			      intent.putExtra("charegetitle","充"+preferen_text1.getText()+"元送"+ discount1.getText()+"元");
			     // When the build channel is "1000", a fixed "0.01" is sent instead of the row's
			     // amount; the second and third rows send "0.02" and "0.03" in the same way.
			     if("1000".equals(EtBuildConfig.CHANNEL)){
			         intent.putExtra("charege","0.01"); 
			     }else{
			          intent.putExtra("charege",preferen_text1.getText()); 
			     }
			      startActivity(intent);      
			}
		});
     
     relative2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent =new Intent(PreferentialActivity.this,RechargeActivity.class);
			      intent.putExtra("charegetitle","充"+preferen_text2.getText()+"元送"+ discount2.getText()+"元");
			     if("1000".equals(EtBuildConfig.CHANNEL)){
				         intent.putExtra("charege","0.02"); 
				     }else{
				          intent.putExtra("charege",preferen_text2.getText()); 
				     }
			     
			     
			      startActivity(intent);      
			}
		});
     
     relative3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent =new Intent(PreferentialActivity.this,RechargeActivity.class);
			      intent.putExtra("charegetitle","充"+preferen_text3.getText()+"元送"+ discount3.getText()+"元");
			 if("1000".equals(EtBuildConfig.CHANNEL)){
			         intent.putExtra("charege","0.03"); 
			     }else{
			          intent.putExtra("charege",preferen_text3.getText()); 
			     }       
			      startActivity(intent);      
			}
		});
	 }
     
   private void initView(){
        TextView	title = (TextView) findViewById(R.id.view_title);
        title.setText("充值优惠");
        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        // The back area in the title bar just closes this screen.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }

}
