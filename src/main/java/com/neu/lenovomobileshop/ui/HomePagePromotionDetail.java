/*
 * Builds the promotion gift section inside a ViewFlipper. It binds a gift list to the first
 * promotion already held by the shared PromotionResponse singleton, wires two buttons, and posts a
 * request whose reply arrives on mHandler. The handler parses that reply into the same shared
 * response, then either builds the pager widget or toasts the server's message. It also accepts
 * REFRESH_GIFTS messages that carry a Product and swap the list's data. The constructor must run
 * initComponents before initData, because the item-click listener is attached to the list found
 * there.
 */
package com.neu.lenovomobileshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.PromotionResponse;
import com.neu.lenovomobileshop.ui.adapters.PromotionGiftListAdapter;
import com.neu.lenovomobileshop.ui.widgets.PromotionViewPager;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;

public class HomePagePromotionDetail {
	private Context mContext;

	private PromotionViewPager mPromotionPager;
	private ViewFlipper mViewFlipper;

	private PromotionResponse mPromotionResponse;

	private ListView mLstPromotionGift;
	private Button mBtnPhoneConsultation;
	private Button mBtnAdd2Cart;
	private PromotionGiftListAdapter mGiftListAdapter;
	private ArrayList<Product> mGifts;

	public final static int REFRESH_GIFTS = -1;

	public HomePagePromotionDetail(Context aContext, ViewFlipper aViewFlipper) {
		// Shared singleton: the handler later parses into this same object, so the gifts shown at
		// construction are whatever it already holds.
		mPromotionResponse = PromotionResponse.getPromotionInstance();
		mContext = aContext;
		mViewFlipper = aViewFlipper;
		initComponents();
		initData();
	}

	private void initComponents() {
		mLstPromotionGift = (ListView) mViewFlipper.findViewById(R.id.lstGifts);

		// get(0) throws on an empty promotion list, so at least one promotion must be loaded
		// before this class is built.
		mGifts = mPromotionResponse.getPromotions().get(0).getGifts();
		mGiftListAdapter = new PromotionGiftListAdapter(mContext, mGifts);
		mLstPromotionGift.setAdapter(mGiftListAdapter);

		mBtnAdd2Cart = (Button) mViewFlipper
				.findViewById(R.id.btnAdd2ShoppingCart);
		mBtnPhoneConsultation = (Button) mViewFlipper
				.findViewById(R.id.btnPhoneConsultation);

		OnClickListener onclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnAdd2ShoppingCart:
					break;

				default:
					ShoppingCarUtil.call(mContext);
					break;
				}
			}
		};

		mBtnAdd2Cart.setOnClickListener(onclick);
		mBtnPhoneConsultation.setOnClickListener(onclick);
	}

	private void initData() {
		mLstPromotionGift.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position used as an index into mGifts. REFRESH_GIFTS
				// replaces mGifts and the adapter's data together, so the two stay aligned.
				mContext.startActivity(new Intent(mContext,
						GiftDetailsActivity.class).putExtra("Product",
						mGifts.get(arg2)));
			}
		});
		// Posted without parameters, and the reply is delivered to mHandler.
		fillData("http://shop.example/index.php/openapi/mobile.goods.goods/search_special_id");
	}

	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor reaches fillData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_GIFTS:
				// A null obj, or a product without gifts, leaves the current list unchanged.
				if (msg.obj != null) {
					Product product = (Product) msg.obj;
					if (product.getGifts() != null) {
						mGifts = product.getGifts();
						mGiftListAdapter.setDatas(mGifts);
						mGiftListAdapter.notifyDataSetChanged();
					}
				}
				break;
			case Commons.RESPONSE_SUCCESS:
				// Overwrites the code, message and promotions of the shared response object.
				JsonParser.parserPromotionDetail(mPromotionResponse,
						(String) msg.obj);
				// Only code 201 builds the pager; any other code shows the server's message text.
				if (201 == mPromotionResponse.mCode)
					mPromotionPager.creatWidget(mContext,
							mPromotionResponse.getPromotions(), mHandler);
				else
					Toast.makeText(mContext,
							mPromotionResponse.mResponseMsg,
							Toast.LENGTH_LONG).show();

				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;
			// Each error case queues a dismiss message and then shows a localized toast.
			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
				break;
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 填充活动数据。
	 * 
	 * @param url
	 *            请求地址
	 */
	public void fillData(String url) {
		// When offline, no request is sent, so none of the handler's cases run for this call.
		if (NetUtil.isNetworkConnected(mContext))
			NetUtil.getNetInfoByPost(url, mHandler);
		else {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
	}
}
