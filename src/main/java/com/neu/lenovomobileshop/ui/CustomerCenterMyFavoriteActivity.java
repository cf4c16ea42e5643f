/*
 * Lists the products the user has favorited and keeps MyFavoriteUtil's favorites in step with the
 * server's list. onCreate finds the views and posts the shop type and the user's e-mail through
 * NetUtil, with mFavoritHandler as the callback, then wires the click listeners. On a 200 reply,
 * JsonParser fills mMyCollectionResponse, the list gets a ShoppingCarProductAdapter, and the
 * favorites store is cleared and refilled from the parsed products. Error statuses close the
 * waiting dialog and show a toast. Tapping a row opens GoodsDetailsActivity with that Product, and
 * the page closes itself on resume once OrdersSubmittedActivity.isClicked is set.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.MyCollectionResponse;
import com.neu.lenovomobileshop.ui.adapters.ShoppingCarProductAdapter;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <em>我的收藏</em>Activity
 * 
 */
public class CustomerCenterMyFavoriteActivity extends BaseActivity {

	private ListView mCustomerCenterListview;
	/**
	 * It is static, so other classes can reach it through the class name; each onCreate overwrites
	 * it with the current instance's view.
	 */
	public static LinearLayout noContentNote;
	private MyCollectionResponse mMyCollectionResponse;
	private ShoppingCarProductAdapter myFavoriteProductAdapter;
	/**
	 * Set to this activity in onCreate and used for toasts, the adapter and starting the details
	 * screen.
	 */
	private Context mContext;

	/**
	 * 获取<em>我的收藏</em>数据解析完毕后与界面交互
	 */
	private Handler mFavoritHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the HTTP status, or 1000 for a timeout.
			switch (msg.what) {
			case HttpStatus.SC_OK:// 200
				if (JsonParser.parserFavoritResponse(mMyCollectionResponse,
						(String) msg.obj)) {
					Log.d("ZHLS", "我的收藏返回：" + (String) msg.obj);
					// The adapter is attached before the emptiness check, so the list is bound
					// whether or not any products came back.
					myFavoriteProductAdapter = new ShoppingCarProductAdapter(
							mContext, mMyCollectionResponse.getProducts(),
							1, null);
					mCustomerCenterListview.setAdapter(myFavoriteProductAdapter);

					// An empty reply shows the empty note and also empties the local favorites
					// store, so the two agree.
					if (mMyCollectionResponse.getProducts().size() == 0) {
						noContentNote.setVisibility(View.VISIBLE);
						MyFavoriteUtil.getMyFavorite().clear();
					} else {
						mCustomerCenterListview.setVisibility(View.VISIBLE);

						// 初始化我的收藏夹
						ArrayList<Product> products = mMyCollectionResponse
								.getProducts();
						int length = products.size();
						if (length != 0) {
							// Clearing before adding replaces the store's contents rather than
							// appending: with 3 returned products, the store is emptied and then
							// given those 3 in order.
							MyFavoriteUtil.getMyFavorite().clear();
							for (int i = 0; i < length; i++) {
								MyFavoriteUtil.addMyFavorite(products.get(i));
							}
						}
					}
					dismissWaitingDialog();
				} else {// 获取数据失败
					// On parse failure, the raw reply text itself is shown as the toast.
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_LONG).show();
					dismissWaitingDialog();
				}
				break;
			case HttpStatus.SC_NOT_FOUND:// 404
				dismissWaitingDialog();
				Toast.makeText(mContext, mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:// 500
				dismissWaitingDialog();
				Toast.makeText(mContext, mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:// 超时
				dismissWaitingDialog();
				// The timeout toast uses the application context, unlike the other branches.
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_center_activity_myfavorite);
		// mContext must be set before initDatas, since both the request and the handler use it.
		mContext = this;
		mMyCollectionResponse = MyCollectionResponse.getMyCollectionInstance();
		setupViews();
		initComponents();
		initDatas();
		// Listeners are attached last, after initComponents has found the list view.
		initEvent();
	}

	@Override
	protected void onResume() {
		// isClicked is a static flag checked on every resume, so returning here after an order was
		// submitted closes this screen at once.
		super.onResume();
		// 已点了提交订单时关闭本页面
		if (OrdersSubmittedActivity.isClicked)
			finish();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.customer_center_text_myFavorite);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// The left button finishes the activity without a transition animation.
		finish();
	}

	private void initComponents() {
		mCustomerCenterListview = (ListView) findViewById(R.id.customercenter_listview);
		noContentNote = (LinearLayout) findViewById(R.id.noContentNote);
	}

	/**
	 * 我收藏的商品请求
	 */
	private void getFavoritRequest() {
		// 判断网络连接情况
		if (NetUtil.isNetworkConnected(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail",
					User.getInstance(mContext).getEmail());
			showWaitingDialog(R.string.append_loading);

			NetUtil.getNetInfoByPost("http://mall.example/index.php/openapi/mobile.product.product/get_favorites_list",
					params, mFavoritHandler);
			Log.d("ZHLS", "我的收藏入参：" + params.toString());
		} else {
			// With no connection only a toast is shown; the waiting dialog is not opened and the
			// list stays unbound.
			Toast.makeText(mContext, mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
	}

	private void initDatas() {
		getFavoritRequest();
	}

	private void initEvent() {
		// mLeftBtn comes from BaseActivity; this activity is registered as its click listener.
		mLeftBtn.setOnClickListener(this);
		mCustomerCenterListview.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
			Log.i("SHOW", "你点击了listview的第" + (position + 1) + "个选项");
			// The row's Product is taken from the adapter by its zero-based position, while the
			// log above reports position + 1.
			Product aProductBean = (Product) parent.getAdapter().getItem(
					position);
			Toast.makeText(mContext, aProductBean.getProductName(), Toast.LENGTH_SHORT)
					.show();

			Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
			Bundle aBundle = new Bundle();
			// The product travels to the details screen as a Serializable extra under the key
			// "Product".
			aBundle.putSerializable("Product", aProductBean);
			if (aBundle != null) {
				intent.putExtras(aBundle);
			}
			mContext.startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; returning true for back consumes the key, while any other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
