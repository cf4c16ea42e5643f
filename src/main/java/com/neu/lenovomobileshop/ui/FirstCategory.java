/*
 * Builds and drives the two-level category browser inside a ViewFlipper: a pull-to-refresh list of
 * first-level categories beside a list of the selected entry's subcategories, held in a sliding
 * widget. initData posts a request whose reply reaches mHandlerNet, which parses it into the
 * shared FirstSecondCategoryResponse and fills the first list. A click either fills the second
 * list with subcategories or sends SHOW_GOODS_LIST or SHOW_THIRD_CATEGORY with a category id to
 * the outer handler. mHandlerColor reacts to the sliding widget.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.FirstSecondCategory;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.FirstSecondCategoryResponse;
import com.neu.lenovomobileshop.ui.adapters.CategoryAdapter;
import com.neu.lenovomobileshop.ui.adapters.SecondCategoryAdapter;
import com.neu.lenovomobileshop.ui.widgets.SlidingCategoryWidget;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 类说明： 一级分类对应的视图，显示一、二级列表
 */
public class FirstCategory {
	/**
	 * Message code for a pull-to-refresh reload; it is also passed to initData so that no loading
	 * dialog is shown.
	 */
	private static final int REFRESH = -2;

	/**
	 * Shared response instance that the parser refills and both click listeners read.
	 */
	private FirstSecondCategoryResponse mCategoryResponse = FirstSecondCategoryResponse.getCategoryInstance();
	public SlidingCategoryWidget mCategoryWidget;
	private ListView mLstCategory2;
	/**
	 * Static alias of mLstCategory1, assigned in initComponents, so other classes can reach the
	 * first-level list.
	 */
	public static SuperListView dragListView;
	private SuperListView mLstCategory1;
	private Context mContext;
	/**
	 * Last clicked first-level category that has subcategories; the second list's click listener
	 * reads its subcategories, and it is set before that list gets an adapter.
	 */
	private FirstSecondCategory mSecondCategoryData;
	private SecondCategoryAdapter mCategoryAdapter2;
	private CategoryAdapter mCategoryAdapter1;
	private Handler mHandler;
	private ViewFlipper mViewFlipper;

	/**
	 * The context must be a CategoryActivity, since getWidth casts it; the fields are set before
	 * initComponents because it uses the flipper and the handler.
	 */
	public FirstCategory(Context mContext, ViewFlipper mViewFlipper,
			Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mViewFlipper = mViewFlipper;
		this.mHandler = mHandler;
		initComponents();
	}

