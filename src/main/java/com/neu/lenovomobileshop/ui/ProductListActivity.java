/*
 * Shows the products of the category named by the intent extra "CategoryID" as a paged list with
 * pull-to-refresh and load-more. Every request goes through getData, which POSTs the user's mail,
 * the category, a 1-based page number and a page size of 20. The reply comes back to mHandler,
 * which parses it into mProductListResponse; the adapter was built on that response's product
 * list, so notifyDataSetChanged shows the result. The list's refresh and load-more listeners only
 * post REFRESH or MORE to the same handler, so all paging decisions and requests run there.
 * mCurrentPage counts the pages loaded, and action records which kind of request is pending.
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
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductListResponse;
import com.neu.lenovomobileshop.ui.adapters.ProductListAdapter;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

public class ProductListActivity extends BaseActivity {

	private SuperListView mLstProduct;
	private ProductListAdapter mProductAdapter;
	/**
	 * Never reassigned, because the adapter holds this response's product list and parsed results
	 * appear through notifyDataSetChanged.
	 */
	private ProductListResponse mProductListResponse = new ProductListResponse();
	private LinearLayout errorNote;
	private TextView errorText;
	private String mCategoryID;
	/**
	 * Number of pages loaded so far; the next request asks for mCurrentPage + 1.
	 */
	private int mCurrentPage;
	/**
	 * REFRESH, MORE, or 0 before any list gesture; the error cases use it to end whichever list
	 * state is pending.
	 */
	private int action;

	/* 加载更多 */
	private final int MORE = -1;
	/* 刷新 */
	private final int REFRESH = -2;
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:					
				JsonParser.parserProductListResponse(mProductListResponse,
						(String) msg.obj, action);
				Log.d("ZHLS", "商品列表返回：" + (String) msg.obj);
				mProductAdapter.notifyDataSetChanged();

				mLstProduct.onRefreshComplete();
				// The page count advances only on code 201 and only while pages remain. Example:
				// with a total of 3, the first load moves 0 to 1, and 3 > 1 re-enables load-more
				// with onLoadMoreComplete(0); after page 3, 3 > 3 fails and onLoadMoreComplete(1)
				// is used. With a single page the count becomes 1 and neither call is made, since
				// mCurrentPage > 1 fails.
				if (mProductListResponse.mCode == 201) {					

					if (mProductListResponse.getTotalPageNum() > mCurrentPage) {
						mCurrentPage++;
					}
				}

				if (mProductListResponse.getTotalPageNum() > mCurrentPage) {
					mLstProduct.onLoadMoreComplete(0);
				} else {
					if (mCurrentPage > 1)
						mLstProduct.onLoadMoreComplete(1);
				}

				// An empty product list after parsing reveals the error note.
				if (mProductListResponse.getProducts().size() == 0) {
					errorNote.setVisibility(View.VISIBLE);
					errorText.setText("抱歉，现在没有商品");
				}
				dismissWaitingDialog();
				break;
			/* 加载更多 */
			case MORE:					
				// Fetches the next page only while loaded pages are below the total; otherwise it
				// just closes load-more with 1.
				if (mCurrentPage < mProductListResponse.getTotalPageNum()) {					
					getData(MORE);
				} else {
					mLstProduct.onLoadMoreComplete(1);
				}				
				break;
			/* 刷新 */
			case REFRESH:		
				getData(REFRESH);
				break;

			// The failure cases share one pattern: hide the wait dialog, show a toast, and end the
			// refresh or load-more state that action says is pending; 1000 is reported with the
			// time_out string.
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.url_not_exist), Toast.LENGTH_LONG)
						.show();
				if (action == REFRESH) {
					mLstProduct.onRefreshComplete();
				} else if (action == MORE) {
					mLstProduct.onLoadMoreComplete(0);
				}
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				if (action == REFRESH) {
					mLstProduct.onRefreshComplete();
				} else if (action == MORE) {
					mLstProduct.onLoadMoreComplete(0);
				}
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				if (action == REFRESH) {
					mLstProduct.onRefreshComplete();
				} else if (action == MORE) {
					mLstProduct.onLoadMoreComplete(0);
				}
				break;
			// The adapter receives mHandler in initData; these messages carry the chosen Product
			// in msg.obj, which is forwarded as the "Product" extra.
			case Commons.SHOW_PRODUCT_DETAIL:
				startActivity(new Intent(ProductListActivity.this,
						GoodsDetailsActivity.class).putExtra("Product",
						(Product) msg.obj));
				break;
			case Commons.SHOW_GIFT_LIST:
				startActivity(new Intent(ProductListActivity.this,
						GiftListActivity.class).putExtra("Product",
						(Product) msg.obj));
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		setupViews();
		// initData needs mLstProduct from setupViews before it can attach the adapter.
		initData();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.homepage_product_list);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);

		mLstProduct = (SuperListView) findViewById(R.id.lstSearchList);
		mLstProduct.setonRefreshListener(new OnRefreshInterface());
		mLstProduct.setOnLoadMoreListener(new OnLoadMoreInterface());

		/* 查询失败提示LinearLayout */
		errorNote = (LinearLayout) findViewById(R.id.errorNote);
		errorText = (TextView) findViewById(R.id.errorText);
	}

	/**
	 * optionType 0 is the first load: it keeps mCurrentPage and action unchanged and shows a
	 * waiting dialog instead. REFRESH resets the page count to 0 so that page 1 is fetched again.
	 */
	private void getData(int optionType) {
		if (NetUtil.isNetworkConnected(this)) {
			if (optionType == REFRESH) {
				action = REFRESH;
				mCurrentPage = 0;
			} else if (optionType == MORE) {
				action = MORE;
			} else {
				showWaitingDialog(R.string.append_loading);
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Mail", User.getInstance(this).getEmail());
			params.put("ShopType", "0");
			params.put("CategoryID", mCategoryID);
			// 1-based page number: with 2 pages loaded this sends "3".
			params.put("CurrentPage", mCurrentPage + 1 + "");
			params.put("Count", "20");

			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.goods.goods/search_products_by_cat_id",
					params, mHandler);
			Log.d("ZHLS", "商品列表入参:" + params.toString());
		} else {
			// Without a network, the pending list gesture is closed so the list leaves its
			// refreshing or loading state.
			if (optionType == REFRESH) {
				mLstProduct.onRefreshComplete();
			} else if (optionType == MORE) {
				mLstProduct.onLoadMoreComplete(0);
			}
			Toast.makeText(ProductListActivity.this,
					getText(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	/* 刷新接口 */
	class OnRefreshInterface implements SuperListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Only posts the code, so the request logic stays in the handler.
			mHandler.sendEmptyMessage(REFRESH);
		}

	}

	/* 加载更多接口 */
	class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {
		@Override
		public void onLoadMore() {
			mHandler.sendEmptyMessage(MORE);
		}

	}

	private void initData() {
		mCategoryID = getIntent().getStringExtra("CategoryID");

		mProductAdapter = new ProductListAdapter(this,mProductListResponse
				.getProducts(), mHandler);
		mLstProduct.setAdapter(mProductAdapter);
		// 0 selects the first-load branch of getData.
		getData(0);
	}

	/**
	 * 方法：左边按钮监听事件
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * The back key ends any list gesture, finishes, and returns true to consume the key; other
	 * keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLstProduct != null) {
				mLstProduct.onRefreshComplete();
				mLstProduct.onLoadMoreComplete(0);
			}
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen on return whenever OrdersSubmittedActivity.isOpen is set.
		if (OrdersSubmittedActivity.isOpen)
			finish();
	}	

}
