/*
 * Shows one promotion topic, chosen by the intent extra "SpecialID": a gallery of the topic's
 * promotions with a row of position dots, the topic title and text, and a gift list for the
 * promotion in view. fillData POSTs the request, and mHandler parses the reply into
 * mPromotionResponse, builds the banner and shows the first promotion's gifts. The gallery is
 * bound to the same handler, which handles REFRESH_GIFTS by switching the gifts and the dots. The
 * add-to-cart button goes through add2Cart, whose server reply arrives on mAdd2CartHandler. Both
 * the logged-out path and a successful reply end in showDialog, which adds the product to the
 * local cart and shows a confirmation dialog.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.PromotionResponse;
import com.neu.lenovomobileshop.ui.adapters.PromotionAdapter;
import com.neu.lenovomobileshop.ui.adapters.PromotionGiftListAdapter;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.ui.widgets.AnimatedSizingGallery;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：专题详情
 */
public class PromotionDetailActivity extends BaseActivity {

	/**
	 * One dot per promotion, created by initPromotionBanner; it stays null until a successful load
	 * with at least one promotion.
	 */
	private ImageView[] mImgDots;
	private PromotionResponse mPromotionResponse = PromotionResponse
			.getPromotionInstance();
	private PromotionAdapter promotionAdapter;
	private AnimatedSizingGallery promotionGallery;
	/** List view of promotion gifts. */
	private ListView mLstPromotionGift;
	/** Adapter */
	private PromotionGiftListAdapter mGiftListAdapter;
	private LinearLayout mDots;
	private Button mBtnAdd2Cart;
	/** Button: Phone Consultation */
	private Button mBtnPhoneConsultation;
	/** TextView: promotion title */
	private TextView txtFavourableActivity;
	/** TextView: promotion description */
	private TextView txtFavourableDescription;
	/** Selected dot position */
	private int mDotPosition;
	/** Previous selected dot position */
	private int mPreDotPosition;
	private AddToShoppingCart mAddToShoppingCart = AddToShoppingCart
			.getAdd2ShoppinCartInstance();
	/**
	 * The promotion in view. It stays null until a 201 reply with at least one promotion, which
	 * the add-to-cart click checks before calling add2Cart.
	 */
	private Promotion mPromotion;
	private ArrayList<Product> mGifts;
	private Add2CarDialog add2CarDialog;
	private Context mContext;

