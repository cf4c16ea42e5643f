/*
 * Shows a product's feature pictures in a zoomable view. onCreate wires the views and posts a
 * feature request for the ProductID extra, and mHandler receives the reply on the main thread. A
 * reply that has pictures is passed to the zoom view through refreshData, which later posts
 * message 1 back to the same handler to reveal the zoom buttons and close the waiting dialog. An
 * empty picture list shows the error note instead. The zoom buttons go through mZoomHandler, which
 * steps the view by 20 on each press, and the static showCharPic flag is true from creation until
 * the pictures appear or back is pressed.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductFeatureResponse;
import com.neu.lenovomobileshop.ui.widgets.CustomZoomView;
import com.neu.lenovomobileshop.ui.widgets.OmnidirectionalScrollView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

public class GoodsCharacteristicsActivity extends BaseActivity {
	private OmnidirectionalScrollView mOmnidirectionalScrollView;
	private CustomZoomView mCustomZoomView;

	private Button btnReduce;
	private Button btnEnlarge;

	/**
	 * Created once and filled in place by the parser on each successful reply; refreshData reads
	 * its picture list.
	 */
	private ProductFeatureResponse mFeatureResponse = new ProductFeatureResponse();
	
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static GoodsCharacteristicsActivity tempGoodsCharacteristicsActivity;

	private LinearLayout errorNote;

	public static boolean showCharPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tempGoodsCharacteristicsActivity = this;
		showCharPic = true;
		setContentView(R.layout.goods_characteristics);
		initComponent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initComponent() {
		mOmnidirectionalScrollView = (OmnidirectionalScrollView) findViewById(R.id.odsv);
		mOmnidirectionalScrollView.setFlexible(false);
		mCustomZoomView = (CustomZoomView) findViewById(R.id.czv);
		btnReduce = (Button) findViewById(R.id.btnReduce);
		btnEnlarge = (Button) findViewById(R.id.btnEnlarge);
		btnReduce.setOnClickListener(onClickListener);
		btnEnlarge.setOnClickListener(onClickListener);
		// The zoom view class receives both buttons through static fields, assigned here before
		// any reply can reach refreshData.
		CustomZoomView.btnEnlarge = btnEnlarge;
		CustomZoomView.btnReduce = btnReduce;
		errorNote = (LinearLayout) findViewById(R.id.errorNote);
	}

	private void initData() {

		// Defaults to -1 when the extra is missing, and the request is still sent with that value.
		long productID = getIntent().getLongExtra("ProductID", -1);
		
		// Without a connection only a toast is shown: no dialog opens and nothing is requested, so
		// the screen stays empty.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			showWaitingDialog(R.string.append_loading);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("ProductID", productID + "");
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.product.product/get_product_features",
					params, mHandler);
			Log.d("ZHLS", "商品特性入参：" + params.toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshData(Handler mHandler) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the screen width less 15 pixels, so a 720-pixel-wide screen gives 705; the
		// handler lets the zoom view report back with message 1.
		mCustomZoomView.setZoomView(mFeatureResponse.getPicUrls(),
				dm.widthPixels - 15, dm.heightPixels, mHandler);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "商品特性返回：" + (String) msg.obj);

				JsonParser.parserProductFeatureResponse(mFeatureResponse,
						(String) msg.obj);

				// On the picture path the dialog stays open, and it is dismissed only when the
				// zoom view sends message 1.
				if (mFeatureResponse.getPicUrls().size() != 0) {
					refreshData(mHandler);
				} else {
					errorNote.setVisibility(View.VISIBLE);
					dismissWaitingDialog();
				}

				break;

			// Each failure case closes the waiting dialog and shows a long toast, and no pictures
			// are loaded.
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.url_not_exist), Toast.LENGTH_LONG)
						.show();
				break;

			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error), Toast.LENGTH_LONG)
						.show();
				break;

			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				break;
			// sent by the zoom view once its pictures are shown
			case 1:
				btnReduce.setVisibility(View.VISIBLE);
				btnEnlarge.setVisibility(View.VISIBLE);
				dismissWaitingDialog();
				showCharPic = false;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing the flag here covers leaving before the pictures were ever shown.
			showCharPic = false;
			finish();
		}
		// Only back is handled here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	// 0 zooms out, anything else zooms in
	private Handler mZoomHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each press steps the zoom view by 20 and sets the other button's background to its
			// black image.
			if (msg.what == 0) {
				btnEnlarge.setBackgroundResource(R.drawable.image_pic_amplify_black);
				mCustomZoomView.reduce(20);
			} else {
				btnReduce.setBackgroundResource(R.drawable.image_pic_reduce_black);
				mCustomZoomView.enlarge(20);
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Any view other than btnEnlarge that uses this listener, which here is btnReduce,
			// zooms out.
			if (v.equals(btnEnlarge)) {
				mZoomHandler.sendEmptyMessage(1);
			} else {
				mZoomHandler.sendEmptyMessage(0);
			}
		}
	};
}
