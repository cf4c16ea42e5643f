/*
 * Shows one product's details and lets the user buy it or add it to favorites. initComponents
 * takes the product or its ID from the launching Intent and ends with getData. getData posts a
 * detail request whose reply reaches mHandler. On a 201 code mHandler saves the product to the
 * browsing-history tables and calls refreshData, which fills the name, prices, gift rows, stock
 * views, gallery and dots. The add-to-cart and favorite actions each go through their own Handler:
 * logged-out users are served from local storage, logged-in users by a server request. All three
 * handlers share mProduct, mDetailResponse and buyCount.
 */
package com.neu.lenovomobileshop.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.ViewHistoryModel;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.HomePageResponse;
import com.neu.lenovomobileshop.model.response.ProductDetailResponse;
import com.neu.lenovomobileshop.model.response.SetFavoriteResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.adapters.PagerAdapterLarge;
import com.neu.lenovomobileshop.ui.adapters.PromotionAdapter;
import com.neu.lenovomobileshop.ui.picturebrowser.TouchImageActivity;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;
import com.neu.lenovomobileshop.ui.widgets.ModifyNumDialog;
import com.neu.lenovomobileshop.ui.widgets.UnAutoScrollGallery;
import com.neu.lenovomobileshop.utils.ComDBOperateTool;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情界面类
 */
