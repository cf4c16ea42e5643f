/*
 * Drives the order-filling screen. It loads the shopping-cart products, spreads the user's
 * remaining InnerAmount over them, and shows the item count and payable total. The user picks an
 * address, shipping method and coupon in child activities, whose results come back through
 * onActivityResult. Submitting checks the network, address text and invoice header, then posts a
 * form map that includes a ProductList JSON array. Replies arrive as messages on mHandler: on code
 * 201 it opens the success screen, clears the cart and stores the new InnerAmount. onCreate runs
 * setupViews, initViews, initEvent and initDatas in order, because the last two use views found by
 * initViews.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.ShippingOption;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.CommitOrderResponse;
import com.neu.lenovomobileshop.model.response.ObtainAddressesResponse;
import com.neu.lenovomobileshop.ui.adapters.FillInOrdersAdapter;
import com.neu.lenovomobileshop.ui.widgets.ScrollViewForListView;
import com.neu.lenovomobileshop.utils.HttpsUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：下订单填写页面
 */
public class FillInOrdersActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and nulled in onDestroy; used as the context for toasts, the adapter and the
	 * User singleton.
	 */
	private Context mContext;

	/**
	 * 页面控件引用声明
	 */
	private RelativeLayout mRlShippingAddress;// 收货地址视图
	private RelativeLayout mRlShippingMethod;// 配送方式视图
	private RelativeLayout mRlCoupon;// 优惠券视图
	private ScrollViewForListView mScrollViewForListView;// 支持滚动条的购物车条目集
	private TextView mTxtTotalPrice;// 应付总额
	private TextView mTxtProductCount;// 产品结算件数
	private Button mBtnSubmitOrders;// 提交订单按钮
	private TextView mTxtShippingName;// 收货地址文本框
	private TextView mTxtShippingAddress;// 收货地址详细信息
	private TextView mTxtCoupon;// 已选优惠券文本框
	private ImageView mImgCouponDelete;// 删除所选优惠券按钮
	private EditText mTxtInvoice;// 发票抬头输入框
	private Button mBtnPhone, mBtnCall;// 联系客服按钮
	private TextView mTxtShippingMethod;// 已选配送方式文本框
	private TextView mEdtManagerCode;// 客情经理文本框
	private RelativeLayout rlConsulting;
	private LinearLayout rlConsultingEPP;// IMEI号咨询
	private View divid_line;

	/**
	 * 其它类声明
	 */
	public static final int REFRESH_TOTAL_PRICE = 10;
	/**
	 * Cart products from ShoppingCarUtil; the same reference is handed to the adapter and read by
	 * the price and submit code.
	 */
	private ArrayList<Product> mProducts;
	private FillInOrdersAdapter mProductAdapter;
	private ObtainAddressesResponse mObtainAddressesResponse;
	private CommitOrderResponse mCommitOrderResponse;
	private Address aShippingAddress;
	private Coupon aCoupon;
	/**
	 * Static flag set true in onCreate; nothing in this class sets it back.
	 */
	public static boolean isOpen = false;

	/**
	 * Sent unchanged as DeliveryMethod in every order request; ModeOfPayment below works the same
	 * way.
	 */
	private String DeliveryMethod = "快递";
	private String ModeOfPayment = "支付宝";
	/**
	 * Filled from the coupon picker's "OrderNum" extra, cleared when the coupon is deleted, and
	 * sent as OnWhichOrder.
	 */
	private String orderNum = "";
	/**
	 * usedCouponAmount is the whole-yuan discount of the chosen coupon. oldCouponAmount keeps the
	 * value it replaced, and the delete button restores it.
	 */
	private int usedCouponAmount;
	private int oldCouponAmount;
	/**
	 * Incremented for each favorable product on every refreshTotalPrice call; only whether it is
	 * zero matters.
	 */
	private int isCouponSupported = 0;
	/**
	 * Two-decimal total format, e.g. 1999.5 becomes "1999.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_in_orders_activity);
		mContext = this;
		isOpen = true;
		mCommitOrderResponse = CommitOrderResponse.getCommitOrderInstance();
		setupViews();
		initViews();
		initEvent();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.orders_txt_fill_in_orders);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		divid_line = (View) findViewById(R.id.divid_line);
		rlConsulting = (RelativeLayout) findViewById(R.id.rlConsulting);
		rlConsultingEPP = (LinearLayout) findViewById(R.id.rlConsultingEPP);
		rlConsultingEPP.setVisibility(View.GONE);
		mRlShippingAddress = (RelativeLayout) findViewById(R.id.rlShippingAddress);
		mRlShippingMethod = (RelativeLayout) findViewById(R.id.rlShippingMethod);
		mRlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);
		mScrollViewForListView = (ScrollViewForListView) findViewById(R.id.lstProduct);
		mTxtTotalPrice = (TextView) findViewById(R.id.txtTotalPayable);
		mTxtProductCount = (TextView) findViewById(R.id.txtProductCount);
		mBtnSubmitOrders = (Button) findViewById(R.id.btnSubmitOrders);
		mTxtShippingName = (TextView) findViewById(R.id.txtShippingName);
		mTxtShippingAddress = (TextView) findViewById(R.id.txtShippingAddress);
		mTxtCoupon = (TextView) findViewById(R.id.txtCoupon);
		mImgCouponDelete = (ImageView) findViewById(R.id.imgCouponDelete);
		mTxtInvoice = (EditText) findViewById(R.id.txtInvoice);
		mBtnPhone = (Button) findViewById(R.id.btnPhone);
		mTxtShippingMethod = (TextView) findViewById(R.id.txtShippingMethod);
		mEdtManagerCode = (TextView) findViewById(R.id.edtAccountManagerCode);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mRlShippingAddress.setOnClickListener(this);
		mRlShippingMethod.setOnClickListener(this);
		mRlCoupon.setOnClickListener(this);
		mBtnSubmitOrders.setOnClickListener(this);
		mImgCouponDelete.setOnClickListener(this);
		mBtnPhone.setOnClickListener(this);
	}

	private void initDatas() {
		// Resets the static ShippingAddressActivity.checkIndex to 0 each time this screen loads
		// its data.
		ShippingAddressActivity.checkIndex = 0;
		mProducts = ShoppingCarUtil.getShoppingCar();
		// Runs before the adapter is built, so each row already carries its InnerAmount share.
		calcOrderItemInnerAndInnerLeft(mProducts);
		mObtainAddressesResponse = ObtainAddressesResponse
				.getObtainAddressesInstance();

		mProductAdapter = new FillInOrdersAdapter(mContext, mProducts,
				0, mHandler);
		// The clicked view's tag holds the row position; the matching product is passed as
		// "Product" to the details screen.
		mScrollViewForListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int aPosition = (Integer) v.getTag();
				Product aProduct = null;
				aProduct = (Product) mProductAdapter.getItem(aPosition);
				Bundle aBundle = new Bundle();
				aBundle.putSerializable("Product", aProduct);
				startActivity(GoodsDetailsActivity.class, aBundle);
				onAnimation();
			}
		});
		mScrollViewForListView.setAdapter(mProductAdapter);
		// Mode 1 adds usedCouponAmount, which is still 0 here, so the first total is the plain
		// sum.
		refreshTotalPrice(1);
	}

	/**
	 * 计算订单中各产品用户的哪一条乐享以及计算用户剩余的哪一条乐享
	 * 
	 * @param mProducts
	 */
	private void calcOrderItemInnerAndInnerLeft(ArrayList<Product> mProducts) {
		// Worked example with 500 left. Product A has inner 100 × quantity 3 = 300, which fits, so
		// A gets 300 and 200 remain. Product B has 150 × 2 = 300, more than 200, so B gets 200 and
		// the rest drops to 0. Any later product with a positive maximum gets 0. Products whose
		// maximum is 0 are left untouched.
		int leftInnerAmount = User.getInstance(mContext).getInnerAmount();
		// 如果本订单不为空并且剩余乐享值大于0
		if (mProducts != null && mProducts.size() > 0 && leftInnerAmount > 0) {
			int maxInnerAmount = 0;// 本条订单可享受的最大乐享值
			for (int i = 0; i < mProducts.size(); i++) {
				maxInnerAmount = mProducts.get(i).getInnerAmount()
						* mProducts.get(i).getProductNumber();
				if (maxInnerAmount > 0) {
					if (maxInnerAmount <= leftInnerAmount) {
						leftInnerAmount -= maxInnerAmount;
						// 乐享大于0，本条订单子项分摊乐享值等于本条最大可享乐享值
						mProducts.get(i).setInnerAmountInEditText(
								maxInnerAmount);
					} else {
						mProducts.get(i).setInnerAmountInEditText(
								leftInnerAmount);
						leftInnerAmount = 0;
					}
					// Written after every product with a positive maximum, so the User singleton
					// ends up holding what is left after the last one.
					User.getInstance(mContext).setInnerLeft(leftInnerAmount);
				}
			}
		}
	}

	// 处理请求或响应后的通信
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Network results, the refresh request from the adapter and the dialog show/hide
			// requests all arrive here on the UI thread.
			switch (msg.what) {
			// 404
			case Commons.URL_NOT_EXIST:
				// Each finishing network outcome puts the shared timeout back to 30 s, after
				// submitOrder raised it for the request.
				HttpsUtil.mHttps_Time_Out = 30 * 1000;
				dismissWaitingDialog();
				showToast(R.string.url_not_exist);
				break;
			// 500
			case Commons.OS_INTERNAL_ERROR:
				HttpsUtil.mHttps_Time_Out = 30 * 1000;
				dismissWaitingDialog();
				showToast(R.string.os_internal_error);
				break;
			// 提示超时
			case 1000:
				HttpsUtil.mHttps_Time_Out = 30 * 1000;
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;

			// 刷新应付总额
			case REFRESH_TOTAL_PRICE:
				// An applied coupon stays taken off the recomputed total, then the list is rebuilt
				// so each row shows the current product data.
				refreshTotalPrice(aCoupon != null ? 0 : -1);
				mScrollViewForListView.removeAllViews();
				mScrollViewForListView.setAdapter(mProductAdapter);
				break;
			// 提交订单响应
			case Commons.RESPONSE_SUCCESS:
				HttpsUtil.mHttps_Time_Out = 30 * 1000;
				// The parser fills the shared CommitOrderResponse singleton, which the code below
				// reads.
				JsonParser.parserCommitOrderResponse(mCommitOrderResponse,
						(String) msg.obj);
				// The dialog is dismissed through the queue, so it closes after this message
				// finishes.
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);

				Log.d("ZHLS", "提交订单返回：" + (String) msg.obj);

				// Only code 201 counts as a created order; any other code shows the server's
				// mResponseMsg.
				if (mCommitOrderResponse.mCode == 201) {
					// 清除购物车角标
					if (Commons.TXT_SHOPPIN_CAR_TAB_MSG != null) {
						Commons.TXT_SHOPPIN_CAR_TAB_MSG
								.setVisibility(View.GONE);
					}
					// 跳转到下单成功页面
					Intent success = new Intent(getApplicationContext(),
							OrdersSubmittedActivity.class);
					startActivity(success);
					// The cart is cleared only after the success screen is started. The new
					// InnerAmount is then written to the User singleton and to preferences before
					// this screen finishes.
					ShoppingCarUtil.clear();
					User.getInstance(mContext).setInnerAmount(
							mCommitOrderResponse.getInnerAmount());
					setLocalInnerAmount();// 设置用户内存中和配置文件中乐享值
					onExit();
				} else {
					showToast(mCommitOrderResponse.mResponseMsg);
				}
				break;
			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(R.string.append_loading);
				break;
			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 跳转到地址选择页面
		case R.id.rlShippingAddress:
			// All three pickers share one request code; onActivityResult tells their answers apart
			// by result code.
			onStartActivityForResult(ShippingAddressActivity.class, Commons.SHOW_FILLINORDER_ACTIVITY_REQUESTCODE);
			break;
		case R.id.rlShippingMethod:
			onStartActivityForResult(ShippingMethodActivity.class, Commons.SHOW_FILLINORDER_ACTIVITY_REQUESTCODE);
			break;

		// 跳转到优惠券选择页面
		case R.id.rlCoupon:
			onStartActivityForResult(CouponActivity.class, Commons.SHOW_FILLINORDER_ACTIVITY_REQUESTCODE);
			break;
		// 删除已选优惠券按钮
		case R.id.imgCouponDelete:
			// Example: a 50 coupon was picked while none was active, so old is 0 and used is 50.
			// Deleting sets used back to 0, and mode 1 then adds 0, so the total returns to the
			// plain sum.
			usedCouponAmount = oldCouponAmount;
			aCoupon = null;
			orderNum = "";
			refreshTotalPrice(1);
			mTxtCoupon.setText("");// 设置已选优惠券显示区域
			mImgCouponDelete
					.setBackgroundResource(R.drawable.image_coach_route_open);// 隐藏删除优惠券按钮
			// Re-enables the coupon row, which the coupon result disabled.
			mRlCoupon.setOnClickListener(this);// 设置点击优惠券区域可启动优惠券页面
			break;
		// 弹出拨打客服电话窗口
		case R.id.btnPhone:
			ShoppingCarUtil.call(mContext);
			onAnimation();
			break;
		case R.id.btnCall:
			ShoppingCarUtil.call(mContext);
			onAnimation();
			break;
		// 提交订单
		case R.id.btnSubmitOrders:
			submitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Checks run in order: network, then the address text, then the invoice header. The first
		// failure shows a toast and sends nothing.
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(mContext, getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		} else if (mTxtShippingName.getText().length() == 0) {
			Toast.makeText(mContext, getString(R.string.orders_no_address),
					Toast.LENGTH_LONG).show();
		} else if (mTxtInvoice.getText().length() == 0) {
			Toast.makeText(mContext, getString(R.string.orders_no_head),
					Toast.LENGTH_LONG).show();
		} else {
			// 显示等待对话框
			showWaitingDialog(R.string.append_loading);
			mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			// 发送提交订单请求
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ShopType", "0");
			hashMap.put("Mail", User.getInstance(getApplicationContext())
					.getEmail());// 帐号邮箱
			// Without a coupon an empty string is sent, as the comment says; with one, the coupon
			// content is used as the code.
			hashMap.put("CouponCode",
					aCoupon == null ? "" : aCoupon.getCouponContent());// 如果优惠券为空则发送空串
			// mTxtShippingName only gets text in setAddressNameOnPage with a non-null address, so
			// passing the check above means aShippingAddress is set.
			hashMap.put("AddressID", aShippingAddress.getAddressID());// 用户收货地址ID
			hashMap.put("DeliveryMethod", DeliveryMethod);// 目前为快递
			hashMap.put("ModeOfPayment", ModeOfPayment);// 支付宝
			hashMap.put("BillHead", mTxtInvoice.getText().toString().trim());// 发票抬头
			hashMap.put("ManagerCode", mEdtManagerCode.getText().toString()
					.trim());// 客情经理码
			hashMap.put("OnWhichOrder", orderNum);
			// 构造产品名称和数量JSON字符串并将Json字符串参数添入hashMap中
			if (mProducts != null) {
				int size = mProducts.size();
				if (size != 0) {
					// Builds e.g. [{"ProductID":"…","Quantity":2,"InnerAmount":300}], one object
					// per cart product in list order.
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < size; i++) {
						try {
							Product product = mProducts.get(i);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("ProductID",
									product.getProductID());
							jsonObject.put("Quantity",
									product.getProductNumber());
							// 乐享值
							jsonObject.put("InnerAmount",
									product.getInnerAmountInEditText());
							jsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
							// On a JSONException the loop stops, so products after the failing one
							// are left out of ProductList.
							break;
						}
					}
					hashMap.put("ProductList", jsonArray.toString());
				}
			}
			// Order creation can be slow, so the shared timeout is raised to 300 s; the response
			// handler sets it back to 30 s.
			HttpsUtil.mHttps_Time_Out = 300 * 1000;
			// The reply or error goes to mHandler, where the 30 s timeout is restored.
			NetUtil.getNetInfoByPost(
					"https://shop.example/index.php/openapi/mobile.order.order/create_order",
					hashMap, mHandler);
			Log.d("ZHLS", "提交订单入参：" + hashMap.toString());
		}
	}

	/**
	 * 设置乐享剩余量
	 */
	private void setLocalInnerAmount() {
		// The new InnerAmount is stored as a string under "InnerAmount" in preferences and as an
		// int in the User singleton.
		PreferencesService mPreferencesService = PreferencesService
				.getInstance(getApplicationContext());
		mPreferencesService.setString("InnerAmount", ""
				+ mCommitOrderResponse.getInnerAmount());// 设置乐享值
		User.getInstance(getApplicationContext()).setInnerAmount(
				mCommitOrderResponse.getInnerAmount());
	}

	/**
	 * 计算总价和产品件数
	 * 
	 * @param useORunuseCoupon
	 *            0 减去优惠金额，1 加回优惠金额，其它值不调整
	 */
	private void refreshTotalPrice(int useORunuseCoupon) {
		// Example: a product at "100.00" × 2 plus one at "50" × 1 gives 250. In mode 0 with a 30
		// coupon this shows "￥220.00元(优惠30元)". A member price that Double.parseDouble cannot read
		// throws NumberFormatException.
		int aProductCount = 0;
		double aTotalPrice = 0;

		for (int i = 0; i < mProducts.size(); i++) {
			Product aProduct = mProducts.get(i);
			// 判断是否支持优惠券
			if (aProduct.isFavorable() == 1) {
				// The field is not reset here, so the count carries over between calls.
				isCouponSupported++;
			}
			// 购物车产品总件数
			aProductCount = aProductCount + aProduct.getProductNumber();
			// 购物车总价格
			aTotalPrice = aTotalPrice + aProduct.getProductNumber()
					* Double.parseDouble(aProduct.getMemberPrice());
		}

		// 优惠后总价格
		switch (useORunuseCoupon) {
		case 0:
			aTotalPrice -= usedCouponAmount;
			break;
		case 1:
			aTotalPrice += usedCouponAmount;
			break;
		default:
			break;
		}

		// Gift count comes from ShoppingCarUtil and is shown beside the item count but is not
		// added to it.
		int giftCount = ShoppingCarUtil.CalcGifts(mProducts);// 赠品件数
		mTxtProductCount.setText(aProductCount + "件" + " (赠品" + giftCount + "件)");
		// The discount note appears only in mode 0; the other modes show only the price.
		if (useORunuseCoupon == 0) {
			mTxtTotalPrice.setText("￥" + df.format(aTotalPrice) + "元(优惠"
					+ usedCouponAmount + "元)");
		} else {
			mTxtTotalPrice.setText("￥" + df.format(aTotalPrice) + "元");
		}

		// 如果使用的产品都不支持优惠券则隐藏优惠券区域
		if (isCouponSupported == 0) {
			mRlCoupon.setVisibility(View.GONE);
			divid_line.setVisibility(View.GONE);
		}
	}

	/**
	 * 启动指定界面并传递参数进去
	 * 
	 * @param aClass
	 *            目标Activity类
	 * @param aRequestCode
	 *            对应请求码
	 */
	private void onStartActivityForResult(Class<?> aClass, int aRequestCode) {
		Intent aIntent = new Intent(this, aClass);
		// Every picker receives the current AddressID, or "" when no address has been chosen yet.
		if (aRequestCode == Commons.SHOW_FILLINORDER_ACTIVITY_REQUESTCODE) {
			String addressID = "";
			if (aShippingAddress != null) {
				addressID = aShippingAddress.getAddressID();
			}
			aIntent.putExtra("AddressID", addressID);
		}
		startActivityForResult(aIntent, aRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Commons.SHOW_FILLINORDER_ACTIVITY_REQUESTCODE) {
			switch (resultCode) {
			case Commons.SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGADDRESS_RESULTCODE:
				// Address and coupon results are applied only when data is non-null.
				if (data != null) {
					aShippingAddress = (Address) data.getExtras()
							.getSerializable("fillInOrder");
					setAddressNameOnPage();
				}
				break;
			case Commons.SHOW_FILLINORDER_ACTIVITY_TO_COUPON_RESULTCODE:
				if (data != null) {
					aCoupon = (Coupon) data.getExtras().getSerializable(
							"fillInOrder");
					if (aCoupon != null) {
						mTxtCoupon.setText(aCoupon.getCouponContent());// 设置已选优惠券显示区域
						mImgCouponDelete
								.setBackgroundResource(R.drawable.del_coupon_selector);// 显示删除优惠券按钮
					}
					// The new amount replaces used, the previous one is kept in old, and mode 0
					// subtracts the new amount from the recomputed sum.
					oldCouponAmount = usedCouponAmount;
					usedCouponAmount = data.getIntExtra("CouponAmount", 0);
					orderNum = data.getStringExtra("OrderNum");
					refreshTotalPrice(0);
					// The row stays unclickable until the coupon is deleted, so only one coupon
					// can be applied at a time.
					mRlCoupon.setOnClickListener(null);// 设置优惠券区域不可点击
				}
				break;
			case Commons.SHOW_FILLINORDER_ACTIVITY_TO_SHIPPINGMETHOD_RESULTCODE:
				// Unlike the address and coupon branches, data and its extras are used here
				// without a null check.
				ShippingOption aShippingOption = (ShippingOption) data
						.getExtras().getSerializable("fillInOrder");
				mTxtShippingMethod.setText(aShippingOption.getMethodName());
				break;
			case Commons.SHOW_SHIPPING_ADDRESS_NEW_ADDRESS_RESULTCODE:
				// A newly added address comes back under "addShippingAddress" instead of
				// "fillInOrder".
				aShippingAddress = (Address) data.getExtras().getSerializable(
						"addShippingAddress");
				setAddressNameOnPage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置地址在界面上的展示
	 */
	private void setAddressNameOnPage() {
		if (aShippingAddress != null) {
			String aName = aShippingAddress.getName();
			// Shows the name, a space, then province, city, area and detail joined with no
			// separator.
			mTxtShippingName.setText(aName + " "
					+ aShippingAddress.getProvince() + aShippingAddress.getCity()
					+ aShippingAddress.getArea() + aShippingAddress.getAddressDetail());
			// Prefills the invoice header with the recipient name and puts the cursor after it.
			mTxtInvoice.setText(aName);// 默认也是显示地址名
			mTxtInvoice.setSelection(aName.length());// 默认设置输入框中光标在文字最后
		}
	}

	/**
	 * 页面切换动画效果
	 */
	private void onAnimation() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 退出
	 */
	private void onExit() {
		// Finishes the screen with the same right-to-left transition used when opening details.
		finish();
		onAnimation();
	}

	/**
	 * 拦截系统返回键，其它按键交给父类处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mKeyDown;
		// Back is consumed and closes through onExit, so the transition animation also plays;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			mKeyDown = true;
		} else {
			mKeyDown = super.onKeyDown(keyCode, event);
		}
		return mKeyDown;
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		onExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view, list and adapter references once the activity is destroyed.
		mContext = null;
		mProducts = null;
		mRlShippingAddress = null;
		mRlShippingMethod = null;
		mRlCoupon = null;
		mScrollViewForListView = null;
		mTxtTotalPrice = null;
		mTxtProductCount = null;
		mBtnSubmitOrders = null;
		mTxtShippingName = null;
		mTxtShippingAddress = null;
		mTxtCoupon = null;
		mImgCouponDelete = null;
		mTxtInvoice = null;
		mBtnPhone = null;
		mTxtShippingMethod = null;
		mProductAdapter = null;
	}
}
