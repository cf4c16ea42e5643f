/*
 * Shows paged product search results for the keyword passed in the "keyword" extra. initData
 * creates an empty ProductListResponse and binds an adapter to its product list, then requests the
 * first page. mHandler parses each reply into that same response, updates the title count and
 * advances mCurrentPage. SuperListView pull-to-refresh and load-more, and product taps inside the
 * adapter, all post messages to the same handler. The handler either re-requests or opens product
 * and gift screens.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class HomePageSearchResultActivity extends BaseActivity {
	private SuperListView mLstSearchResult;
	private String keywordString;
	private LinearLayout errorNote;
	private ProductListAdapter mSearchResultAdapter;
	private ProductListResponse mSearchResultResponse;
	/**
	 * Pages loaded so far; each request asks for mCurrentPage + 1, e.g. after two pages it sends
	 * "3".
	 */
	private int mCurrentPage = 0;
	/**
	 * Passed to the parser with each reply; set only by REFRESH or MORE requests, so the first
	 * load keeps the default 0.
	 */
	private int action;
	/**
	 * Negative values used both as optionType arguments and as Message.what codes handled in
	 * mHandler.
	 */
	private final int MORE = -1;
	private final int REFRESH = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		// Views and listeners must exist before initData sets the adapter and starts loading.
		setupViews();
		initComponents();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (OrdersSubmittedActivity.isClicked)
			finish();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		// Shows a count of "0" until the first reply supplies the total.
		setTitleText(String.format(
				getString(R.string.homepage_search_result), "0"));
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	private void initComponents() {
		errorNote = (LinearLayout) findViewById(R.id.errorNote);
		mLstSearchResult = (SuperListView) findViewById(R.id.lstSearchList);
		 mLstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					 long arg3) {
				 // Row position 1 maps to product 0, hence position - 1.
				 startActivity(new Intent(HomePageSearchResultActivity.this, GoodsDetailsActivity.class)    		
				 .putExtra("Product", mSearchResultResponse.getProducts().get(position - 1)));
			 }
		 });  
		mLstSearchResult.setonRefreshListener(new OnRefreshInterface());
		mLstSearchResult.setOnLoadMoreListener(new OnLoadMoreInterface());
	}

	private void initData() {
		mSearchResultResponse = new ProductListResponse();

		Intent intent = getIntent();
		keywordString = intent.getStringExtra("keyword");
		// Without a keyword no adapter is set and no request is made.
		if (intent != null && keywordString != null) {
			mSearchResultAdapter = new ProductListAdapter(this,
					mSearchResultResponse.getProducts(), mHandler);
			mLstSearchResult.setAdapter(mSearchResultAdapter);
			this.showWaitingDialog(R.string.append_loading);
			// 0 matches neither REFRESH nor MORE, so page and action stay unchanged and page 1 is
			// requested.
			getSearchResult(keywordString, 0);
		}
	}

	private void getSearchResult(String aKeyword, int optionType){
		if (NetUtil.isNetworkConnected(this)) {
			// Refresh resets the page count so the request asks for page 1 again.
			if (optionType == REFRESH){
				this.action = REFRESH;
				this.mCurrentPage = 0;
			} else if(optionType == MORE){
				this.action = MORE;
			}
			HashMap<String, String> obj = new HashMap<String, String>();
			obj.put("ShopType", "0");
			obj.put("Mail", User
					.getInstance(getApplicationContext())
					.getEmail());
			obj.put("KeyWord", aKeyword);
			obj.put("CurrentPage", this.mCurrentPage + 1 +"");
			obj.put("Count", "20");
			NetUtil.getNetInfoByPost(
					"http://store.example/index.php/openapi/mobile.goods.goods/get_search_products/keyword", obj, mHandler);
		} else
			Toast.makeText(HomePageSearchResultActivity.this,
					getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserSearchResult(mSearchResultResponse, (String) msg.obj, action);
				setTitleText(String.format(
						getString(R.string.homepage_search_result), ""
								+ mSearchResultResponse.getTotalNum()));
				mSearchResultAdapter.notifyDataSetChanged();
				mLstSearchResult.onRefreshComplete();
				dismissWaitingDialog();
				// Advances only on code 201 and while pages remain. Example with 3 total pages:
				// after page 1, 1 becomes 2, and 3 > 2 gives onLoadMoreComplete(0). After page 3,
				// 3 > 3 fails and 3 > 1 gives onLoadMoreComplete(1). A single-page result calls
				// neither.
				if (201 == mSearchResultResponse.mCode &&
						mSearchResultResponse.getTotalPageNum() > mCurrentPage)
					mCurrentPage += 1;
				if (mSearchResultResponse.getTotalPageNum() > mCurrentPage){
					mLstSearchResult.onLoadMoreComplete(0);
				} else if (mCurrentPage > 1) {
					mLstSearchResult.onLoadMoreComplete(1);
				}
				// Shows the error note when the response holds no products.
				if (mSearchResultResponse.getProducts().size() == 0)
					errorNote.setVisibility(View.VISIBLE);
				break;

			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(
						getApplicationContext(),
						HomePageSearchResultActivity.this
						.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;

			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(
						getApplicationContext(),
						HomePageSearchResultActivity.this
								.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;

			case 1000:
				dismissWaitingDialog();
				Toast.makeText(
						getApplicationContext(),
						HomePageSearchResultActivity.this
								.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;

			// These two messages come from the adapter, which received mHandler in initData.
			case Commons.SHOW_PRODUCT_DETAIL:
				startActivity(new Intent(HomePageSearchResultActivity.this, GoodsDetailsActivity.class)    		
				.putExtra("Product", (Product)msg.obj));
				break;
			 
			case Commons.SHOW_GIFT_LIST:
				startActivity(new Intent(HomePageSearchResultActivity.this, GiftListActivity.class)    		
				 .putExtra("Product", (Product)msg.obj));
				break;
							
			case REFRESH:
				getSearchResult(keywordString, REFRESH);
				break;
				
			// Requests another page only while pages remain; otherwise load-more is marked with
			// state 1 and a toast says there is no more data.
			case MORE:
				if (mCurrentPage < mSearchResultResponse
						.getTotalPageNum()) {
					getSearchResult(keywordString, MORE);
				} else {
					mLstSearchResult.onLoadMoreComplete(1);
					Toast.makeText(getApplicationContext(),
							getString(R.string.no_more_datas),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Resets the list's refresh and load-more states, finishes, and returns true to consume the
	// back key.
	if (keyCode ==KeyEvent.KEYCODE_BACK) {
	if (mLstSearchResult != null) {
		mLstSearchResult.onRefreshComplete();
		mLstSearchResult.onLoadMoreComplete(0);
		}
		this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts REFRESH to mHandler instead of requesting directly, so the request starts from the
	 * handler's thread.
	 */
	class OnRefreshInterface implements SuperListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	/**
	 * Posts MORE to mHandler, which checks remaining pages before requesting.
	 */
	class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {
		@Override
		public void onLoadMore() {
			mHandler.sendEmptyMessage(MORE);
		}
	}
}
