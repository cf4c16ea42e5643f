/*
 * Shows the detail screen for one order. onCreate reads the order code from the launching Intent
 * and POSTs it with the user's email to the order_detail endpoint. mOrderDetailHandler parses the
 * reply into mOrderDetailResponse, and setPage then fills the shipping, invoice and product views.
 * From there the user can pick a new shipping address, cancel the order through a second POST
 * handled by mOrderCancelHandler, or open PaymentActivity; the buttons and the address arrow
 * appear only when the order state is 1. On resume the screen closes itself if the static
 * OrdersSubmittedActivity.complete flag is set.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.CancelOrderResponse;
import com.neu.lenovomobileshop.model.response.OrderDetailResponse;
import com.neu.lenovomobileshop.ui.adapters.ProductListAdapter;
import com.neu.lenovomobileshop.ui.widgets.ScrollViewForListView;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.TimeUtils;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {
	
	private Context mContext;
	private TextView txtInvoice;//发票
	private TextView txtNoShippingInfo;	// 无收货信息
	private LinearLayout shipping_info;	// 收货信息布局
	private ScrollViewForListView mScrollViewForListView;
	private ProductListAdapter mProductAdapter;
	private LinearLayout mRlShippingAddress;
	private TextView mTxtShippingName;
	private TextView mTxtShippingAddress;
	private TextView mTxtShipperMethod;
	private TextView mTxtLogisticNumber;
	private TextView mTxtSentTime;
	private TextView mTxtLogisticCompany;
	private Button mBtnCancelOrder;//取消订单
	private Button btnImmediatelyPay;//立即支付
	/**
	 * Got from a static accessor and filled in place by JsonParser.parserOrderDetailResponse;
	 * setPage and onClick read the order state, cancelable flag and shipping fields from it.
	 */
	private OrderDetailResponse mOrderDetailResponse = OrderDetailResponse.getOrderDetailInstance();
	/**
	 * Filled by JsonParser.parserOrderCancelResponse; its mResponseMsg is toasted for every
	 * successful cancel reply.
	 */
	private CancelOrderResponse mCancelOrderResponse = CancelOrderResponse.getCancelOrderInstance();
	/**
	 * Set true once onCreate has run.
	 */
	public static boolean isOpen = false;
	/**
	 * Order code from the launching Intent's "OrderCode" extra, reused for the cancel request, the
	 * address picker and the payment screen.
	 */
	private String orderCode;
	private ImageView arrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		mContext = this;
		
		// setupViews prepares the title bar, and initViews must run before initEvent because the
		// listeners attach to those views. initDatas comes last because the request's reply writes
		// into the views.
		setupViews();
		initViews();
		initEvent();
		initDatas();
		isOpen = true;
	}
	@Override
	protected void onResume() {
		// PaymentActivity sets this flag when payment is confirmed. This screen then closes and
		// clears it, so a screen that checks it afterwards sees false.
		if(OrdersSubmittedActivity.complete){
			finish();
			OrdersSubmittedActivity.complete =false;
		}
		super.onResume();
	}
	
	private void initViews() {
		txtInvoice = (TextView) findViewById(R.id.txtInvoice);
		txtNoShippingInfo = (TextView) findViewById(R.id.txtNoShippingInfo);
		shipping_info = (LinearLayout) findViewById(R.id.shipping_info);
		
		mScrollViewForListView = (ScrollViewForListView) findViewById(R.id.lstProduct);
		mRlShippingAddress = (LinearLayout) findViewById(R.id.rlShippingAddress);
		mTxtShippingName = (TextView) findViewById(R.id.txtShippingName);
		mTxtShippingAddress = (TextView) findViewById(R.id.txtShippingAddress);
		mTxtShipperMethod = (TextView) findViewById(R.id.txtShippingMethod);
		mTxtLogisticNumber = (TextView) findViewById(R.id.txtLogisticNumber);
		mTxtSentTime = (TextView) findViewById(R.id.txtSentTime);
		mTxtLogisticCompany = (TextView) findViewById(R.id.txtLogisticCompany);
		mBtnCancelOrder = (Button) findViewById(R.id.btnCancelOrder);
		btnImmediatelyPay = (Button) findViewById(R.id.btnImmediatelyPay);
		arrow = (ImageView) findViewById(R.id.arrow);
	}
	 
	private void initEvent() {
		mRlShippingAddress.setOnClickListener(this);
		mBtnCancelOrder.setOnClickListener(this);
		btnImmediatelyPay.setOnClickListener(this);
	}
	 
	private void initDatas() {
		// The fetch starts right away with whatever this extra holds.
		orderCode = getIntent().getStringExtra("OrderCode");
		getOrderDetail(orderCode);
	}
	
	private void getOrderDetail(String orderCode){
		// The waiting dialog is shown before the POST, and mOrderDetailHandler dismisses it for
		// each network outcome code it handles. When offline, a toast is shown and an empty
		// message with what 0 goes to the same handler instead of a request.
		if(NetUtil.isNetworkConnected(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType","0");
			params.put("Mail",User.getInstance(getApplicationContext()).getEmail());
			params.put("OrderCode",orderCode);
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.order.order/order_detail", params,mOrderDetailHandler);
			Log.d("ZHLS", "订单详情入参："+params.toString());
		} else {
			showToast(R.string.network_unavailable);
			mOrderDetailHandler.sendEmptyMessage(0);
		}
	}
	 
	@Override
	protected void setupViews() {
		super.setupViews();
		// Left title button visible, right one hidden; onLeftBtnClick makes the left one close the
		// screen.
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.orders_txt_order_detail);
		setBtnText(R.string.title_btn_left,R.string.title_btn_right);
	}
	 
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// onAnimation runs after finish so the slide applies to leaving this screen.
		finish();
		onAnimation();
	}
	 
	@Override
	public void onClick(View v) {
		super.onClick(v);
	    switch (v.getId()) {
		   case R.id.rlShippingAddress: // 选择收货地址
			  // The address can change only in order state 1, the same state that reveals the
			  // arrow in setPage. The picker's reply is handled in onActivityResult.
			  if(mOrderDetailResponse.getOrderState() == 1){
			   
				  Intent aIntent = new Intent(OrderDetailActivity.this,ShippingAddressActivity.class);
				  aIntent.putExtra("OrderCode", orderCode);
				  // onActivityResult ignores this request code 107 and reacts to result code 108
				  // instead.
				  startActivityForResult(aIntent, 107);
			 }
			 break;
			case R.id.btnCancelOrder:	// 取消订单
				// Whether the order may be cancelled comes from the parsed detail reply, not from
				// anything decided locally.
				if(mOrderDetailResponse.isCancelable()){
					CancelOrderRequest(orderCode);
				}else{
					Toast.makeText(mContext, "订单不可取消!", Toast.LENGTH_SHORT).show();
				}
				break;
		    case R.id.btnImmediatelyPay:
			// PaymentActivity reads the code from its "OrderID" extra and POSTs it to the payment
			// page.
			if(mOrderDetailResponse!=null&&!"".equals(orderCode)){
				startActivity(new Intent(this,PaymentActivity.class).putExtra("OrderID",orderCode));
			}
			break;
		    default:;
	   }
	}
 
	// 取消订单
	private void CancelOrderRequest(String orderID) {
		// Builds the same parameters as getOrderDetail: ShopType "0", the user's email and the
		// order code. The reply goes to mOrderCancelHandler.
		if(NetUtil.isNetworkConnected(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType","0");
			params.put("Mail",User.getInstance(getApplicationContext()).getEmail());
			params.put("OrderCode",String.valueOf(orderID));
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.order.order/order_cancel", params,mOrderCancelHandler);
			Log.d("ZHLS", "取消订单入参："+params.toString());
		} else {
			showToast(R.string.network_unavailable);
			mOrderCancelHandler.sendEmptyMessage(0);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child returning 108 is treated as an address
		// pick. The address text joins province, city, area and detail with no separators, e.g.
		// "A", "B", "C", "12 Road" gives "ABC12 Road".
		switch (resultCode) {
		case 108: // 获取地址
			Address aShippingAddress = (Address) data.getExtras().getSerializable("fillInOrder");
			String aName = aShippingAddress.getName();
			mTxtShippingName.setText(aName);
			mTxtShippingAddress.setText(new StringBuilder().append(aShippingAddress.getProvince())
					.append(aShippingAddress.getCity())
					.append(aShippingAddress.getArea())
					.append(aShippingAddress.getAddressDetail())
					.toString());
			break;
		}
	}
 
		private void onStartActivityForResult(Class<?> aClass, int aRequestCode) {
		 Intent aIntent = new Intent(this, aClass);
		 startActivityForResult(aIntent, aRequestCode);
		 onAnimation();
    }
	
	
	private void onAnimation() {
		// Slides the next screen in from the right and the current one out to the left. It takes
		// effect only when called right after startActivity or finish.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	 
	//订单详情
	private Handler mOrderDetailHandler = new Handler() {
	   
		// Handles the outcome of the order_detail POST and also product messages. setPage is
		// declared inside this anonymous Handler subclass, so it is reachable only from here.
		@Override
		public void handleMessage(final Message msg) {
	      switch (msg.what) {
	         case Commons.RESPONSE_SUCCESS:	// 服务器返回数据
	    	 Log.d("ZHLS", "订单详情返回："+(String)msg.obj);
			// A true result means the JSON was parsed into mOrderDetailResponse. An order with an
			// empty product list gets a toast and no page; on parse failure the raw reply string
			// itself is toasted.
			if(JsonParser.parserOrderDetailResponse(mOrderDetailResponse, (String)msg.obj)) {
				if (mOrderDetailResponse.getProducts().size() != 0) {								
					setPage();	
				}else{
					showToast(R.string.orders_no);					
				}
				
				dismissWaitingDialog();
			 } else {
				showToast((String)msg.obj);
				dismissWaitingDialog();
				mOrderDetailHandler.sendEmptyMessage(0);
			 }
			 break;
		    // What 1000 is treated as a timeout here and in the other two handlers in these files.
		    case 1000:
			 dismissWaitingDialog();
			 Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
			 break;
		    case Commons.URL_NOT_EXIST:
			 dismissWaitingDialog();
			 showToast(R.string.url_not_exist);
			 mOrderDetailHandler.sendEmptyMessage(0);
			 break;
		    case Commons.OS_INTERNAL_ERROR:
			 dismissWaitingDialog();
			 showToast(R.string.os_internal_error);
			 mOrderDetailHandler.sendEmptyMessage(0);
			 break;
		    // For these messages msg.obj must be a Product, which is handed to the next screen
		    // under "Product".
		    case Commons.SHOW_PRODUCT_DETAIL:
		        	startActivity(new Intent(OrderDetailActivity.this, GoodsDetailsActivity.class).putExtra("Product", (Product) msg.obj));
		    break;
		    case Commons.SHOW_GIFT_LIST:
		        	startActivity(new Intent(OrderDetailActivity.this, GiftListActivity.class).putExtra("Product", (Product) msg.obj));
		    break;
		    default:;
	   }
		
	}
	
	private void setPage() {
		// Shipping info counts as missing only when company, deliver time and tracking number are
		// all empty strings; any one non-empty value shows the shipping layout instead.
		if("".equals(mOrderDetailResponse.getLogisticCompany())
				&&"".equals(mOrderDetailResponse.getDeliverTime())
					&&"".equals(mOrderDetailResponse.getLogisticOrderNum())){
			
			txtNoShippingInfo.setVisibility(View.VISIBLE);
		}else{
			shipping_info.setVisibility(View.VISIBLE);
		}
			txtInvoice.setText(mOrderDetailResponse.getmBillHead());
			mTxtLogisticNumber.setText(mOrderDetailResponse.getLogisticOrderNum());
			mTxtShippingAddress.setText(mOrderDetailResponse.getAddress());
			// Deliver time is a string of seconds; multiplying by 1000 gives the milliseconds the
			// formatter takes, e.g. "1700" becomes 1700000.
			if(!"".equals(mOrderDetailResponse.getDeliverTime()))
			mTxtSentTime.setText(TimeUtils.getDetailDateTime(Long.valueOf(mOrderDetailResponse.getDeliverTime())*1000));
			mTxtLogisticCompany.setText(mOrderDetailResponse.getLogisticCompany());
			mTxtShipperMethod.setText(mOrderDetailResponse.getDeliveryMethod());
		
		/*product list*/
			mProductAdapter = new ProductListAdapter(mContext,mOrderDetailResponse.getProducts(), mOrderDetailHandler);
			// The clicked view's tag must hold an Integer list position, which selects the product
			// from the adapter.
			mScrollViewForListView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int aPosition = (Integer)v.getTag();
					Product aProduct = (Product) mProductAdapter.getItem(aPosition);
					Bundle aBundle = new Bundle();
					aBundle.putSerializable("Product", aProduct);
					startActivity(GoodsDetailsActivity.class, aBundle);
					onAnimation();
				}
			});
			// The adapter receives mOrderDetailHandler, the same handler that handles
			// SHOW_PRODUCT_DETAIL and SHOW_GIFT_LIST.
			mScrollViewForListView.setAdapter(mProductAdapter);
		//如果订单状态为未付款，才有按钮，否则无按钮
		if(mOrderDetailResponse.getOrderState()==1){
			// Only state 1 reveals the cancel and pay buttons and the address arrow; any other
			// state leaves them as the layout declares.
			mBtnCancelOrder.setVisibility(View.VISIBLE);
			btnImmediatelyPay.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.VISIBLE);
		}
		mOrderDetailResponse.getOrderState();
		}
		
	};
	
	//取消订单
	private Handler mOrderCancelHandler = new Handler() {
	   
		// Handles the order_cancel outcome. On a successful parse it returns
		// MyOrdersActivity.RESULT_CODE with the order code to the caller and finishes; the server
		// message is toasted whether or not parsing succeeded.
		@Override
		public void handleMessage(final Message msg) {
	      switch (msg.what) {
	         case Commons.RESPONSE_SUCCESS:	// 服务器返回数据
	    	 Log.d("ZHLS", "取消订单返回："+(String)msg.obj);
	        	if(JsonParser.parserOrderCancelResponse(mCancelOrderResponse, (String)msg.obj)) {
	        		setResult(MyOrdersActivity.RESULT_CODE,new Intent().putExtra("OrderCode", orderCode));
	        		OrderDetailActivity.this.finish();
	        	}
			 showToast(mCancelOrderResponse.mResponseMsg);
			 break;
		    case 1000:
			 dismissWaitingDialog();
			 Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
			 break;
		    case Commons.URL_NOT_EXIST:
			 showToast(R.string.url_not_exist);
			 break;
		    case Commons.OS_INTERNAL_ERROR:
			 showToast(R.string.os_internal_error);
			 break;
		    default:;
	    }
	    
	    // Runs after every case, so for any reply the dialog is dismissed and an empty message
	    // with what 0 goes to mOrderDetailHandler, even on the finishing success path.
	    dismissWaitingDialog();
		mOrderDetailHandler.sendEmptyMessage(0);
	}
	
};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes the screen and is reported as consumed; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
