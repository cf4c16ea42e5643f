/*
 * Lets the user pick one of the member's shipping addresses, add a new one or edit one, and then
 * either return the pick to the caller or apply it to an existing order. The static orderCode,
 * read from the "OrderCode" extra, chooses the mode. An empty value returns the Address as the
 * result. "-1" only manages addresses and hides the confirm button. Any other value is sent with
 * the address ID to change that order's address. The address list is fetched by POST in initDatas,
 * and its reply and the list-row events arrive on mHandler, while order-change replies arrive on
 * mModifyOrderAddressHandler.
 */
package com.neu.lenovomobileshop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ModifyOrderAddressResponse;
import com.neu.lenovomobileshop.model.response.ObtainAddressesResponse;
import com.neu.lenovomobileshop.ui.adapters.ShippingAddressAdapter;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShippingAddressActivity extends BaseActivity{
	
	/**
	 * What-codes handled by mHandler; for both, msg.arg1 carries the list row position.
	 */
	public final static int CHANGE_CHECKED_ADDRESS = -10;
	public final static int TO_DETAIL = -11;
	
	private ListView mLstShippingAddress;
	private Button mBtnDetermine;
	private RelativeLayout mLlAddNewShippingAddress;
	
	private ShippingAddressAdapter mShippingAddressAdapter;
	
	private boolean mIsSelected = true;//判断是否选中
	private Address mShippingAddress;
	private Activity mActivity;
	
	private LinearLayout addressSelectedOutView;
	
	/**
	 * The adapter is built on this object's address list, so JSON parsed into it and addresses
	 * inserted into it are what the list shows.
	 */
	private ObtainAddressesResponse mAddressesResponse = ObtainAddressesResponse.getObtainAddressesInstance();
	
	/**
	 * Static, so the mode stays set until onExit clears it to "".
	 */
	public static String orderCode = "";
	/**
	 * Row marked as selected after the list loads or an address is added, and row the pick is
	 * re-read from after an edit.
	 */
	public static int  checkIndex = 0;
	/**
	 * Row opened for editing in TO_DETAIL, so the edited Address returned later replaces the entry
	 * at that same index.
	 */
	private int itemClickedPosition;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_activity);
		
		mActivity = this;
		setupViews();
		initViews();
		initEvent();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initViews runs before initDatas reads the extra, so the confirm button's visibility is
		// checked again here with the value now in orderCode.
		if("-1".equals(orderCode)) {
			mBtnDetermine.setVisibility(View.GONE);
		}
		setupViews();
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		if("-1".equals(orderCode)) {
			setTitleText(R.string.orders_txt_modify_shipping_address);
		} else {
			setTitleText(R.string.orders_txt_selected_shipping_address);
		}
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onExit();
	}
	
	protected void initViews() {
		addressSelectedOutView=(LinearLayout)findViewById(R.id.addressSelectedOutView);
		mLstShippingAddress = (ListView) findViewById(R.id.lstShippingAddress);	
		mBtnDetermine = (Button) findViewById(R.id.btnDetermine);
		
		if("-1".equals(orderCode)) {
			mBtnDetermine.setVisibility(View.GONE);
		}
		
		mLlAddNewShippingAddress = (RelativeLayout) findViewById(R.id.llAddNewShippingAddress);	
	}
	
	private void initEvent() {
		mLlAddNewShippingAddress.setOnClickListener(mOnClickListener);
		mBtnDetermine.setOnClickListener(mOnClickListener);
		
	}
	
	private void initDatas() {
		// A missing extra becomes "", so the later equals checks never run on null and the screen
		// defaults to returning the pick.
		orderCode = getIntent().getStringExtra("OrderCode");
		if(orderCode == null) {
			orderCode = "";
		}
		
		// The adapter is given mHandler, whose CHANGE_CHECKED_ADDRESS and TO_DETAIL cases read a
		// row position from arg1.
		mShippingAddressAdapter = new ShippingAddressAdapter(mActivity, mAddressesResponse.getAddresses() ,mHandler);
		mLstShippingAddress.setAdapter(mShippingAddressAdapter);					
		
		// The reply comes back on mHandler, either as RESPONSE_SUCCESS with the JSON text in obj
		// or as an error code, and each of those cases dismisses the waiting dialog. When offline,
		// only a toast is shown and no dialog is opened.
		if(NetUtil.isNetworkConnected(getApplicationContext())) {
			showWaitingDialog(R.string.append_loading);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", User.getInstance(getApplicationContext()).getEmail());
			
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.member.member/get_member_address_list", params, mHandler);
			Log.d("ZHLS","获取收货地址入参："+params.toString());
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
				
		
	}
	
	
	
	/**
	 * Hands mShippingAddress back under the "fillInOrder" extra. It is null if no address has been
	 * picked or loaded yet.
	 */
	private void passAddressNFinish() {
		Intent aIntent = new Intent();
		aIntent.putExtra("fillInOrder", mShippingAddress);
		setResult(Commons.SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGADDRESS_RESULTCODE, aIntent);
		onExit();
	}
	
	private void newAddress() {
		Intent intent = new Intent(this, ShippingAddressAddPageActivity.class);
		startActivityForResult(intent, Commons.SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_REQUESTCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		 // A new address is inserted at index 0 and becomes the pick. With checkIndex 0 the new
		 // top row is marked, and then the mode decides: "" returns it at once, an order code
		 // sends it to the order, and "-1" stays on the list.
		 if(resultCode == Commons.SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_RESULTCODE)  
		{  
			if(data!=null){
				Address aAddress = (Address)data.getExtras().getSerializable("addShippingAddress");
				if(aAddress != null) {
					mAddressesResponse.getAddresses().add(0, aAddress);
					mShippingAddress = aAddress;
					mShippingAddressAdapter.changeSelectedStatu(checkIndex);
					
					if("".equals(orderCode)) {
						passAddressNFinish();
					} else if(!orderCode.equals("-1")) {
						modifyAddressOfOrder();
					}
				}
				
			}
	     } else if(resultCode == Commons.SHOW_SHIPPING_ADDRESS_MODIFY_ADDRESS_RESULTCODE) {
	     	// The entry at itemClickedPosition is replaced, the adapter is reset to redraw it, and
	     	// the pick is re-read at checkIndex, so editing the picked row, e.g. row 0 with
	     	// checkIndex 0, makes the pick the edited object.
	     	Address address = (Address)data.getExtras().getSerializable("ModifiedAddress");
	     	ArrayList<Address> addresses =  mAddressesResponse.getAddresses();
	     	addresses.set(itemClickedPosition, address);
	     	mLstShippingAddress.setAdapter(mShippingAddressAdapter);
	     	mShippingAddress = addresses.get(checkIndex);

	     	mShippingAddressAdapter.notifyDataSetChanged();
	     }

	}
	
	/**
	 * 新增地址与确定按钮监听器
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View aView) {
			switch (aView.getId()) {
			case R.id.llAddNewShippingAddress:				
				// Tells the add/edit page it is creating, not editing. The TO_DETAIL path instead
				// passes an "Address" extra.
				ShippingAddressAddPageActivity.isNewAddress = true;
				newAddress();
				break;
			case R.id.btnDetermine:
				// Without an order code the pick is returned even if it is null. An order update
				// needs a pick because modifyAddressOfOrder reads its ID.
				if(orderCode == null || orderCode.equals("")) {
					passAddressNFinish();
				} else if(mShippingAddress != null) {
					modifyAddressOfOrder();
				}

				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * 地址列表操作及获取收货地址请求的消息处理
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case CHANGE_CHECKED_ADDRESS:					
				// A row tap only changes the pick. Nothing is sent until confirm.
				mShippingAddress = (Address) mShippingAddressAdapter.getItem(msg.arg1);
				break;
			case TO_DETAIL:
				Address address = (Address) mLstShippingAddress.getAdapter().getItem(msg.arg1);
				startActivityForResult(new Intent(ShippingAddressActivity.this, ShippingAddressAddPageActivity.class).putExtra("Address", address), Commons.SHOW_SHIPPING_ADDRESS_MODIFY_ADDRESS_REQUESTCODE);
				 itemClickedPosition = msg.arg1;
				break;
			
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS","获取收货地址返回："+(String)msg.obj);
				JsonParser.parserObtainAddressesResponse(mAddressesResponse, (String)msg.obj);
				// Only code 201 is treated as a loaded list. An empty list sends the user straight
				// to the add page, and its result then joins the flow in onActivityResult.
				if(201 == mAddressesResponse.mCode) {
					if(mAddressesResponse.getAddresses().size() > 0) {
						mShippingAddressAdapter.changeSelectedStatu(checkIndex);
						mShippingAddress = (Address) mShippingAddressAdapter.getItem(checkIndex);
					} else {
						newAddress();
					}
				}
				dismissWaitingDialog();

				// Shown for any reply that reaches this case, whatever the parsed code.
				addressSelectedOutView.setVisibility(View.VISIBLE);
				
				break;
			// Code 1000 is reported to the user with the time-out message.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * 修改订单收货地址返回
	 */
	private ModifyOrderAddressResponse modifyOrderAddress = new ModifyOrderAddressResponse();
	
	/**
	 * Replies to the order-address change. On success the pick is returned and the screen closes;
	 * otherwise the server's message is shown and the user stays on the list.
	 */
	private Handler mModifyOrderAddressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS","修改订单收货地址返回："+(String)msg.obj);
				if(JsonParser.parserModifyOrderAddress(modifyOrderAddress, (String)msg.obj)) {
					passAddressNFinish();
				} else {
					Toast.makeText(getApplicationContext(), modifyOrderAddress.mResponseMsg, Toast.LENGTH_SHORT).show();
				}
				
				dismissWaitingDialog();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(ShippingAddressActivity.this.getApplicationContext(), ShippingAddressActivity.this.getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Needs a non-null mShippingAddress and a real order code. When offline it returns after a
	 * toast, before any dialog is opened.
	 */
	private void modifyAddressOfOrder() {
		if(!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showWaitingDialog(R.string.append_loading);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ShopType", "0");
		params.put("Mail", User.getInstance(this).getEmail());
		
		params.put("OrderCode", orderCode);
		params.put("AddressID", mShippingAddress.getAddressID());
		
		NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.order.order/modify_order_address", params, mModifyOrderAddressHandler);
		Log.d("ZHLS","修改订单收货地址入参："+params);
	}
	
	/**
	 * 退出Activity
	 * 
	 */
	private void onExit() {
		// Clearing the static mode means a later launch without the extra does not inherit this
		// order code in initViews.
		orderCode = "";
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
		}
		// Back is consumed (true) after onExit; other keys go to the base handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
