/*
 * Shows the details of a gift product that arrives in the launching Intent under the key
 * "Product". onCreate first wires the views and builds a full-screen picture popup. It then reads
 * the Product and, when the network is up, posts a detail request whose reply arrives on mHandler,
 * which runs on the main thread. A reply with code 201 fills the title, summary, struck-through
 * media price, member price and first picture; any other code shows the server's message. Tapping
 * the picture opens TouchImageActivity with the gift's large picture URL, and the information row
 * opens GoodsInformationActivity for the same product.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductDetailResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.adapters.PagerAdapterLarge;
import com.neu.lenovomobileshop.ui.picturebrowser.TouchImageActivity;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftDetailsActivity extends BaseActivity  {

	/**
	 * Set by initData from the Intent. Every click listener and getData read it, so they rely on
	 * initData having found it non-null.
	 */
	private Product product;
	private ImageView mImgPic;
	
	private TextView mTxtTitle;
	private TextView mTxtSummary;
	private TextView mTxtMediaPrice;
	private TextView mTxtVIPPrice;
	private ScrollView outScrollView;
	private TextView txtProductInformations;
	
	private RelativeLayout rlclick;

	/**
	 * Static, so it is shared by every instance and readable from other screens. It is overwritten
	 * on each RESPONSE_SUCCESS reply, whatever the reply's code.
	 */
	public static int CounsultNum = 0;

	/* 大图所用 */
	private ArrayList<View> mViews;
	private int mDotPosition = 0;
	private ViewPager mViewPagerLarge;
	private PagerAdapter mPagerAdapterLarge;
	private ImageView[] mImgDotsLarge;
	private LayoutInflater mInflater;
	private int whichPicClicked = 0;
	private boolean initClick = false;
	private int mDotPositionLarge;
	private LinearLayout largePicView;
	private LinearLayout layoutLarge;
	private ScrollView outScrollViewLarge;
	private String mImagesLarge;
	private PopupWindow popupWindow;
	private Button title_btn_left;

	/**
	 * Created up front so the picture click listener can call getPicUrls before a reply arrives.
	 * JsonParser fills this same object in place on each successful reply.
	 */
	private ProductDetailResponse mDetailResponse = new ProductDetailResponse();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_details);
		setupViews();
		initComponents();
		initLargeView();
		initData();
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText(R.string.product_gift_detail);
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setBtnText(R.string.title_btn_left,R.string.title_btn_right);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * Looks up the detail views and attaches click handling. When Commons.DeviceWidth is 480 or
	 * less, the information label is replaced with a fixed text.
	 */
	private void initComponents() {
		mInflater = LayoutInflater.from(this);
		rlclick = (RelativeLayout) findViewById(R.id.rlclick);
		outScrollView = (ScrollView) findViewById(R.id.outScrollView);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtSummary = (TextView) findViewById(R.id.txtSummary);
		mTxtMediaPrice = (TextView) findViewById(R.id.txtMediaPrice);
		mTxtVIPPrice = (TextView) findViewById(R.id.txtVIPPrice);
		mImgPic = (ImageView) findViewById(R.id.imgIcon);
		mImgPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no pictures in the last parsed reply, only a toast is shown. Otherwise the
				// viewer gets a one-item list holding the product's large gift picture URL, not
				// the reply's URLs.
				if (mDetailResponse.getPicUrls().size() == 0) {
					Toast.makeText(getApplicationContext(), "该赠品暂无大图", Toast.LENGTH_LONG).show();
				} else {
					ArrayList<String> tempArrayList = new ArrayList<String>();
					tempArrayList.add(product.getGiftPicURLLarge());
					startActivity(new Intent(GiftDetailsActivity.this, TouchImageActivity.class).putExtra("ImangesURL", tempArrayList));
				}
			}
		});
		txtProductInformations = (TextView) findViewById(R.id.txtProductInformations);
		if(Commons.DeviceWidth<=480){
			txtProductInformations.setText("商品特性、商品规格、商品咨询");
		}
		
		bindOnClickListener();
	}
	/**
	 * 绑定点击事件
	 */
	private void bindOnClickListener(){
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftDetailsActivity.this, GoodsInformationActivity.class);
				intent.putExtra("ProductID", product.getProductID());
				intent.putExtra("ProductName", product.getProductName());
				startActivity(intent);
			}
		};
		txtProductInformations.setOnClickListener(onClickListener);
		rlclick.setOnClickListener(onClickListener);
	}

	/**
	 * A missing "Product" extra closes the screen after a toast, so no request is sent with a null
	 * product.
	 */
	private void initData() {
		product = (Product) getIntent().getSerializableExtra("Product");
		if (product == null) {
			showToast("数据异常");
			finish();
		} else {
			getData();
		}
	}

	/**
	 * Builds the POST parameters: shop type 0, the user's email, the product ID and From 0. It
	 * opens a waiting dialog that mHandler's handled cases dismiss. When offline, it only shows a
	 * toast and opens no dialog.
	 */
	private void getData() {
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail",User.getInstance(getApplicationContext()).getEmail());
			params.put("ProductID", product.getProductID()+"");
			params.put("From", "0");
			showWaitingDialog(R.string.append_loading);
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.product.product/get_product_detail/", params, mHandler);
			Log.d("ZHLS", "赠品详情入参："+params.toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_unavailable), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Receives the result codes that NetUtil posts. RESPONSE_SUCCESS carries the reply text in
	 * msg.obj. URL_NOT_EXIST, OS_INTERNAL_ERROR and 1000 each dismiss the dialog and toast a
	 * matching string. Any other code is ignored and leaves the dialog showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserProductDetailResponse(
						mDetailResponse, (String) msg.obj);
				
				// Read before the 201 check, so the static count is taken from whatever the parser
				// stored, even on a failure code.
				CounsultNum=mDetailResponse.getProduct().getConsultingNum();
				Log.d("ZHLS","商品详情返回："+(String) msg.obj);
				
				// Only on 201 are the fields filled. The title and summary come from the passed-in
				// Product, and the prices come from the reply.
				if (201 == mDetailResponse.mCode) {
					mTxtTitle.setText(product.getProductName());
					mTxtSummary.setText(product.getProductDetail());
					mTxtMediaPrice.setText(getString(R.string.homepage_media_price) + mDetailResponse.getProduct().getMediaPrice());
					// setFlags replaces the paint's whole flag set with strike-through.
					mTxtMediaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					mTxtVIPPrice.setText(mDetailResponse.getProduct()
							.getMemberPrice() + "");
					// Only the first reply picture is loaded. With an empty list, the icon keeps
					// its layout image.
					if (mDetailResponse.getPicUrls().size() > 0) {
						ImageBank.getInstance().setImage(
								mDetailResponse.getPicUrls().get(0),
								mImgPic, 145, 110, 5, 0);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							mDetailResponse.mResponseMsg, Toast.LENGTH_LONG)
							.show();
				}
				// Runs for every RESPONSE_SUCCESS reply, so the scroll view becomes visible even
				// after a non-201 message.
				dismissWaitingDialog();
				outScrollView.setVisibility(View.VISIBLE);
				
				setBtnVisibility(View.VISIBLE, View.INVISIBLE);
				
				break;
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.url_not_exist), Toast.LENGTH_LONG)
						.show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds a full-screen, focusable popup from show_big_photo that holds a pager and a row of
	 * dots; its left button dismisses it. The BitmapDrawable background lets a focusable
	 * PopupWindow close on outside touches and on the back key.
	 */
	private void initLargeView() {
		View imgEntryView = LayoutInflater.from(this).inflate(
				R.layout.show_big_photo, null);

		popupWindow = new PopupWindow(imgEntryView,
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		mViewPagerLarge = (ViewPager) imgEntryView
				.findViewById(R.id.largeViewPager);
		largePicView = (LinearLayout) imgEntryView
				.findViewById(R.id.largePicView);
		layoutLarge = (LinearLayout) imgEntryView.findViewById(R.id.layDots);
		title_btn_left = (Button) imgEntryView.findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mViewPagerLarge
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						// With one page, position % 1 is always 0, so dot 0 is always the selected
						// one. This relies on refreshDatas having built mImgDotsLarge already.
						mDotPositionLarge = position % 1;

						mImgDotsLarge[mDotPositionLarge]
								.setBackgroundResource(R.drawable.banner_tab_selected);

						for (int i = 0; i < 1; i++) {
							if (i != mDotPositionLarge) {
								mImgDotsLarge[i]
										.setBackgroundResource(R.drawable.banner_tab_unselected);
							}
						}
					}

				});

	}

	/**
	 * Uses the gift's large picture URL as the pager's only source, then runs refreshDatas with
	 * mDotPosition.
	 */
	private void getPics() {
		mImagesLarge = product.getGiftPicURLLarge();
		refreshDatas(mDotPosition);

	}

	/**
	 * Sets up a one-page pager. The view list, adapter and dot array are each created only on the
	 * first call and reused afterwards. For example, with whichPicClicked 0 and count 1, position
	 * is 0 % 1 = 0, so the single dot is marked selected and page 0 is shown.
	 */
	private void refreshDatas(int dotPosition) {
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(mImagesLarge);
		// A null URL returns here, before any view, adapter or dot is created.
		if ((mImagesLarge == null) || (tempList.size() == 0)) {
			return;
		}

		if (mViews == null) {
			mViews = new ArrayList<View>();
			View v = mInflater.inflate(R.layout.large_view_item, null);
			mViews.add(v);
			
		}

		if (mPagerAdapterLarge == null) {
			mPagerAdapterLarge = new PagerAdapterLarge(this, mViews, tempList);

			mViewPagerLarge.setAdapter(mPagerAdapterLarge);
		}

		int count = 1;
		int position = whichPicClicked % count;

		// The first call creates the dots and adds them to layDots. Later calls only recolour
		// them, so no dot is added twice.
		if (mImgDotsLarge == null) {
			if (count > 0) {
				mImgDotsLarge = new ImageView[count];

				for (int i = 0; i < count; i++) {
					if (mImgDotsLarge[i] == null) {
						mImgDotsLarge[i] = new ImageView(this);
					}
					mImgDotsLarge[i]
							.setBackgroundResource(R.drawable.banner_tab_unselected);
					layoutLarge.addView(mImgDotsLarge[i],
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				mImgDotsLarge[position]
						.setBackgroundResource(R.drawable.banner_tab_selected);

				for (int i = 0; i < count; i++) {
					if (i != position) {
						mImgDotsLarge[i]
								.setBackgroundResource(R.drawable.banner_tab_unselected);
					}
				}

				mViewPagerLarge.setCurrentItem(position);

			}
		} else {
			position = whichPicClicked % count;
			mImgDotsLarge[position]
					.setBackgroundResource(R.drawable.banner_tab_selected);

			for (int i = 0; i < count; i++) {
				if (i != position) {
					mImgDotsLarge[i]
							.setBackgroundResource(R.drawable.banner_tab_unselected);
				}
			}
		}

		mViewPagerLarge.setCurrentItem(position);
	}

	/**
	 * Back closes the activity and is reported as handled; any other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
