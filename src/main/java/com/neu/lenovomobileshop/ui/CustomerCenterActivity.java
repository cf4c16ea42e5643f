/*
 * Hosts the customer center pages in a ViewFlipper and gates them behind login. On create it
 * starts LoginActivity for a result when the user's status is -1; onActivityResult either sets the
 * static showLogin flag and calls TabBarActivity.setPreciousPage, or flips to the home page and
 * refreshes its numbers. Each onResume with a logged-in user posts SHOW_CUSTOMERCENTER_HOME, whose
 * handler flips to child 0 and builds a new CustomerCenterHome that fetches member info.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;

/**
 * 客户中心
 */
public class CustomerCenterActivity extends BaseActivity{

	private ViewFlipper mViewFlipper;
	private CustomerCenterHome mCustomerCenterHome;
	
	/**
	 * Static so it survives from onActivityResult to the next onResume; 1 means login came back
	 * without success, and onResume then calls isLogin again.
	 */
	public  static int showLogin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_center_activity);
		
		isLogin();
		setupViews();
		// Reset so a flag left by an earlier instance does not trigger a second login prompt on
		// the first resume.
		showLogin = 0;
	}
	
	private void isLogin() {
		if (-1 == User.getInstance(getApplicationContext()).getLoginStatus()) {
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("loginCode", Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE);
			startActivityForResult(intent, Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE);
		}
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setTitle();
		mViewFlipper = (ViewFlipper)findViewById(R.id.vfCustomerCenter);
	}
	
	// 设置标题
	private void setTitle(){
		setBtnVisibility(View.GONE, View.GONE);
		setTitleText(R.string.customer_center);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}
	
	// 客户中心主页handler
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Commons.SHOW_CUSTOMERCENTER_HOME:
				flipView(Commons.SHOW_CUSTOMERCENTER_HOME);
				// A new CustomerCenterHome on every such message re-binds the flipper views and
				// sends another member-info request.
				mCustomerCenterHome = new CustomerCenterHome(CustomerCenterActivity.this, mViewFlipper, mHandler);
				
		  break;
		  
			case Commons.SHOW_CUSTOMERCENTER_MYFAVORITE:
				 flipView(Commons.SHOW_CUSTOMERCENTER_MYFAVORITE);
				 
		  break;
		  
			case Commons.SHOW_CUSTOMERCENTER_MYCOUPON:
				Log.i("SHOW", "你点击了我的优惠券");
				  // Opens the coupon screen as its own activity instead of flipping to child 3.
				  startActivity(CustomerCenterMyCoupon.class, null);
			  break;
			  
			case Commons.SHOW_CUSTOMERCENTER_SHIPPINGADDRESS:
				 Log.i("SHOW", "你点击了收货地址管理");
					
		  break;
		  
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			}
			
		}
	};
	
	
	/**
	 * @param aAction
	 *            要显示的页面
	 */
	private void flipView(int aAction) {
		// Children 0 to 3 are home, orders, favorites and coupons, each with its own title and
		// buttons; any other action changes nothing.
		switch (aAction) {
		case Commons.SHOW_CUSTOMERCENTER_HOME:
			mViewFlipper.setDisplayedChild(0);
			setTitle();
			break;
		case Commons.SHOW_CUSTOMERCENTER_MYORDERS:
			mViewFlipper.setDisplayedChild(1);
			 setBtnVisibility(View.VISIBLE, View.GONE);
			 setTitleText(R.string.customer_center_text_myOrders);
	  		 setBtnText(R.string.title_btn_left, R.string.shipping_address_add);
			break;
		case Commons.SHOW_CUSTOMERCENTER_MYFAVORITE:
			mViewFlipper.setDisplayedChild(2);
			setBtnVisibility(View.VISIBLE, View.GONE);
			setTitleText(R.string.customer_center_text_myFavorite);
			setBtnText(R.string.title_btn_left, R.string.title_btn_right);
			break;
		case Commons.SHOW_CUSTOMERCENTER_MYCOUPON:
			mViewFlipper.setDisplayedChild(3);
			setBtnVisibility(View.VISIBLE, View.GONE);
			setTitleText(R.string.customer_center_text_myCoupon);
			setBtnText(R.string.title_btn_left, R.string.shipping_address_add);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// Re-prompts only after onActivityResult marked a failed login; the flag is cleared right
		// after either way.
		if( showLogin != 0 && User.getInstance(getApplicationContext()).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT ){
			isLogin();
		}
		
		showLogin = 0;
		
		if( User.getInstance(getApplicationContext()).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT ){
			mHandler.sendEmptyMessage(Commons.SHOW_CUSTOMERCENTER_HOME);
			TabBarActivity.reloadCenterCustomer = 0;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(User.getInstance(this.getApplicationContext()).getLoginStatus()==Commons.SHOW_LOGIN_STATUS_NOT){
			TabBarActivity.setPreciousPage();
			showLogin = 1;
		}else{
			flipView(Commons.SHOW_CUSTOMERCENTER_HOME);
			if( mCustomerCenterHome != null ){
				mCustomerCenterHome.setNums();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on an inner page returns home; on the home page it switches the tab bar to the
			// home tab, and the key is consumed in both cases.
			if( mViewFlipper.getDisplayedChild()>0 ){
				flipView(Commons.SHOW_CUSTOMERCENTER_HOME);
			}else{
				TabBarActivity.mRadioGroup.check(R.id.rdHomePage);
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewFlipper = null;
		mCustomerCenterHome = null;
	}

}