public class GoodsDetailsActivity extends BaseActivity {
	/** 添加到购物车消息 */
	public static final int ADDTO_SHOPCART = 11;
	/**
	 * Static, so it holds the consulting count of whichever product's details were parsed last,
	 * across all instances of this screen.
	 */
	public static int CounsultNum = 0;
	/** 从哪个界面点击的商品 */
	private int detailFrom;
	/**
	 * Small picture gallery. It is bound to mHandler, whose -10 case expects msg.obj to be an
	 * Integer picture index.
	 */
	private UnAutoScrollGallery mGalleryFlow;
	/**
	 * Holds the small indicator dots that initGalleryFlow builds, one per picture URL.
	 */
	private LinearLayout mDots;
	private Button mBtnAdd2ShoppingCart;
	private LinearLayout mToCollect;
	private ImageView imgFavorable;
	private Intent mIntent;
	/**
	 * Starts as the Intent's Product extra, or an empty Product when there is none. At the end of
	 * refreshData it is replaced by the server's product, so later cart and favorite actions use
	 * the full server data.
	 */
	private Product mProduct;
	/** 商品名称控件 */
	private TextView mTxtProductName;
	/** 赠送礼品容器 */
	private LinearLayout mLayGifts;
	/** 媒体价控件 */
	private TextView mTxtMediaPrice;
	/** VIP价控件 */
	private TextView mTxtVIPPrice;
	/** 填写购买数量控件 */
	private EditText mBuyCount;
	/** 购买数量 */
	private int buyCount = 0;
	/** 联系电话控件 */
	private TextView mTxtPhoneNum;
	private TextView mTxtDescription;
	/**
	 * Index of the small dot that is currently highlighted, so onItemSelected can reset just that
	 * one dot when the selection moves.
	 */
	private int mPreDotPosition;
	private int mPreDotPositionLarge;
	private ViewPager mViewPagerLarge;
	/**
	 * One inflated large_view_item page per large image. The list is built once and reused by
	 * later refreshDatas calls.
	 */
	private ArrayList<View> mViews;
	private int mDotPosition = 0;
	/**仓库信息view*/
	private LinearLayout llHaveInventory;
	/**无仓库信息view*/
	private LinearLayout llNoInventory;
	private LayoutInflater mInflater;
	/**
	 * The parser fills this object in place when the detail reply arrives. Code that reads
	 * getProduct() from it (refreshData, addFavoritRequest, the gifts click) expects that reply to
	 * have been parsed.
	 */
	private ProductDetailResponse mDetailResponse = new ProductDetailResponse();
	/** 商品ID */
	private long productID = -1;
	/** 标识是否从详情页进入 */
	private boolean fromDetailActivity = false;
	private AlertDialog largePicDialog;
	/**大图列表*/
	private ArrayList<String> mImagesLarge;
	/**
	 * Indicator dots for the large-picture pager, created on the first refreshDatas call and only
	 * recoloured afterwards.
	 */
	private ImageView[] mImgDotsLarge;
	private LinearLayout layoutLarge;
	private LinearLayout layoutViewLarge;
	private ImageView[] mImgDots;
	private LinearLayout giftsOutView;
	private int mDotPositionLarge;
	/**
	 * Written by onActivityResult and copied into the count field when mHandler handles message
	 * 10.
	 */
	private String mUpdateProductNum; // 更改的商品个数
	private SetFavoriteResponse mSetFavoriteResponse;	
	/** 最优惠采购控件 */
	private TextView txtEPPNote;
	/**双倍积分采购*/
	private LinearLayout llEPPnote;
	/** VIP专享控件 */
	private TextView txtNoteVIP;
	/** 添加到我的收藏Btn */
	private Button btnCollect;
	private LinearLayout largePicView;
	/**闪购时间相关控件*/
	private TextView txtNoteFlash;
	private CountDownClock mLimitTime;
	private LinearLayout layoutFlashSale;
	/** 至上而下包含内容的ScrollView */
	private ScrollView outScrollView;
	/** 弹框：修改商品数量 */
	private ModifyNumDialog modifyNumDialog;
	/** 弹框：加入购物车成功 */
	private Add2CarDialog add2CarDialog;
	/**
	 * Static and reassigned on every insertViewedProduct call from the ViewHistoryModel singleton.
	 */
	private static ComDBOperateTool cbdTool;
	private PromotionAdapter mPromotionAdapter;
	private PagerAdapter mPagerAdapterLarge;
	/**
	 * Index of the picture tapped in the gallery. It is set by message -10, passed to
	 * TouchImageActivity, and reduced modulo the image count in refreshDatas.
	 */
	private int whichPicClicked = 0;
	/** 大图flag：为true表示从商品详情图片点击 */
	private boolean initClick = false;
	private RelativeLayout rlayoutOut;
	private Button title_btn_left;
	/**添加到购物车时保存所需的数据的对象*/
	private AddToShoppingCart mAddToShoppingCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupViews runs before initComponents, so the title-bar setup is done before the Intent
		// is read and the request is sent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		setupViews();
		initComponents();
		// The flag is set after initComponents, but the gallery adapter that reads it is built
		// only when the asynchronous detail reply is handled, so it always sees true there.
		fromDetailActivity = true;
		mInflater = LayoutInflater.from(this);
	}
	
	@Override
	protected void setupViews() {
		// The left title button is shown and the right one hidden; mHandler reveals the right
		// (cart) button once a detail reply arrives.
		super.setupViews();
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
	}

	/**
	 * Binds views, reads the Intent and finally calls getData. productID and detailFrom must be
	 * set before that call because they become request parameters.
	 */
	private void initComponents() {
		llHaveInventory = (LinearLayout) findViewById(R.id.llHaveInventory);
		llNoInventory = (LinearLayout) findViewById(R.id.llNoInventory);
		
		btnCollect = (Button) findViewById(R.id.btnCollect);
		llEPPnote = (LinearLayout) findViewById(R.id.llEPPnote);
		txtEPPNote = (TextView) findViewById(R.id.txtEPPNote);
		giftsOutView = (LinearLayout) findViewById(R.id.giftsOutView);
		imgFavorable = (ImageView) findViewById(R.id.imgFavorable);
		txtNoteFlash = (TextView) findViewById(R.id.txtNoteFlash);
		txtNoteVIP = (TextView) findViewById(R.id.txtNoteVIP);
		mBtnAdd2ShoppingCart = (Button) findViewById(R.id.btnAdd2ShoppingCart);
		mAddToShoppingCart = AddToShoppingCart.getAdd2ShoppinCartInstance();
		mSetFavoriteResponse = SetFavoriteResponse.getSetFavoriteInstance();
		layoutFlashSale = (LinearLayout) findViewById(R.id.layoutFlashSale);
		
		mIntent = getIntent();
		// Defaults to 0 when the extra is absent; the value is sent as the "From" request
		// parameter.
		detailFrom = mIntent.getIntExtra("DetailFrom", 0);
		
		/*加载闪购和限时抢购的时间控件*/
		String fromRecommend = mIntent.getStringExtra("fromRecommend");
		// Only the "HomePageLimitBuy" source shows the countdown, ending at the "GotPanicTime"
		// extra (0 when missing). Every other source gets the normal cart button background and
		// the VIP note instead.
		if("HomePageLimitBuy".equals(fromRecommend)) {
			txtNoteFlash.setVisibility(View.VISIBLE);
			mLimitTime = (CountDownClock) findViewById(R.timeSale.limitTime);
			layoutFlashSale.setVisibility(View.VISIBLE);
			Product serializableExtra = (Product) mIntent.getSerializableExtra("Product");
			long time = mIntent.getLongExtra("GotPanicTime", 0l);
			mLimitTime.setEndTime(time);
		}else {
			mBtnAdd2ShoppingCart.setBackgroundResource(R.drawable.add_to_shoppingcart_button_selector);
			txtNoteVIP.setVisibility(View.VISIBLE);
		}
		mBuyCount = (EditText) findViewById(R.id.edtBuyingCount);
		mToCollect = (LinearLayout) findViewById(R.id.collection);
		Intent intent = getIntent();
		
		mProduct = (Product) intent.getSerializableExtra("Product");
		// When a Product extra is present its own ID wins, and any "ProductID" extra is ignored.
		// Without one, the ID comes from "ProductID", or -1 when that is absent too.
		if (mProduct == null) {
			mProduct = new Product();
			productID = intent.getLongExtra("ProductID", -1);
		} else {
			productID = mProduct.getProductID();
		}
		mTitle.setText("商品详情");
		mTxtDescription = (TextView) findViewById(R.id.txtProductDescription);
		// Shows the Intent product's text straight away; refreshData overwrites it with the
		// server's text.
		mTxtDescription.setText(mProduct.getProductDetail());
		mTxtProductName = (TextView) findViewById(R.id.txtProductName);
		mLayGifts = (LinearLayout) findViewById(R.id.llayoutGifts);
		mTxtMediaPrice = (TextView) findViewById(R.id.txtMediaPrice);
		mTxtMediaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 划线
		mTxtVIPPrice = (TextView) findViewById(R.id.txtVIPPrice);
		mTxtPhoneNum = (TextView) findViewById(R.id.txtManagerNum);
		mGalleryFlow = (UnAutoScrollGallery) findViewById(R.id.gfDetail);
		// Gives the gallery the same Handler that receives the network replies, so picture taps
		// and responses are handled on one queue.
		mGalleryFlow.bindHandler(mHandler);
		mDots = (LinearLayout) findViewById(R.id.layDetailDots);
		initLargeView();
		getData();
	}
	
	private void initLargeView() {
		// The scroll view holding the content is made visible only in mHandler, after a detail
		// reply (success or failure code) has been handled.
		outScrollView = (ScrollView) findViewById(R.id.outScrollView);
	}
	
	/**
	 * 获取图片地址
	 */
	private void getPics() {
		// After refreshData this reads the server product's image list, because mProduct has been
		// replaced by then.
		mImagesLarge = mProduct.getImages();
		refreshDatas(mDotPosition);
	}
	
	/**
	 * 刷新显示大图
	 */
	private void refreshDatas(int position) {
		// With a null or empty image list nothing is built, which also keeps the modulo below from
		// dividing by zero.
		if(mImagesLarge == null || mImagesLarge.size() == 0 ) {
			return;
		}
		// The page views and the adapter are created only on the first call; later calls just move
		// the selection and recolour the dots.
		if (mViews == null) {
			mViews = new ArrayList<View>();
			for (int i = 0; i < mImagesLarge.size(); i++) {
				View v = mInflater.inflate(R.layout.large_view_item, null);
				mViews.add(v);
			}
		}
		if (mPagerAdapterLarge == null) {
			mPagerAdapterLarge = new PagerAdapterLarge(GoodsDetailsActivity.this, mViews, mImagesLarge);
			mViewPagerLarge.setAdapter(mPagerAdapterLarge);
		}
		int dataSize = mImagesLarge.size();

		// Maps the tapped index onto the image list, e.g. whichPicClicked 7 with 5 images gives
		// page 2.
		int pos = whichPicClicked % dataSize;
		// The first call adds one dot per image to layoutLarge, then highlights the dot at pos and
		// greys all the others.
		if(mImgDotsLarge == null) {
			if (dataSize > 0) {
				mImgDotsLarge = new ImageView[dataSize];
				for (int i = 0; i < mImgDotsLarge.length; i++) {
					if (mImgDotsLarge[i] == null) {
						mImgDotsLarge[i] = new ImageView(GoodsDetailsActivity.this);
					}
					mImgDotsLarge[i].setBackgroundResource(R.drawable.banner_tab_unselected);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutLarge.addView(mImgDotsLarge[i], layoutParams);
				}
				mImgDotsLarge[pos].setBackgroundResource(R.drawable.banner_tab_selected);
				for (int i = 0; i < dataSize; i++) {
					if (i != pos) {
						mImgDotsLarge[i].setBackgroundResource(R.drawable.banner_tab_unselected);
					}
				}
				mViewPagerLarge.setCurrentItem(pos);
			}
		}else {
			// Later calls only recolour the existing dots, using the same modulo result.
			pos = whichPicClicked % dataSize;
			mImgDotsLarge[pos].setBackgroundResource(R.drawable.banner_tab_selected);
			for (int i = 0; i < dataSize; i++) {
				if (i != pos) {
					mImgDotsLarge[i].setBackgroundResource(R.drawable.banner_tab_unselected);
				}
			}
		}
		
		// The pager is moved to pos in both branches.
		mViewPagerLarge.setCurrentItem(pos);
	}
	
	/**
	 * 接口获取数据
	 */
	private void getData() {
		// Sends ShopType 0, the user's e-mail, the product ID and the source code. The reply goes
		// to mHandler. When offline only a toast is shown: no waiting dialog appears and the
		// content stays hidden.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", User.getInstance(getApplicationContext()).getEmail());
			params.put("ProductID", productID + "");
			params.put("From", detailFrom + "");
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.product.product/get_product_detail/", 
					params, mHandler);
			Log.d("ZHLS", "商品详情入参："+params.toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks by view id. Most branches open another screen or hand the work to a
		// Handler or helper method.
		int vId = v.getId();
		switch (vId) {
		case R.id.btnCall:	//联系客服
			ShoppingCarUtil.call(getApplicationContext());
			break;
		case R.id.txtProductInformations:	//产品参数布局
			Intent intentInformation = new Intent(
					GoodsDetailsActivity.this, GoodsInformationActivity.class);
			// Both information branches pass the ID and name of mProduct, which is the server's
			// product once details have loaded. The feature branch adds the "goods_feature" tag.
			intentInformation.putExtra("ProductID", mProduct.getProductID());
			intentInformation.putExtra("ProductName", mProduct.getProductName());
			startActivity(intentInformation);
			break;
		case R.id.llayoutDescription:	//产品特性布局
			Intent intentFeature = new Intent(
					GoodsDetailsActivity.this, GoodsInformationActivity.class);
			intentFeature.putExtra("tag", "goods_feature");
			intentFeature.putExtra("ProductID", mProduct.getProductID());
			intentFeature.putExtra("ProductName", mProduct.getProductName());
			startActivity(intentFeature);
			break;
		case R.id.llayoutGifts:	//礼品布局
			Intent intentGifts = new Intent(
					GoodsDetailsActivity.this, GiftListActivity.class)
			.putExtra("Product", mDetailResponse.getProduct());
			startActivity(intentGifts);
			break;
		case R.id.edtBuyingCount:	//购买商品个数控件
			// Opens the count dialog pre-filled with the current text, then puts the cursor at the
			// end of the field.
			showModifyNumDialog("修改商品数量");
			mBuyCount.setSelection(mBuyCount.getText().toString().length());
			break;
		case R.id.btnAdd2ShoppingCart:	//添加到购物车
			// The dialog writes only non-empty values of at least 1 into the field. The cart work
			// itself runs when mAdd2CartHandler handles ADDTO_SHOPCART.
			buyCount = Integer.parseInt(mBuyCount.getText().toString());
			mAdd2CartHandler.sendEmptyMessage(ADDTO_SHOPCART);
			break;
		case R.id.collection:
			// Any login status other than SHOW_LOGIN_STATUS_NOT uses the server request; a
			// logged-out user gets a local favorite.
			if(User.getInstance(getApplicationContext()).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT) {
				addFavoritRequest(mProduct);
			}else {
				addFavoritLocal(mProduct);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			startActivity(new Intent(GoodsDetailsActivity.this, ShoppingCarActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示修改商品数量弹框
	 */
	private void showModifyNumDialog(String titleString) {
		// The dialog is built only when the reference is null. Dismissal nulls it, so each new
		// showing gets a fresh dialog with this title and listener.
		if (modifyNumDialog == null) {
			modifyNumDialog = ModifyNumDialog.createDialog(GoodsDetailsActivity.this);
			modifyNumDialog.setCancelable(false);
			modifyNumDialog.setMessage(titleString);
			modifyNumDialog.setBtnOnClickListener(onClickListenerModifyNum);
		}
		// Pre-fills the dialog with the field's current text on every showing, including when the
		// dialog is reused.
		modifyNumDialog.setNum(mBuyCount.getText().toString());
		modifyNumDialog.show();
	}
	
	/**
	 * 销毁修改商品数量弹框
	 */
	private void dismissmodifyNumDialogDialog() {
		try {
			// Dismisses and drops the reference only when the dialog is showing; an
			// IllegalArgumentException from dismiss is swallowed.
			if (modifyNumDialog != null && modifyNumDialog.isShowing()) {
				modifyNumDialog.dismiss();
				modifyNumDialog = null;
			}
		} catch (IllegalArgumentException e) { }
	}

	/** 修改商品数量弹框按钮监听 */
	private View.OnClickListener onClickListenerModifyNum = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A valid count falls through into default, so the dialog closes only after the value
			// is written. Empty input or a value below 1 breaks out early and leaves the dialog
			// open, e.g. "0" shows the zero-count toast.
			case R.id.yes:
				if("".equals(modifyNumDialog.getNum())){
					showToast("请填写购买数量");
					break;
				} else if(Integer.parseInt(modifyNumDialog.getNum()) < 1){
					showToast("购买数量不能为0");
					break;
				} else {
					mBuyCount.setText(modifyNumDialog.getNum());
				}
			default:
				dismissmodifyNumDialogDialog();
				break;
			}
		}
	};
	
	/** 添加收藏返回处理 */
	private Handler mAddFavoritHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "添加收藏返回："+(String) msg.obj);
				if(JsonParser.parserAddFavoritResponse(mSetFavoriteResponse, (String) msg.obj)) {
					MyFavoriteUtil.addMyFavorite(mProduct);
					btnCollect.setBackgroundResource(R.drawable.image_product_collect_btn_pressed);
				}
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), mSetFavoriteResponse.mResponseMsg,
						Toast.LENGTH_SHORT).show();
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			// Code 1000 is shown with the time-out message; the other two handlers use the same
			// code.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 添加收藏的网络请求
	 * @param mProduct
	 */
	private void addFavoritRequest(Product mProduct) {
		// The ID sent comes from mDetailResponse rather than the parameter, so this needs the
		// detail reply to have been parsed.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", User.getInstance(getApplicationContext()).getEmail());
			params.put("ProductID", mDetailResponse.getProduct().getProductID() + "");
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.product.product/add_favorites", params, mAddFavoritHandler);
			Log.d("ZHLS", "添加收藏入参："+params.toString());
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 添加收藏到本地
	 * @param mProduct
	 */
	private void addFavoritLocal(Product mProduct) {
		// addMyFavorite returning false means the product was already stored, so the "already
		// collected" toast is shown. The button is marked pressed in both cases.
		if(!MyFavoriteUtil.addMyFavorite(mProduct)) {
			showToast(R.string.product_detail_already_collected);
		}else {
			showToast(R.string.favorit_add_success);
		}
		btnCollect.setBackgroundResource(R.drawable.image_product_collect_btn_pressed);
	}
	
	/**
	 * 回到该界面时，若已注册成功或订单已提交则关闭界面，否则刷新购物车商品数量。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return, so the rest of onResume still runs even when these flags close
		// the screen.
		if(RegSuccessActivity.fromRegSuccessActivity) {
			finish();
		}
		
		if (OrdersSubmittedActivity.isOpen) {
			finish();
		} 
		// Refreshes the cart badge. A count of 10 or more switches to the wide background, e.g. 9
		// uses the normal one and 10 the big one. Commons.IsPhone picks the phone or pad
		// drawables.
		if (txtProductCounts != null) {
			int count = ShoppingCarUtil.getProductCount();
			if (Commons.IsPhone) {
				if (count >= 10) {
					txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_big);
				} else {
					txtProductCounts.setBackgroundResource(R.drawable.image_number_bg);
				}
			} else {
				if (count >= 10) {
					txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_big_pad);
				} else {
					txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_pad);
				}
			}
			
			txtProductCounts.setText(count + "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1234 must carry an "updateProductNum" extra. The value is handed to mHandler
		// as message 10, which writes it into the count field.
		if(resultCode == 1234) {
			mUpdateProductNum = data.getStringExtra("updateProductNum");
			mHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * 获取状态栏的高度。
	 * @return
	 */
	private int getPhoneTitleHeight() {
		// Returns the top of the window's visible display frame, which is the height taken by the
		// status bar.
		Rect frame = new Rect();
		GoodsDetailsActivity.this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		//另一种得到状态栏高度的方式
		View v = GoodsDetailsActivity.this.getWindow().findViewById(android.R.id.content);
		int vTop = v.getTop();
		int result  = vTop - statusBarHeight;
		return statusBarHeight;
	}
	
	/**
	 * 加入购物车成功后更改显示
	 */
	private void showAddSuccessDialog(int buyCount) {
		// Adds the product to the local cart through ShoppingCarUtil, shows the success dialog,
		// then updates the badge with the same 10-or-more rule as onResume. It runs both after a
		// server success and for logged-out users.
		ShoppingCarUtil.addShoppingCar(mProduct, buyCount);
		showAlertDialog();
		int count = ShoppingCarUtil.getProductCount();
		if (Commons.IsPhone) {
			if (count >= 10) {
				txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_big);
			} else {
				txtProductCounts.setBackgroundResource(R.drawable.image_number_bg);
			}
		} else {
			if (count >= 10) {
				txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_big_pad);
			} else {
				txtProductCounts.setBackgroundResource(R.drawable.image_number_bg_pad);
			}
		}

		txtProductCounts.setText(count + "");
	}
	
	/**
	 * 显示加入购物车成功提示框
	 */
	private void showAlertDialog() {
		// Created lazily and recreated after each dismissal, like the count dialog.
		if (add2CarDialog == null) {
			add2CarDialog = Add2CarDialog.createDialog(GoodsDetailsActivity.this);
			add2CarDialog.setCancelable(false);
			add2CarDialog.setMessage("加入购物车成功！");
			add2CarDialog.setBtnOnClickListener(onClickListener);
		}
		add2CarDialog.show();
	}
	
	/**
	 * 销毁加入购物车成功提示框
	 */
	private void dismissAdd2CarDialogDialog() {
		try {
			if (add2CarDialog != null && add2CarDialog.isShowing()) {
				add2CarDialog.dismiss();
				add2CarDialog = null;
			}
		} catch (IllegalArgumentException e) { }
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// "Go to cart" opens the cart and closes this screen. Any button then dismisses the
			// dialog.
			case R.id.gotoCar:
				Intent intent = new Intent(GoodsDetailsActivity.this, ShoppingCarActivity.class);
				GoodsDetailsActivity.this.startActivity(intent);
				GoodsDetailsActivity.this.finish();
				break;
			}
			dismissAdd2CarDialogDialog();
		}
	};
	
	/** 添加到购物车 */
	private Handler mAdd2CartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDTO_SHOPCART:
				addToCart(mProduct, buyCount);
				break;
			case Commons.RESPONSE_SUCCESS:
				dismissWaitingDialog();
				Log.d("ZHLS", "添加购物车操作返回："+(String) msg.obj);
				// On success the field buyCount is used, which still holds the value parsed when
				// the button was pressed.
				if (JsonParser.parserAdd2CartResponse(mAddToShoppingCart, (String) msg.obj)) {
					showAddSuccessDialog(buyCount);
				} else {
					Toast.makeText(getApplicationContext(), mAddToShoppingCart.mResponseMsg,
							Toast.LENGTH_LONG).show();
				}
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加购物车：未登录时加入本地购物车，已登录时请求接口
	 * @param product
	 * @param buyCount
	 */
	private void addToCart(Product product, int buyCount) {
		// A logged-out user's product gets its first image as its picture URL, so the local cart
		// entry has a thumbnail, and is added locally. A logged-in user needs a network
		// connection, then the product ID and quantity are posted.
		if (User.getInstance(getApplicationContext()).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
			if (product != null && product.getImages().size() != 0) {
				product.setProductPicUrl(product.getImages().get(0));
			}
			showAddSuccessDialog(buyCount);
		} else if (!NetUtil.isNetworkConnected(GoodsDetailsActivity.this)) {
			showToast(R.string.network_unavailable);
		} else {
			showWaitingDialog(R.string.append_loading);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("Mail", User.getInstance(getApplicationContext()).getEmail());
			hashMap.put("ProductID", String.valueOf(product.getProductID()));
			hashMap.put("Quantity", String.valueOf(buyCount));
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.cart.cart/add_cart", hashMap, mAdd2CartHandler);
			Log.d("ZHLS", "添加购物车参数："+hashMap.toString());
		}
	}
	
	/**
	 * 刷新界面数据显示
	 */
	private void refreshData(int mDotPosition) {
		// Reads everything from the parsed response. mProduct is swapped for this product only at
		// the very end.
		Product product = mDetailResponse.getProduct();
		int isInventory = product.getIsInventory();
		// An inventory flag of 0 shows the out-of-stock view; any other value shows the in-stock
		// view.
		if(isInventory == 0) {
			llNoInventory.setVisibility(View.VISIBLE);
		}else {
			llHaveInventory.setVisibility(View.VISIBLE);
		}
		initGalleryFlow();
		mTitle.setText(product.getProductName());
		mTxtProductName.setText(product.getProductName());
		imgFavorable.setVisibility(product.isFavorable() == 1? View.VISIBLE : View.GONE );
		mTxtDescription.setText(product.getProductDetail());
		mTxtPhoneNum.setText(HomePageResponse.getHomePageInstance().getPhoneNum());
		ArrayList<Product> gifts = product.getGifts();
		int size = gifts.size();
		// Shows at most four gift rows: up to three names with a gift icon, plus a "......" row as
		// the fourth. For example, 6 gifts give 3 names and the ellipsis, while 3 gifts give 3
		// names. With no gifts the container is hidden.
		if(size > 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 5, 0, 5);
			for(int i = 0; i < size; i ++) {
				if(i < 4) {
					TextView giftText = new TextView(GoodsDetailsActivity.this);
					giftText.setTextColor(getResources().getColor(R.color.gray));
					giftText.setTextSize(12);
					giftText.setLayoutParams(layoutParams);
					// 第四条显示为省略号
					if(i != 3) {
						giftText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.image_present_icon), null, null, null);
						giftText.setCompoundDrawablePadding(10);//设置图片和text之间的间距
						giftText.setText(gifts.get(i).getProductName());
					}else {
						giftText.setText("......");
						giftText.setPadding(35, -10, 0, -5);
					}
					giftText.setLines(1);
					mLayGifts.addView(giftText);	/** 将文字内容增加到父布局中 */
				}
			}
		}else {
			mLayGifts.setVisibility(View.GONE);
		}
		// The media price is prefixed with its label string and the VIP price with the currency
		// sign.
		mTxtMediaPrice.setText(getString(R.string.homepage_media_price) + product.getMediaPrice());
		mTxtVIPPrice.setText("￥" + product.getMemberPrice());
		mProduct = mDetailResponse.getProduct();
	}
	
	/**
	 * 初始化商品图片画廊及指示点
	 */
	@SuppressWarnings("deprecation")
	private void initGalleryFlow() {
		// Each picture URL is wrapped in a Promotion so that PromotionAdapter can show it at 392
		// by 240.
		ArrayList<String> strings = mDetailResponse.getPicUrls();
		int length = strings.size();
		ArrayList<Promotion> pics = new ArrayList<Promotion>();
		for(int i = 0; i < length; i++) {
			Promotion promotion = new Promotion();
			promotion.setPicUrl(strings.get(i));
			pics.add(promotion);
		}
		mPromotionAdapter = new PromotionAdapter(getApplicationContext(), pics, 392, 240, fromDetailActivity);
		mGalleryFlow.setAdapter(mPromotionAdapter);
		mGalleryFlow.setCallbackDuringFling(false);
		mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(mImgDots != null) {
					System.out.println("length = " + length);
					// Large gallery positions are reduced to a dot index, e.g. with 4 pictures
					// position 400000002 gives dot 2. Only the old and new dots are recoloured.
					mDotPosition = position % length;
					mImgDots[mDotPosition].setBackgroundResource(R.drawable.banner_tab_selected);
					if(mDotPosition != mPreDotPosition) {
						mImgDots[mPreDotPosition].setBackgroundResource(R.drawable.banner_tab_unselected);
					}
					mPreDotPosition = mDotPosition;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// With 3 or more pictures the gallery starts at a large multiple of the count, so the
		// remainder is 0 and it can be scrolled in both directions. For example, 3 pictures start
		// at 300000000, which maps to dot 0.
		if(length >= 3) {
			mGalleryFlow.setSelection(100000000 * length);
		}
		// The dots are built only once, and the first dot starts highlighted.
		if (mImgDots == null) { 
			int dataSize = length;
			if (dataSize > 0) {
				mImgDots = new ImageView[dataSize];
				for (int i = 0; i < mImgDots.length; i++) {
					if (mImgDots[i] == null) {
						mImgDots[i] = new ImageView(GoodsDetailsActivity.this);
					}
					mImgDots[i].setBackgroundResource(R.drawable.banner_tab_unselected);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 3, 10, 10);
					mDots.addView(mImgDots[i], layoutParams);
				}
				mImgDots[0].setBackgroundResource(R.drawable.banner_tab_selected);
			}
		}
	}
	
	/**
	 * 商品详情返回
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// A picture tap stores its index and queues -1, which opens TouchImageActivity with
			// mProduct's image list and that index.
			case -10:
				whichPicClicked = (Integer) msg.obj;
				initClick = true;
				mHandler.sendEmptyMessage(-1);
				break;
			case -1:
				startActivity(new Intent(GoodsDetailsActivity.this, TouchImageActivity.class).putExtra("ImangesURL",
						mProduct.getImages()).putExtra("whichPicClicked", whichPicClicked));
				break;
			case Commons.RESPONSE_SUCCESS:
				// The reply is parsed before the code is checked, so the consulting count is taken
				// even when the code is not 201.
				JsonParser.parserProductDetailResponse(mDetailResponse, (String) msg.obj);
				CounsultNum = mDetailResponse.getProduct().getConsultingNum();
				Log.d("ZHLS", "商品详情返回："+(String) msg.obj);
				// Only code 201 counts as success. It stores the product in browsing history and
				// then fills the screen. Any other code shows the server's message.
				if (201 == (mDetailResponse.mCode)) { // 获取数据成功
					insertViewedProduct(mDetailResponse.getProduct());
					refreshData(mDotPosition);

				} else {
					Toast.makeText(getApplicationContext(), mDetailResponse.mResponseMsg,
							Toast.LENGTH_LONG).show();
				}
				// These steps run for both outcomes: the waiting dialog is closed, the content is
				// revealed, and the right button becomes the cart button with its badge.
				dismissWaitingDialog();
				outScrollView.setVisibility(View.VISIBLE);
				setBtnVisibility(View.VISIBLE, View.VISIBLE);
				setBtnBackground(R.drawable.title_shop_cart_btn_selector);
				mRightBtn.setText(R.string.title_btn_cart);
				txtProductCounts.setVisibility(View.VISIBLE);
				if(mDetailResponse.getProduct().getGifts().size() > 0) {
					giftsOutView.setVisibility(View.VISIBLE);
				}
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			// Writes the count delivered by onActivityResult into the buy-count field.
			case 10:
				mBuyCount.setText(mUpdateProductNum + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 把商品添加到最近浏览表中
	 * @param viewHistory
	 * @return
	 */
	public static long insertViewedProduct(Product viewHistory) {
		long result = -1;
		cbdTool = ViewHistoryModel.getInstance()
				.getComDBOperateTool(Commons.DATABASE_FILENAME);
		Cursor cursor = cbdTool.queryDBdata("Product");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The stored ID is held as a string and compared after parsing. The cursor is
				// closed before the early return, and again below on the normal path.
				if(viewHistory.getProductID() == Integer.parseInt(cursor.getString(cursor.getColumnIndex("ProductID")))) {
					cursor.close();
					return -1;
				}
			}
		}
		if (cursor != null)
			cursor.close();

		ContentValues cv = new ContentValues();
		cv.put("ProductID", String.valueOf(viewHistory.getProductID()));
		// PicURL is written only when the product has at least one image; otherwise the column is
		// left out.
		if (viewHistory.getImages().size() > 0) {
			cv.put("PicURL", viewHistory.getImages().get(0));
		}
		cv.put("ProductName", viewHistory.getProductName());
		cv.put("ProductIntro", viewHistory.getProductDetail());
		cv.put("VIPPrice", String.valueOf(viewHistory.getMemberPrice()));
		cv.put("MediaPrice", String.valueOf(viewHistory.getMediaPrice()));
		cv.put("InnerAmount", String.valueOf(viewHistory.getInnerAmount()));
		cv.put("InnerEditText", String.valueOf(viewHistory.getInnerEditText()));
		cv.put("IsCouponSupported", String.valueOf(viewHistory.isFavorable()));
		result = cbdTool.insertDBdata("Product", cv);

		for (int i = 0; i < viewHistory.getGifts().size(); i++) {
			ContentValues cvGift = new ContentValues();
			cvGift.put("GiftID", String.valueOf(viewHistory.getGifts().get(i).getProductID()));
			cvGift.put("GiftPicURL", viewHistory.getGifts().get(i).getProductPicUrl());
			cvGift.put("GiftName", viewHistory.getGifts().get(i).getProductName());
			cvGift.put("GiftIntro", viewHistory.getGifts().get(i).getProductDetail());
			cvGift.put("GiftVIPPrice", String.valueOf(viewHistory.getGifts().get(i).getMemberPrice()));
			cvGift.put("GiftMediaPrice", String.valueOf(viewHistory.getGifts().get(i).getMediaPrice()));
			cvGift.put("ProductID", String.valueOf(viewHistory.getProductID()));
			result = cbdTool.insertDBdata("Gift", cvGift);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and the key is consumed; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static memory snapshots shared by all instances: the last reading and the baseline from the
	 * first call.
	 */
	static double lastavail;
	static double initavail;
	@Override
	protected void onDestroy() {
		// Logs memory figures as the screen closes; this may also clear the ImageBank picture
		// caches.
		super.onDestroy();
		showMemoryStats("详情页关闭");
	}
	
	static boolean first=true;
    public boolean showMemoryStats(String category) {

		Log.i("memory", category + "----------------------------------------------------------------------------------------");
		
		//hard allocated memory
		double nativeUsage = Debug.getNativeHeapAllocatedSize();
		double heapSize = Runtime.getRuntime().totalMemory();
		double heapRemaining = Runtime.getRuntime().freeMemory();
		// Available memory is the maximum heap minus the used heap minus native allocations. For
		// example, a 64 MB maximum, 40 MB total, 10 MB free and 8 MB native gives 64-30-8 = 26 MB.
		// The figure is logged in MB by dividing by 1048576.
		double memoryAvailable = Runtime.getRuntime().maxMemory() - (heapSize - heapRemaining) - nativeUsage;
		
		Log.i("memory", "memoryAvailable: " + memoryAvailable / 1048576d);
		
		boolean flag = false;
        
        // When both image caches exist they are cleared, the tag is reset, a GC is requested and
        // true is returned. Otherwise only usage figures are logged and false is returned.
        if(ImageBank.mCharPicBitmapImageCache != null && ImageBank.mLargePicBitmapImageCache != null) {
        	ImageBank.tag = 0;
        	Log.i("memory", "清除大图和特性图缓存when " + category);
        	
        	ImageBank.mCharPicBitmapImageCache.clearAll();
        	ImageBank.mLargePicBitmapImageCache.clearAll();
        	
        	System.gc();
        	
        	flag = true;
        	
        } else {
        
			//activity starting
			if(first) {
				// Because the flag is static, the baseline is recorded only on the first call that
				// takes this branch in the process.
				initavail = memoryAvailable;
				first = false;
			}
			
			//consumed in last time frame
			if(lastavail > 0) { Log.i("memory", "consumed since last: " + (lastavail - memoryAvailable) / 1048576d); }
			
			//consumed during activity
			Log.i("memory", "consumed total: " + (initavail - memoryAvailable)/1048576d);
			
			lastavail = memoryAvailable;
			
        	Log.i("memory", "-----------------------------------------------------------------------------------------------");
        }
		return flag;
	}
}
