/*
 * Shows the current flash-sale products, fetched by a POST request and built as item views inside
 * a pull-to-refresh scroll view. Both initData and pull-to-refresh call getFlashSaleResponse,
 * which checks the network and hands mHandler to NetUtil. The reply arrives as a message whose obj
 * is the JSON text. The handler parses it into the FlashSaleResponse field and, when the code is
 * 201, rebuilds the items through initScrollView. In the success and error cases it closes the
 * waiting dialog and the refresh header. Tapping an item opens the detail screen for the product
 * at that item's tag.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.FlashSaleResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.LimitBuyListItemView;
import com.neu.lenovomobileshop.ui.widgets.DragRefreshScrollView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LimitBuyActivity extends BaseActivity{
	private final int REFRESH = -2;
	private final int COMPLETE_REFRESH = -1;
	private LinearLayout errorNote;
	private TextView errorText;
	
	private long gotPanicTime = 0;
	
	public LimitBuyListItemView limitBuyListItemView;
	
	/**
	 * Obtained from getPromotionInstance rather than created here, and refilled by every parse;
	 * item tags index into its product list.
	 */
	private FlashSaleResponse mFlashSaleResponse = FlashSaleResponse.getPromotionInstance();
	/**
	 * Static, so the handler and the refresh listener reach the same view; setupViews assigns it
	 * before any request is sent.
	 */
	public static DragRefreshScrollView outScrollView;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求成功
			case Commons.RESPONSE_SUCCESS:
				// msg.obj must be the JSON string of the reply. Parsing fills mFlashSaleResponse
				// before mCode is checked.
				JsonParser.parserFlashSaleResponse(mFlashSaleResponse, (String)msg.obj);
				Log.d("ZHLS", "限时抢购返回" + (String)msg.obj);
				// Only code 201 updates the view. A 200 message with any other code just dismisses
				// the dialog and closes the refresh header, and the old items stay.
				if(mFlashSaleResponse.mCode == 201){
					if(mFlashSaleResponse.getmProducts().size() != 0){
					    initScrollView(mFlashSaleResponse.getmProducts());
					    outScrollView.setVisibility(DragRefreshScrollView.VISIBLE);
					}else{
						// An empty product list hides the scroll view and shows errorNote in its
						// place.
						outScrollView.setVisibility(DragRefreshScrollView.GONE);
						errorNote.setVisibility(LinearLayout.VISIBLE);
					}
				}
				dismissWaitingDialog();
				outScrollView.onRefreshComplete();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
				break;
			//网络故障处理
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				// Each error case closes the refresh header as well as the dialog, so a failed
				// pull-to-refresh does not stay open.
				outScrollView.onRefreshComplete();
				Toast.makeText(LimitBuyActivity.this, getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				outScrollView.onRefreshComplete();
				Toast.makeText(LimitBuyActivity.this,
						getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
				break;
			// 请求超时
			case 1000:
				dismissWaitingDialog();
				outScrollView.onRefreshComplete();
				Toast.makeText(LimitBuyActivity.this, getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_buy_list);
		setupViews();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isOpen is a static flag on OrdersSubmittedActivity; while it is set, coming back to this
		// screen closes it at once.
		if(OrdersSubmittedActivity.isOpen){
			finish();
		}
	}
	@Override
	protected void setupViews() {
		super.setupViews();
		outScrollView = (DragRefreshScrollView)findViewById(R.id.outScrollView);
		setTitleText(R.string.homepage_limit_buy);
		mImgClock.setVisibility(View.VISIBLE);
		setBtnVisibility(View.VISIBLE, View.VISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		outScrollView.setonRefreshListener(new DragRefreshScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no network the header is closed here, because no request is sent and the
				// handler would never close it.
				if(NetUtil.isNetworkConnected(LimitBuyActivity.this)){
					initData();
				}else{
					outScrollView.onRefreshComplete();
					Toast.makeText(LimitBuyActivity.this,
							getString(R.string.network_unavailable),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		errorNote = (LinearLayout)findViewById(R.id.errorNote);
		errorText = (TextView)findViewById(R.id.errorText);
	}
	
	/**
	 * Only REFRESH (-2) skips the waiting dialog, and initData passes 0, so pull-to-refresh shows
	 * the dialog too. With no network only a toast appears and mHandler gets no reply.
	 */
	private void getFlashSaleResponse(int action) {
		if(NetUtil.isNetworkConnected(this)){
			if(action != REFRESH)
				showWaitingDialog(R.string.append_loading);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("ShopType", "0");
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.goods.goods/get_flashsales_list",
					param, mHandler);
			Log.d("ZHLS", "限时抢购入参：" + param.toString());
		}else{
			Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	private void initData() {
		getFlashSaleResponse(0);
	}
	
	
		private View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 limitBuyListItemView = (LimitBuyListItemView)v;
				 ArrayList<Product> getmProducts = mFlashSaleResponse.getmProducts();
				// The tag is the product index set in initScrollView, so it matches only while the
				// views reflect the current product list. The countdown's current time is passed
				// on as GotPanicTime.
				int currentPosition = (Integer) v.getTag();
				LimitBuyListItemView lbliv = (LimitBuyListItemView) v;
				// 获得当前产品对象跳转到产品详单中
				Product product = getmProducts.get(currentPosition);
				startActivity(new Intent(LimitBuyActivity.this,
						GoodsDetailsActivity.class).putExtra("Product",
						 product).putExtra("fromRecommend", "HomePageLimitBuy").putExtra("GotPanicTime", lbliv.mCdcTime.getCurrentTime()));
				}
		};
		
	//根据抢购商品列表重建滚动视图中的商品项
	private void initScrollView(ArrayList<Product> getmProducts) {
		
		// Keeps the first child of the inner layout and removes the rest: with 4 children,
		// children 1 to 3 are removed and child 0 stays in front of the new items.
		if(outScrollView.getInnerLayout().getChildCount() > 1){
			outScrollView.getInnerLayout().removeViews(1, outScrollView.getInnerLayout().getChildCount() - 1);
		}
		for(int i=0; i<getmProducts.size(); i++){
			// Adds one item view per product, using index i as both its tag and its image key.
			LimitBuyListItemView limitBuyListItemView =  new LimitBuyListItemView(this);
			limitBuyListItemView.mTxtProductTitle.setText(getmProducts.get(i).getProductName());
			ImageBank.getInstance().setImage(getmProducts.get(i).getProductPicUrl(),
					limitBuyListItemView.mImgIcon, String.valueOf(i), 145, 110, 5, 0);
			limitBuyListItemView.mTxtProductDesc.setText(getmProducts.get(i).getProductDetail());
			limitBuyListItemView.mTxtFlashPrice.setText("￥" + getmProducts.get(i).getHotPrice() + getString(R.string.yuan));
			//市场价
			limitBuyListItemView.mTxtJdPrice.setText("￥" + getmProducts.get(i).getMediaPrice() + getString(R.string.yuan));
			//抢购倒计时
			limitBuyListItemView.mCdcTime.setEndTime(getmProducts.get(i).getPanicBuyTime());
			limitBuyListItemView.setTag(i);
			limitBuyListItemView.setOnClickListener(itemClickListener);
			outScrollView.addChild(limitBuyListItemView);
		}
		
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Only back is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// 网络判断
		if (NetUtil.isNetworkConnected(LimitBuyActivity.this)){
			startActivity(new Intent(LimitBuyActivity.this,
					HomePageSearchActivity.class));
		}else{
			Toast.makeText(LimitBuyActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}
	
	
}
