/*
 * Fetches one product's specification name/content pairs and lays them out as stacked tables.
 * onCreate finds the container views and calls initData. initData posts the product id and shows a
 * waiting dialog. The reply arrives in mHandler, which parses it into
 * mProductSpecificationResponse. If it holds entries, displayValues builds the tables; otherwise
 * errorNote is shown.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.ProductSpecification;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductSpecificationResponse;
import com.neu.lenovomobileshop.ui.widgets.CustomTableRow;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详细介绍Activity
 */
public class GoodsSpecificationActivity extends BaseActivity {

	/**
	 * Container that receives one inflated goods_spec_item per group of five specifications.
	 */
	private LinearLayout outView;
	private LinearLayout errorNote;
	private LayoutInflater inflater;
	
	/**
	 * Filled by the parser on a successful reply, then read by displayValues.
	 */
	private ProductSpecificationResponse mProductSpecificationResponse = new ProductSpecificationResponse();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_specification);
		outView = (LinearLayout) findViewById(R.id.outScrollView);
		errorNote = (LinearLayout) findViewById(R.id.errorNote);
		inflater = LayoutInflater.from(this);
		
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 向服务器发送信息，获取商品介绍信息
	 */
	private void initData() {
		// Without a network, only a toast is shown: no dialog opens and no request is sent.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {

			showWaitingDialog(R.string.append_loading);
			Intent intent = getIntent();
			// If the starting intent has no ProductID, -1 is used and sent as the string "-1".
			long productID = intent.getLongExtra("ProductID",-1L);
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("ShopType", "0");
			mHashMap.put("ProductID", productID+"");
			NetUtil.getNetInfoByPost("http://mall.example/index.php/openapi/mobile.product.product/get_product_properties", mHashMap,
					mHandler);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示请求的信息，显示界面中的静态部分
	 */
	private void displayValues() {

		ArrayList<ProductSpecification> productSpecifications = mProductSpecificationResponse
				.getmProductSpecifications();
		int length = productSpecifications.size();
		// This first table is never added to the screen. The loop's first pass always replaces it,
		// because 0 % 5 == 0.
		LinearLayout outSpecView = (LinearLayout) inflater.inflate(R.layout.goods_spec_item, null);
		TableLayout mTableLayout = (TableLayout) outSpecView.findViewById(R.id.tlProductSpecification);
		// Each specification becomes a row, and a one-pixel line separates rows within the same
		// table. For 7 entries, the first table gets rows 0–4 with 4 lines between them, and the
		// second gets rows 5–6 with 1 line.
		for (int i = 0; i < length; i++) {
			
			// 每5项放入一个新的表格
			if(i % 5 == 0){
				outSpecView = (LinearLayout) inflater.inflate(R.layout.goods_spec_item, null);
				mTableLayout = (TableLayout) outSpecView.findViewById(R.id.tlProductSpecification);
				outView.addView(outSpecView);
			}
			
			ProductSpecification productSpecification = productSpecifications.get(i);
			CustomTableRow childaView = new CustomTableRow(getApplicationContext());
			childaView.initValue(
					productSpecification.getmSpecificationName(),
					productSpecification.getmSpecificationContent());
			mTableLayout.addView(childaView);
			
			// No line after the fifth row of a table, since the next entry starts a new table.
			if((i+1) % 5 == 0){
				continue;
			}
			// No trailing line after the final entry.
			if(i == length-1){
				break;
			}
			ImageView iv = new ImageView(this);
			// The line is full width and 1 pixel high, with 10-pixel side margins.
			TableRow.LayoutParams lParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,1);
			lParams.leftMargin = 10;
			lParams.rightMargin = 10;
			iv.setLayoutParams(lParams);
			iv.setBackgroundResource(R.drawable.image_line);
			mTableLayout.addView(iv);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				// 获取给数据
				JsonParser.parserProductSpecification(mProductSpecificationResponse, (String) msg.obj);
				Log.d("PRODUCT SPECIFICATION:", (String)msg.obj);
				dismissWaitingDialog();
				// displayValues is only reached with at least one entry, so it never builds an
				// empty table.
				if(0 != mProductSpecificationResponse.getmProductSpecifications().size()){
					displayValues();
				}else{
					errorNote.setVisibility(View.VISIBLE);
				}
				break;
			// Message code 1000 closes the dialog and shows the time_out string. All other codes
			// fall through to default and change nothing.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){	// 返回键
			finish();
		}
		// Returns true for the back key, which consumes it after finish(). All other keys go to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