	private void initComponents() {
		mLstCategory1 = (SuperListView) mViewFlipper
				.findViewById(R.id.firstListView);
		mLstCategory1.setonRefreshListener(new MyOnRefreshListener());
		dragListView = mLstCategory1;
		mLstCategory2 = (ListView) mViewFlipper
				.findViewById(R.id.secondListView);
		mCategoryWidget = (SlidingCategoryWidget) mViewFlipper
				.findViewById(R.id.scwView);
		// The sliding widget gets the full screen width in pixels and mHandlerColor as its
		// callback.
		mCategoryWidget.setWidth(getWidth());
		mCategoryWidget.setHandler(mHandlerColor);
		initData(0);
		mLstCategory1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Clicks are ignored while a pull-to-refresh is running.
				if (!mLstCategory1.isRefreshing()) {
					// Row positions are offset by one against the category list: position 1
					// selects category 0.
					int i = position - 1;
					ArrayList<FirstSecondCategory> firstSecondCategories = mCategoryResponse
							.getFirstSecondCategories();
					if (firstSecondCategories.get(i).getContainSubs() == 1
							&& mCategoryAdapter1 != null) {// 有子分类
						mCategoryAdapter1.setSelectedItem(i);
						mCategoryAdapter1.notifyDataSetChanged();
						if (mCategoryWidget.mIfRightViewShowing == 0) {
							mCategoryWidget.snapToLeft();
							mHandler.sendEmptyMessage(Commons.SHOW_FIRST_CATEGORY);
							mLstCategory1.setOpen(false);
						}
						mSecondCategoryData = mCategoryResponse
								.getFirstSecondCategories().get(i);
						// The second adapter is created once, on first need, and afterwards only
						// gets new data.
						if (mCategoryAdapter2 == null) {
							mCategoryAdapter2 = new SecondCategoryAdapter(
									mContext, new ArrayList<FirstSecondCategory>());
							mLstCategory2.setAdapter(mCategoryAdapter2);
						}
						mCategoryAdapter2.setDatas(firstSecondCategories.get(i)
								.getSubCategory());
						mCategoryAdapter2.notifyDataSetChanged();
					} else {
						// Categories without subcategories open the goods list; the title and
						// fromThirdCategory are written to CategoryActivity's static fields before
						// the id is sent.
						CategoryActivity.goodsListTitle = firstSecondCategories
								.get(i).getCategoryName();
						CategoryActivity.fromThirdCategory = -1;
						Message msg = mHandler.obtainMessage();
						msg.what = Commons.SHOW_GOODS_LIST;
						msg.obj = firstSecondCategories.get(i)
								.getmCategoryId();
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		mLstCategory2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				ArrayList<FirstSecondCategory> secondCategories = mSecondCategoryData
						.getSubCategory();
				if (secondCategories.get(position).getContainSubs() == 1) {// 有子分类
					CategoryActivity.thirdCategoryTitle = mSecondCategoryData
							.getSubCategory().get(position).getCategoryName();
					Message msg = mHandler.obtainMessage();
					msg.what = Commons.SHOW_THIRD_CATEGORY;
					msg.obj = mSecondCategoryData.getSubCategory()
							.get(position).getmCategoryId();
					mHandler.sendMessage(msg);
				} else {
					CategoryActivity.goodsListTitle = secondCategories.get(
							position).getCategoryName();
					CategoryActivity.fromThirdCategory = -1;
					Message msg = mHandler.obtainMessage();
					msg.what = Commons.SHOW_GOODS_LIST;
					msg.obj = secondCategories.get(position)
							.getmCategoryId();
					mHandler.sendMessage(msg);
				}

			}
		});
	}

	class MyOnRefreshListener implements SuperListView.OnRefreshListener {

		public void onRefresh() {
			mHandlerNet.sendEmptyMessage(REFRESH);

		}
	}

	/**
	 * Screen width in pixels, taken from the default display of the CategoryActivity window.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((CategoryActivity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Callback from the sliding widget. what 0 clears the highlighted row, disables the left title
	 * button and reopens the first list; any other code applies msg.arg1 as the adapter's text
	 * colour. It uses mCategoryAdapter1, which exists only after a successful load.
	 */
	Handler mHandlerColor = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mCategoryAdapter1.setSelectedItem(-1);
				mCategoryAdapter1.notifyDataSetChanged();
				mHandler.sendEmptyMessage(CategoryActivity.DISABLE_LEFT_BTN);
				mLstCategory1.setOpen(true);
			} else {
				mCategoryAdapter1
						.setTextColor(msg.arg1);
				mCategoryAdapter1.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Receives both the REFRESH trigger and the results of the request made in initData. Every
	 * result case ends the pull-to-refresh and dismisses the loading dialog, so neither stays up
	 * after a failure.
	 */
	Handler mHandlerNet = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				initData(REFRESH);
				break;

			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserFirstSecondCategoryResponse(
						mCategoryResponse, (String) msg.obj);
				mLstCategory1.onRefreshComplete();
				// Code 201 is treated as success; any other code shows the server's message
				// instead.
				if (mCategoryResponse.mCode == 201) {
					Log.d("ZHLS", (String) msg.obj);
					// The adapter is made once over the response's category list; later loads
					// reuse it and only notify it.
					if (mCategoryAdapter1 == null) {
						mCategoryAdapter1 = new CategoryAdapter(mContext,
								mCategoryResponse.getFirstSecondCategories());
						mLstCategory1.setAdapter(mCategoryAdapter1);
					} else {
						mCategoryAdapter1.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext,
							mCategoryResponse.mResponseMsg,
							Toast.LENGTH_LONG).show();
				}
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;
			case Commons.URL_NOT_EXIST:
				mLstCategory1.onRefreshComplete();
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				mLstCategory1.onRefreshComplete();
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			// 1000 is answered with the time_out text.
			case 1000:
				mLstCategory1.onRefreshComplete();
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * what 0 marks the first load and shows the loading dialog; REFRESH skips it. Without a
	 * network, only the refresh state is ended and a toast is shown, so no request or dialog
	 * starts.
	 */
	public void initData(int what) {
		if (NetUtil.isNetworkConnected(mContext)) {
			if (what == 0)
				mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Mail", User.getInstance(mContext.getApplicationContext())
					.getEmail());
			params.put("ShopType", "0");
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.goods.goods/get_first_and_secondary_goodscat", params,
					mHandlerNet);
		} else {
			mLstCategory1.onRefreshComplete();
			Toast.makeText(mContext, mContext.getText(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}

	}

}
