/*
 * Loads either the new-products list or the hot-products list into a pull-to-refresh list held in
 * a ViewFlipper. The constructor finds the views and sets the refresh listener; initData(page)
 * must then be called to choose which of two response objects backs the adapter and to send the
 * first request. Replies land on mHandler, which parses into the current page's response, shows
 * the error note when the list is empty, refreshes the adapter, and ends both the loading dialog
 * and the refresh state. The same handler also takes the detail and gift navigation messages from
 * the adapter and the REFRESH message from a pull.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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

public class HomePageProductList
{
	private ViewFlipper					mViewFlipper;

	private Context						mContext;

	private SuperListView				mLstProducts;

	private ProductListAdapter			mProductListAdapter;

	/**
	 * Each page type keeps its own response, and the adapter is built over the products of the one
	 * that matches mCurrentPageType.
	 */
	private ProductListResponse			mNewProductsResponse;

	private ProductListResponse			mHotRecommendationResponse;

	private Handler						mainHandler;
	
	private LinearLayout errorNote;
	
	private TextView errorText;

	private int							mCurrentPageType;
	
	/**
	 * Serves two roles: the message code a pull posts to mHandler, and the type passed to
	 * fillDatas to skip the loading dialog.
	 */
	private final int REFRESH = -2;
	/**
	 * 构造函数
	 * 
	 * @param pContext
	 * @param pViewFlipper
	 */
	public HomePageProductList(Context pContext, ViewFlipper pViewFlipper, Handler mainHandler)
	{
		mContext = pContext;
		mViewFlipper = pViewFlipper;
		this.mainHandler = mainHandler;
		mNewProductsResponse = new ProductListResponse();
		mHotRecommendationResponse = new ProductListResponse();

		initComponents();
	}

	/**
	 * 初始化控件
	 */
	private void initComponents()
	{
		mLstProducts = (SuperListView) mViewFlipper.findViewById(R.id.lstSubjectDetail);
		this.errorNote =  (LinearLayout) mViewFlipper.findViewById(R.id.errorNote);
		this.errorText = (TextView) mViewFlipper.findViewById(R.id.errorText);
		mLstProducts.setonRefreshListener(new MyOnRefreshListener());
	}

	/**
	 * 初始化数据
	 * 
	 * @param aPage
	 */
	public void initData(int aPage)
	{
		mCurrentPageType = aPage;
		// A page value that is neither type leaves mProductListAdapter as it was before
		// setAdapter.
		if (mCurrentPageType == Commons.SHOW_NEW_PRODUCTS_RECOMMEND)
		{
			mProductListAdapter = new ProductListAdapter(mContext, mNewProductsResponse.getProducts(), 1, mHandler);
		}
		else if (aPage == Commons.SHOW_HOT_RECOMMEND)
		{
			mProductListAdapter = new ProductListAdapter(mContext, mHotRecommendationResponse.getProducts(), 2, mHandler);
		}

		mLstProducts.setAdapter(mProductListAdapter);
		// 0 stands for any value other than REFRESH, so the first load shows the loading dialog.
		fillDatas(0);
	}

	/**
	 * 请求服务端填充数据
	 */
	private void fillDatas(int type)
	{
		if (NetUtil.isNetworkConnected(mContext))
		{
			// The else branch covers every page type other than new products and requests hot
			// products.
			if (mCurrentPageType == Commons.SHOW_NEW_PRODUCTS_RECOMMEND)
			{
				HashMap<String, String> params = new HashMap<>();
				params.put("ShopType", "0");
				params.put("Mail", User.getInstance(mContext).getEmail());
				NetUtil.getNetInfoByPost("http://store.example/index.php/openapi/mobile.goods.goods/get_new_products/", params, mHandler);
				// On a pull refresh no loading dialog is shown, though the reply handler still
				// sends a dismiss.
				if (type != REFRESH)
				mainHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				Log.d("ZHLS", "新品入参：" + params.toString());
			}
			else
			{
				HashMap<String, String> params = new HashMap<>();
				params.put("ShopType", "0");
				params.put("Mail", User.getInstance(mContext).getEmail());
				NetUtil.getNetInfoByPost("http://store.example/index.php/openapi/mobile.goods.goods/get_hot_products", params, mHandler);
				if (type != REFRESH)
				mainHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				Log.d("ZHLS", "热门入参：" + params.toString());
			}
		}
		else
		{
			// Ends the refresh state even when no request is sent, so a pull does not stay
			// pending.
			mLstProducts.onRefreshComplete();
			Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理网络请求返回结果
	 */
	Handler	mHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								switch (msg.what)
								{
									// Code 1000 is the time-out case; each error branch dismisses
									// the loading dialog, shows a toast and ends the refresh
									// state.
									case 1000:
										mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.time_out), Toast.LENGTH_LONG).show();
										mLstProducts.onRefreshComplete();
										break;
									case Commons.URL_NOT_EXIST:
										mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
										mLstProducts.onRefreshComplete();
										break;
									case Commons.OS_INTERNAL_ERROR:
										mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
										mLstProducts.onRefreshComplete();
										break;
									case Commons.RESPONSE_SUCCESS:
										if (mCurrentPageType == Commons.SHOW_NEW_PRODUCTS_RECOMMEND)
										{
											JsonParser.parserNewProducts(mNewProductsResponse, (String) msg.obj, mCurrentPageType);
											Log.d("ZHLS", "新品返回：" + (String) msg.obj);
											// An empty parsed list reveals the error note with a
											// no-new-products message.
											if (mNewProductsResponse.getProducts().size()==0)
											{
												errorNote.setVisibility(View.VISIBLE);
												errorText.setText("抱歉，现在没有新品");
											}
										}
										else
										{
											JsonParser.parserNewProducts(mHotRecommendationResponse, (String) msg.obj,
													mCurrentPageType);
											if (mHotRecommendationResponse.getProducts().size()==0)
											{
												errorNote.setVisibility(View.VISIBLE);
												errorText.setText("抱歉，现在没有商品");
											}
											Log.d("ZHLS", "热门返回：" + (String) msg.obj);
										}
										mProductListAdapter.notifyDataSetChanged();
										mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										mLstProducts.onRefreshComplete();
										break;
									// The adapter was given mHandler and sends these navigation
									// messages with the Product in msg.obj.
									case Commons.SHOW_PRODUCT_DETAIL:
										// 跳转到商品详情页面
										mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("Product", (Product) msg.obj));
										break;
									case Commons.SHOW_GIFT_LIST:
										// 跳转到赠品页面
										mContext.startActivity(new Intent(mContext, GiftListActivity.class).putExtra("Product", (Product) msg.obj));
										break;
									// A pull refresh arrives here and re-requests the current page
									// with REFRESH, so no loading dialog is shown.
									case REFRESH:
										fillDatas(REFRESH);
										break;
								}
							}
						};

	/**
	 * 刷新的监听
	 * 
	 */
	class MyOnRefreshListener implements SuperListView.OnRefreshListener
	{
		/**
		 * Posts REFRESH to mHandler instead of calling fillDatas directly, so the reload runs on
		 * the handler's thread.
		 */
		@Override
		public void onRefresh()
		{
			//下拉刷新加载数据	
			mHandler.sendEmptyMessage(REFRESH);
		}
	}
}