	/**
	 * Message code that mHandler handles with arg1 as a gallery position; the gallery receives
	 * this handler through bindHandler.
	 */
	public static final int REFRESH_GIFTS = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detail);
		setupViews();
		// mContext must be set before initData, because fillData checks the network and builds
		// toasts with it and the gift adapter is created on it.
		mContext = getApplicationContext();
		initComponents();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves this screen on return whenever OrdersSubmittedActivity.isOpen is set.
		if (OrdersSubmittedActivity.isOpen)
			finish();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.homepage_promotion_activity);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}

	@SuppressWarnings("unused")
	private void initComponents() {
		promotionGallery = (AnimatedSizingGallery) findViewById(R.id.galleryPromotion);
		txtFavourableActivity = (TextView) findViewById(R.id.txtFavourableActivity);
		txtFavourableDescription = (TextView) findViewById(R.id.txtFavourableDescription);
		mLstPromotionGift = (ListView) findViewById(R.id.lstGifts);

		mBtnAdd2Cart = (Button) findViewById(R.id.btnAdd2ShoppingCart);
		mBtnPhoneConsultation = (Button) findViewById(R.id.btnPhoneConsultation);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Add-to-cart needs mPromotion from a loaded reply; every other id, here the phone
				// consultation button, calls ShoppingCarUtil.call.
				case R.id.btnAdd2ShoppingCart:
					if (mPromotion == null) {
						Toast.makeText(PromotionDetailActivity.this.getApplicationContext(),
								"服务器数据错误", Toast.LENGTH_SHORT).show();
					} else {
						add2Cart();
					}
					break;
				default:
					ShoppingCarUtil.call(mContext);
					break;
				}
			}
		};
		mBtnAdd2Cart.setOnClickListener(onClickListener);
		mBtnPhoneConsultation.setOnClickListener(onClickListener);
		mDots = (LinearLayout) findViewById(R.id.layPromotionDots);
	}

	/**
	 * Add the selected promotion product to shopping cart
	 */
	private void add2Cart() {

		/** If user has not login, don't call web service but show local add to cart message. */
		int status = User.getInstance(getApplicationContext()).getLoginStatus();
		// Login status -1 skips the server and goes straight to showDialog, which records the item
		// in the local cart only.
		if (status != -1) {

			/******** Check Network Start ********/
			if (NetUtil.isNetworkConnected(getApplicationContext())) {
				showWaitingDialog(R.string.append_loading);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("Mail", User.getInstance(getApplicationContext()).getEmail());
				hashMap.put("ProductID", String.valueOf(mPromotion.getProductId()));
				// Each tap adds one unit.
				hashMap.put("Quantity", String.valueOf("1"));
				String urlString = "http://shop.example/index.php/openapi/mobile.cart.cart/add_cart";
				NetUtil.getNetInfoByPost(urlString, hashMap, mAdd2CartHandler);
				Log.d("ZHLS", "专题详情添加购物车参数：" + hashMap.toString());
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT).show();
			}
			/******** Check Network End ********/
		} else {
			showDialog();
		}
	}

	/** Add to cart handler */
	private Handler mAdd2CartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A true parse result also adds the item to the local cart through showDialog; a false
			// result shows the server's mResponseMsg.
			case Commons.RESPONSE_SUCCESS:
				dismissWaitingDialog();
				Log.d("ZHLS", "专题详情添加购物车操作返回：" + (String) msg.obj);

				boolean result = JsonParser.parserAdd2CartResponse(
						mAddToShoppingCart, (String) msg.obj);
				if (result) {
					showDialog();
				} else {
					Toast.makeText(PromotionDetailActivity.this.getApplicationContext(),
							mAddToShoppingCart.mResponseMsg, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error), Toast.LENGTH_LONG)
						.show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Get data from intent.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String idString = intent.getStringExtra("SpecialID");
			fillData(idString);
		}
		// The list starts empty; later replies replace its data through setDatas.
		mGifts = new ArrayList<Product>();
		mGiftListAdapter = new PromotionGiftListAdapter(mContext, mGifts);
		mLstPromotionGift.setAdapter(mGiftListAdapter);
	}

	/**
	 * Get data from web service.
	 */
	public void fillData(String specialID) {

		/******** Check Network Start ********/
		if (NetUtil.isNetworkConnected(mContext)) {
			showWaitingDialog(R.string.append_loading);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("SpecialID", specialID);
			params.put("Mail", User.getInstance(this).getEmail());
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.goods.goods/search_special_id",
					params, mHandler);
			Log.d("ZHLS", "专题入参：" + params.toString());
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
		/******** Check Network End ********/
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserPromotionDetail(mPromotionResponse,
						(String) msg.obj);
				Log.d("ZHLS", "专题列表返回：" + (String) msg.obj);

				// Nothing is displayed unless the code is 201, but the wait dialog is dismissed in
				// either case.
				if (201 == mPromotionResponse.mCode) {
					/** Show promotion detail */
					txtFavourableActivity.setText(mPromotionResponse
							.getActivityTitle());
					txtFavourableDescription.setText(mPromotionResponse
							.getActivityContent());

					initPromotionBanner();
					
					// The first promotion's gifts are shown at first, matching the first dot,
					// which initPromotionBanner marks as selected.
					if (mPromotionResponse.getPromotions().size() > 0) {
						mPromotion = mPromotionResponse.getPromotions().get(0);
						mGifts = mPromotion.getGifts();
						if (mGifts != null) {
							mGiftListAdapter.setDatas(mGifts);
							mGiftListAdapter.notifyDataSetChanged();
						}
					}
				}
				dismissWaitingDialog();
				break;
			case REFRESH_GIFTS:
				ArrayList<Promotion> list = mPromotionResponse.getPromotions();
				// arg1 is reduced modulo the promotion count, so a position past the end wraps
				// around: for example, arg1 7 with 3 promotions selects index 1.
				int position = msg.arg1 % list.size();
				mPromotion = list.get(position);
				mGifts = mPromotion.getGifts();
				if (mGifts != null) {
					mGiftListAdapter.setDatas(mGifts);
					mGiftListAdapter.notifyDataSetChanged();
				}
				// Marks the new dot as selected and the previous one as unselected. The second
				// step is skipped when the position is unchanged, so a dot is not cleared just
				// after it was selected.
				if (mImgDots != null) {
					mDotPosition = position;
					mImgDots[mDotPosition]
							.setBackgroundResource(R.drawable.banner_tab_selected);
					if (mDotPosition != mPreDotPosition) {
						mImgDots[mPreDotPosition]
								.setBackgroundResource(R.drawable.banner_tab_unselected);
					}
					mPreDotPosition = mDotPosition;
				}
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(mContext, mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(PromotionDetailActivity.this.getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Show promotion banner.
	 */
	private void initPromotionBanner() {
		// Item size depends on device width: under 480 it uses 72 by 55, otherwise 392 by 240. The
		// gallery is then set 80 taller than the adapter's ITEM_HEIGHT.
		if (Commons.DeviceWidth < 480) {
			promotionAdapter = new PromotionAdapter(
					getApplicationContext(),
					mPromotionResponse.getPromotions(),
					72,
					55, false);
		} else {
			promotionAdapter = new PromotionAdapter(
					getApplicationContext(),
					mPromotionResponse.getPromotions(),
					392,
					240, false);
		}
		promotionGallery.setAdapter(promotionAdapter);
		promotionGallery.setLayoutParams(new LinearLayout.LayoutParams(
				ListView.LayoutParams.FILL_PARENT,
				promotionAdapter.ITEM_HEIGHT + 80));
		// Gives the gallery the handler that acts on REFRESH_GIFTS.
		promotionGallery.bindHandler(mHandler);

		// Dots are built only on the first load, so later replies do not append a second row. Each
		// dot gets margins of 10, 3, 10 and 10 pixels. The first dot starts selected, matching
		// mPreDotPosition's initial 0.
		if (mImgDots == null) {
			int dataSize = mPromotionResponse.getPromotions().size();
			if (dataSize > 0) {
				mImgDots = new ImageView[dataSize];
				for (int i = 0; i < dataSize; i++) {
					if (mImgDots[i] == null) {
						mImgDots[i] = new ImageView(mContext);
					}
					mImgDots[i]
							.setBackgroundResource(R.drawable.banner_tab_unselected);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 3, 10, 10);
					mDots.addView(mImgDots[i], layoutParams);
				}
				mImgDots[0]
						.setBackgroundResource(R.drawable.banner_tab_selected);
			}
		}
	}

	/**
	 * Builds a Product from mPromotion and adds it to the local cart with getProductNumber() as
	 * the quantity, then shows the confirmation. mPromotion must be non-null here, which the
	 * add-to-cart click ensures.
	 */
	private void showDialog() {
		Product product = new Product();
		product.setProductID(mPromotion.getProductId());
		product.setProductName(mPromotion.getProductName());
		product.setProductPicUrl(mPromotion.getPicUrl());
		product.setGifts(mPromotion.getGifts());
		product.setMemberPrice(mPromotion.getPrice());

		ShoppingCarUtil.addShoppingCar(product, product.getProductNumber());

		showAlertDialog();
	}

	private void showAlertDialog() {
		// The dialog is created lazily and reused until dismissAdd2CarDialogDialog clears the
		// field; after that the next call builds a new one.
		if (add2CarDialog == null) {
			add2CarDialog = Add2CarDialog.createDialog(this);
			add2CarDialog.setCancelable(false);
			add2CarDialog.setMessage("加入购物车成功！");
			add2CarDialog.setBtnOnClickListener(onClickListener);
		}
		add2CarDialog.show();
	}

	private void dismissAdd2CarDialogDialog() {
		// An IllegalArgumentException from dismiss is ignored, and the field then stays set.
		try {
			if (add2CarDialog != null && add2CarDialog.isShowing()) {
				add2CarDialog.dismiss();
				add2CarDialog = null;
			}
		} catch (IllegalArgumentException iae) {

		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// gotoCar opens the cart screen and finishes this one; after any button the dialog is
			// dismissed.
			switch (v.getId()) {
			case R.id.gotoCar:
				Intent intent = new Intent(PromotionDetailActivity.this,
						ShoppingCarActivity.class);
				PromotionDetailActivity.this.startActivity(intent);
				PromotionDetailActivity.this.finish();
				break;
			default:
				break;
			}
			dismissAdd2CarDialogDialog();
		}
	};

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * The back key finishes the screen and is consumed; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
