/*
 * Shows a product's consultation list page by page in a pull-to-refresh list. Refresh and
 * load-more gestures post REFRESH (-2) or MORE (-1) to mHandler, which calls initData, and
 * initData posts a request for page currentPage + 1 whose reply comes back to the same handler as
 * a response code. On success the parser fills mConsultingResponse according to action, the
 * adapter is notified, currentPage advances, and the list is told whether more pages remain.
 * onResume starts again from the first page each time.
 */
package com.neu.lenovomobileshop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductConsultingResponse;
import com.neu.lenovomobileshop.ui.adapters.ConsultingAdapter;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

public class GoodsConsultingActivity extends BaseActivity {
	/**
	 * A single response object is reused for every page, and the adapter is built on its
	 * consultation list.
	 */
	private ProductConsultingResponse mConsultingResponse = new ProductConsultingResponse();
	private final int MORE = -1;
	private final int REFRESH = -2;
	private SuperListView mLstConsulting;
	/**
	 * Number of pages loaded so far; it is 0 after a refresh, so the next request asks for page 1.
	 */
	private int currentPage;
	/**
	 * Kind of the request in flight, passed to the parser together with its reply.
	 */
	private int action;
	private LinearLayout errorNote;
	private ConsultingAdapter mAdapter;
	long productID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_consulting);
		mLstConsulting = (SuperListView) findViewById(R.id.lstConsulting);
		mLstConsulting.setDivider(null);
		errorNote = (LinearLayout) findViewById(R.id.errorNote);
		
		productID = getIntent().getLongExtra("ProductID", -1);
		mLstConsulting.setonRefreshListener(new OnRefreshInterface());
		mLstConsulting.setOnLoadMoreListener(new OnLoadMoreInterface());
		// The dialog opened here is closed by the first reply, or by initData when offline.
		showWaitingDialog(R.string.append_loading);
	}

	class OnRefreshInterface implements SuperListView.OnRefreshListener {

		public void onRefresh() {
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {
		public void onLoadMore() {
			mHandler.sendEmptyMessage(MORE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume loads the list again from its first page.
		initData(REFRESH);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserProductConsulting(mConsultingResponse,
						(String) msg.obj, action);
				dismissWaitingDialog();
				// An empty list with zero total pages is the only case treated as no data.
				if(mConsultingResponse.getConsultings().size() == 0 && mConsultingResponse.getTotalPageNum() == 0){
					mLstConsulting.onRefreshComplete();
					errorNote.setVisibility(View.VISIBLE);
				}else{
					mLstConsulting.onRefreshComplete();
					refreshData();
					// Only a 201 code advances the page count, and never past the total.
					if (201 == mConsultingResponse.mCode) {
						if (mConsultingResponse.getTotalPageNum() > currentPage) {
							// Worked example with 3 pages: a refresh asks for page 1 and sets
							// currentPage to 1, which reports more (0); two load-mores bring it to
							// 3, and that reply reports the end (1). With a single page, neither
							// call is made.
							currentPage++;
						}
					}
					// 0: more pages can be loaded, 1: last page reached
					if (mConsultingResponse.getTotalPageNum() > currentPage) {
						mLstConsulting
								.onLoadMoreComplete(0);
					} else if (currentPage > 1) {
						mLstConsulting
								.onLoadMoreComplete(1);
					}
				}
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				mLstConsulting.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getString(R.string.url_not_exist), Toast.LENGTH_LONG)
						.show();
				break;

			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				mLstConsulting.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error), Toast.LENGTH_LONG)
						.show();
				break;

			case 1000:
				dismissWaitingDialog();
				mLstConsulting.onRefreshComplete();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				break;
			case MORE:
				// Load-more fetches only while fewer pages than the total are loaded; otherwise it
				// just marks the list as finished.
				if (currentPage < mConsultingResponse.getTotalPageNum()) {
					initData(MORE);
				} else {
					mLstConsulting.onLoadMoreComplete(1);
				}
				break;
			case REFRESH:
				initData(REFRESH);
				break;
			default:
				break;
			}
		};
	};

	private void initData(int optionType) {
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			
			// REFRESH resets the page count, while MORE keeps it so its request asks for the
			// following page.
			if (optionType == REFRESH) {
				action = REFRESH;
				currentPage = 0;
			} else if (optionType == MORE) {
				action = MORE;
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("ProductID", productID + "");
			// Requests the page after the last loaded one, with 20 items per page.
			params.put("CurrentPage", (currentPage + 1) + "");
			params.put("Count", "20");
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.product.product/get_product_consult_list", params,
					mHandler);
		} else {
			// When offline, the pending refresh or load-more state of the list is closed before
			// the toast, so the list does not stay busy.
			dismissWaitingDialog();
			if (optionType == REFRESH) {
				mLstConsulting.onRefreshComplete();
			} else if (optionType == MORE) {
				mLstConsulting.onLoadMoreComplete(0);
			}
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	private void refreshData() {
		// The adapter is created on the first successful reply and then kept; later replies only
		// notify it.
		if (mAdapter == null) {
			mAdapter = new ConsultingAdapter(getApplicationContext(),
					mConsultingResponse.getConsultings());
			mLstConsulting.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
