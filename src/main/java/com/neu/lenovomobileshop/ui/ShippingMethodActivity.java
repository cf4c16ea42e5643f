/*
 * Lets the user choose a shipping method from a list and returns it to the caller. initDatas fills
 * the list with three generated options and preselects the first. A row tap updates the pick and
 * the adapter's static selection map. The confirm button sets the pick as the result with its
 * result code and closes the screen.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.ShippingOption;
import com.neu.lenovomobileshop.ui.adapters.ShippingMethodAdapter;

import java.util.ArrayList;

public class ShippingMethodActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mLstShippingMethod;
	private Button mBtnDetermine;
	
	private ShippingMethodAdapter mShippingMethodAdapter;
	
	private boolean mIsSelected = true;//判断是否选中
	private ShippingOption mShippingOption;
	private ArrayList<ShippingOption> mShippingOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_method_activity);
		
		setupViews();
		initViews();
		initDatas();
		initEvent();
		
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.orders_txt_selected_shipping_method);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}
	
	private void initViews() {
		mLstShippingMethod = (ListView) findViewById(R.id.lstShippingMethod);	
		mBtnDetermine = (Button) findViewById(R.id.btnDetermine);	
	}
	
	private void initEvent() {
		mLstShippingMethod.setOnItemClickListener(this);
		// This activity is passed as the click listener; onClick below handles the confirm button
		// after BaseActivity's own handling.
		mBtnDetermine.setOnClickListener(this);
	}
	
	private void initDatas() {
		mShippingOptions = new ArrayList<ShippingOption>();
		getOptions();
		mShippingMethodAdapter = new ShippingMethodAdapter(this, mShippingOptions);
		mLstShippingMethod.setAdapter(mShippingMethodAdapter);
		// Safe because getOptions has just added three entries, so without a tap the first option
		// is returned.
		mShippingOption = mShippingOptions.get(0);
	}
	
	private void getOptions() {
		// Builds options with IDs 0, 1 and 2, each name ending in its index.
		for( int i=0 ; i<3 ; i++) {
			ShippingOption aShipptionOption = new ShippingOption();
			aShipptionOption.setMethodID(i);
			aShipptionOption.setMethodName("配送  ————"+i);
			mShippingOptions.add(aShipptionOption);
		}
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onExit();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btnDetermine:
			Intent aIntent = new Intent();
			// Returned under the same "fillInOrder" key as the address screen; the result code
			// tells the caller which one it is.
			aIntent.putExtra("fillInOrder", mShippingOption);
			setResult(Commons.SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGMETHOD_RESULTCODE, aIntent);
			onExit();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		mShippingOption = (ShippingOption) mLstShippingMethod.getAdapter().getItem(position);

		// Rewrites every index in the adapter's static map, so exactly one row is true; tapping
		// row 2 of three gives {0:false, 1:false, 2:true} before the redraw.
		for(int i = 0; i < mShippingOptions.size(); i++) {					
			if(i == position) {
				ShippingMethodAdapter.getIsSelected().put(i, true);
			} else {
				ShippingMethodAdapter.getIsSelected().put(i, false);
			}
		}
		
		mShippingMethodAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 退出Activity
	 * 
	 */
	private void onExit() {
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with no result set, so the caller receives no method, and the key is
			// reported as handled.
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
