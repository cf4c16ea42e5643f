/*
 * Controls the third-level category list on a ViewFlipper page. fillDatas empties the shared
 * response list and posts a request for a second-level category id, and mHandlerNet parses the
 * reply back into that same list, which the adapter shows. Loading-dialog and navigation events go
 * to the caller's Handler as SHOW_LOADING_DIALOG, DISMISS_LOADING_DIALOG and SHOW_GOODS_LIST
 * messages. Tapping a row sends that category's id to the caller.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ThirdCategoryResponse;
import com.neu.lenovomobileshop.ui.adapters.ThirdCategoryAdapter;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

/**
 * 三级目录控制器
 */
public class ThirdCategory {

	private Context mContext;
	private ViewFlipper mViewFlipper;
	private ListView mLstThirdCategory;
	private ThirdCategoryAdapter mThirdCategoryAdapter;
	private Handler mHandler;

	/**
	 * A shared instance; the adapter is built on its category list, so clearing or parsing into
	 * that list changes the rows on screen.
	 */
	private ThirdCategoryResponse mThirdCategoryResponse = ThirdCategoryResponse
			.getCategoryInstance();
	private Handler mHandlerNet = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				// A reply that arrives after CategoryActivity.currentPage has moved away from 1 is
				// dropped, but the loading dialog is still dismissed.
				if (CategoryActivity.currentPage != 1) {
					System.out.println("请求被取消");
					mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
					break;
				} else {
					JsonParser.parserThirdCategoryResponse(
							mThirdCategoryResponse, (String) msg.obj);
					Log.d("ZHLS", (String) msg.obj);
					// The list is refreshed only when the parsed code is 201; the dialog is
					// dismissed either way.
					if (mThirdCategoryResponse.mCode == 201) {
						mThirdCategoryAdapter.notifyDataSetChanged();
					}
					mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				}
				break;
			// 由于链接超时，服务器未能够响应请求：
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			// 由于内部服务器错误，服务器未能够完成请求：
			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(
						mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			// 由于内部URL不存在，服务器未能够完成请求：
			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * The flipper must contain the thirdcategorylist view, and the handler receives every dialog
	 * and navigation message.
	 */
	public ThirdCategory(Context context, ViewFlipper flipper, Handler handler) {
		this.mContext = context;
		this.mViewFlipper = flipper;
		this.mHandler = handler;
		initComponents();
	}

	private void initComponents() {
		mLstThirdCategory = (ListView) mViewFlipper
				.findViewById(R.id.thirdcategorylist);
		// The adapter is attached before the click listener, so positions index the same list that
		// is displayed.
		initData();
		mLstThirdCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CategoryActivity.fromThirdCategory = 1;
				// The title and id both come from the tapped position in the shared list.
				CategoryActivity.goodsListTitle = mThirdCategoryResponse.getCategories().get(position).getCategoryName();
				Message message = mHandler.obtainMessage();
				message.what = Commons.SHOW_GOODS_LIST;
				message.obj = mThirdCategoryResponse.getCategories().get(position).getCategoryId();
				mHandler.sendMessage(message);
			}
		});
	}

	private void initData() {
		mThirdCategoryAdapter = new ThirdCategoryAdapter(mContext,
				mThirdCategoryResponse.getCategories());
		mLstThirdCategory.setAdapter(mThirdCategoryAdapter);
	}

	public void fillDatas(long categoryID) {

		// The old entries are cleared first, so the list is empty even when the device is offline
		// and no request is made.
		mThirdCategoryResponse.getCategories().clear();
		mThirdCategoryAdapter.notifyDataSetChanged();

		// Offline, only a toast is shown; no loading dialog is opened, so none needs dismissing.
		if (NetUtil.isNetworkConnected(mContext)) {

			// 繁忙对话框
			mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			// 请求
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Mail", User.getInstance(mContext.getApplicationContext()).getEmail());
			// The id is sent as decimal text, e.g. 57 becomes "57".
			params.put("CategoryLevelTwoID", categoryID + "");
			// 此处固定为B2C
			params.put("ShopType", "B2C");

			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.goods.goods/get_third_goodscat", params,
					mHandlerNet);
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}

	}
}
