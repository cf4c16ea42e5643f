/*
 * Runs the shop home screen inside a ViewFlipper: child 0 is the main recommendation page, child 1
 * lists new or hot products, child 2 shows a promotion detail and child 3 is the limit-buy view.
 * initData builds the HomePage with two handlers. mHandler takes navigation and loading-dialog
 * messages, flips the view and builds the matching detail page object. mDragRefreshHandler ends a
 * pull-to-refresh or reports a timeout. The launching intent's action can post one of these
 * messages or start another activity, and the public static fields expose the page and scroll view
 * beyond this class.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.widgets.DragRefreshScrollView;
import com.neu.lenovomobileshop.utils.NetUtil;

public class HomePageActivity extends BaseActivity {
	private ViewFlipper mViewFlipper;
	private HomePage mHomePage;
	private HomePageLimitBuy mLimitBuyPage;
	private HomePageProductList mSubjectDetailPage;
	private HomePagePromotionDetail mPromotionDetailPage;
	private HomePagePromotionDetailEpp mPromotionDetailEppPage;
	/**
	 * Set to 0 in onCreate before setupViews reads it, so the non-zero epp title and layout
	 * branches are not taken here.
	 */
	private int mStoreType;// 0:默认商城 其他:epp商城
	public static HomePage homePage;
	// 首页下拉刷新
	public static DragRefreshScrollView outScrollView;
	/**
	 * Set true when a pull starts with network available; the DRAG_REFRESH_TIMEOUT case only ends
	 * the refresh while it is true, then clears it.
	 */
	protected static boolean isRefresh = false;
	public static boolean shouldScrollToTop = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStoreType = 0;
		setContentView(R.layout.homepage);
		// setupViews must run first, because initData passes mViewFlipper into HomePage and the
		// refresh listener needs outScrollView.
		setupViews();
		initData();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.INVISIBLE, View.VISIBLE);
		if (mStoreType == 0) {
			setTitleText(R.string.app_name);
		} else {
			setTitleText(R.string.homepage_shop_epp);
		}

		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		setBtnBackground(R.drawable.title_search_btn_selector);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vfHomePage);
		outScrollView = (DragRefreshScrollView) mViewFlipper
				.findViewById(R.id.outScrollView);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		if (mStoreType == 0) {
			// A width of 480 or less picks the compact layout; for example 480 gives recommend_480
			// and 720 gives recommend.
			if (Commons.DeviceWidth <= 480){
				outScrollView.addChild(inflater.inflate(R.layout.recommend_480, null));
			}else{
				outScrollView.addChild(inflater.inflate(R.layout.recommend, null));
			}
		} else {
			outScrollView
					.addChild(inflater.inflate(R.layout.recommend_epp, null));
		}

		// set the listener to response to the pull activity 下拉刷新
		outScrollView
				.setonRefreshListener(new DragRefreshScrollView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With network, the page reloads and isRefresh lets mDragRefreshHandler
						// close the indicator later. Without network, the refresh is completed at
						// once so the pull indicator does not stay open.
						if(NetUtil.isNetworkConnected(HomePageActivity.this)) {
							isRefresh = true;
							mHomePage.initData();
							if(homePage != null) {
								homePage.llAD.clearAnimation();
								homePage.adText.clearAnimation();
							}
						}else {
							outScrollView.onRefreshComplete();
							Toast.makeText(HomePageActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void initData() {
		mHomePage = new HomePage(HomePageActivity.this, mViewFlipper, mHandler, mDragRefreshHandler);
		// The static copy is what onResume, onPause and the refresh listener use to reach the
		// banner and ad views.
		homePage = mHomePage;
		
		Intent intent = getIntent();
		String action = intent.getAction();
		// A null action is a plain launch and nothing extra happens; unrecognised actions are
		// ignored as well.
		if(action != null) {
			if(action.equals("SHOW_HOT_RECOMMEND")) {
				mHandler.sendEmptyMessage(Commons.SHOW_HOT_RECOMMEND);
			} else if(action.equals("SHOW_NEW_PRODUCT")) {
				mHandler.sendEmptyMessage(Commons.SHOW_NEW_PRODUCTS_RECOMMEND);
			} else if(action.equals("SHOW_FLASH_SALE")) {
				mHandler.sendEmptyMessage(Commons.SHOW_LIMIT_BUY);
			} else if(action.equals("SHOW_PRODUCT_LIST")) {
				startActivity(new Intent(HomePageActivity.this, ProductListActivity.class).putExtra("CategoryID", intent.getStringExtra("CategoryID")));
			} else if(action.equals("SHOW_PRODUCT_DETAIL")) {
				// ProductID arrives as a string extra and is parsed to a long, so an absent or
				// non-numeric value makes Long.valueOf throw NumberFormatException.
				startActivity(new Intent(HomePageActivity.this, GoodsDetailsActivity.class).
						putExtra("ProductID", Long.valueOf(intent.getStringExtra("ProductID"))));
			}
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// Returns home only when a detail child is showing; on child 0 the left button does
		// nothing more.
		if (mViewFlipper.getDisplayedChild() > 0) {
			flipView(Commons.SHOW_HOME_PAGE);
		}
	}

	/**
	 * Switches the flipper child and the title bar together: home shows only the right search
	 * button, detail pages show only the left back button. Hot and new products share child 1 and
	 * differ only in title. The tab bar is hidden for promotion and limit buy and shown again on
	 * home.
	 */
	private void flipView(int action) {
		switch (action) {
		// index page
		case Commons.SHOW_HOME_PAGE:
			mViewFlipper.setDisplayedChild(0);
			setBtnVisibility(View.INVISIBLE, View.VISIBLE);
			if (mStoreType == 0) {
				setTitleText(R.string.app_name);
			} else {
				setTitleText(R.string.homepage_shop_epp);
			}
			TabBarActivity.displayTabBar();
			break;
		// 新品推荐
		case Commons.SHOW_NEW_PRODUCTS_RECOMMEND:
			mViewFlipper.setDisplayedChild(1);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(R.string.homepage_new_product_recommend);
			break;
		// 促销信息
		case Commons.SHOW_PROMOTION_DETAIL_PAGE:
			mViewFlipper.setDisplayedChild(2);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(R.string.homepage_promotion_information);
			TabBarActivity.hideTabBar();
			break;
		// 限时抢购
		case Commons.SHOW_LIMIT_BUY:
			mViewFlipper.setDisplayedChild(3);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(R.string.homepage_limit_buy);
			TabBarActivity.hideTabBar();
			break;
		// 热销推荐
		case Commons.SHOW_HOT_RECOMMEND:
			mViewFlipper.setDisplayedChild(1);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(R.string.homepage_hot_recommend);
			break;

		default:
			break;
		}
	}
	
	// 下拉刷新处理
	Handler mDragRefreshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1000 is the waiting-dialog timeout code, handled the same way in mHandler.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.DRAG_REFRESH_TIMEOUT:
				if (isRefresh) {
					outScrollView.onRefreshComplete();
					// This line is only reached when isRefresh is true, so it always resets the
					// flag to false.
					isRefresh = isRefresh ? false : true;
				}
				break;
			}
		}
	};
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 首页
			case Commons.SHOW_HOME_PAGE:
				flipView(Commons.SHOW_HOME_PAGE);
				break;
			// 新品推荐
			case Commons.SHOW_NEW_PRODUCTS_RECOMMEND:
				flipView(Commons.SHOW_NEW_PRODUCTS_RECOMMEND);
				// Each visit builds a fresh HomePageProductList and loads it with the section
				// constant, replacing any earlier list object.
				mSubjectDetailPage = new HomePageProductList(
						HomePageActivity.this, mViewFlipper, mHandler);
				mSubjectDetailPage.initData(Commons.SHOW_NEW_PRODUCTS_RECOMMEND);
				break;
			// 促销信息
			case Commons.SHOW_PROMOTION_DETAIL_PAGE:
				flipView(Commons.SHOW_PROMOTION_DETAIL_PAGE);
				// msg.obj must be a String page index; any other type throws ClassCastException on
				// this cast.
				String pageIndex = (String) msg.obj;
				mPromotionDetailEppPage = new HomePagePromotionDetailEpp(
						HomePageActivity.this, mViewFlipper, pageIndex, mHandler);
				mPromotionDetailEppPage.setPageIndex(pageIndex);
				break;
			// 限时抢购
			case Commons.SHOW_LIMIT_BUY:
				// Limit buy opens a separate activity rather than flipping to child 3.
				startActivity(new Intent(HomePageActivity.this, LimitBuyActivity.class));
				break;
			// 热销推荐
			case Commons.SHOW_HOT_RECOMMEND:
				flipView(Commons.SHOW_HOT_RECOMMEND);
				mSubjectDetailPage = new HomePageProductList(
						HomePageActivity.this, mViewFlipper, mHandler);
				mSubjectDetailPage.initData(Commons.SHOW_HOT_RECOMMEND);
				break;
			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(com.neu.lenovomobileshop.R.string.append_loading);
				break;
			case 1000: //超时进度框
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;
			}
		}
	};

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		if(NetUtil.isNetworkConnected(HomePageActivity.this)) {
			startActivity(new Intent(HomePageActivity.this, HomePageSearchActivity.class));
		}else {
			Toast.makeText(HomePageActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mViewFlipper.getDisplayedChild() > 0) {
			flipView(Commons.SHOW_HOME_PAGE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Only the instance reference is cleared; the static homePage still points at the same
		// page.
		mHomePage = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 按屏幕宽度设置广告栏尺寸
		if (homePage != null && homePage.viewPager != null) {
			FrameLayout.LayoutParams params = 
				new FrameLayout.LayoutParams(Commons.DeviceWidth, Commons.DeviceWidth*175/480);
			homePage.viewPager.setLayoutParams(params);
		}
		// Banner scrolling restarts only after banner info has been loaded.
		if (homePage != null && HomePage.bannerInfoGot) {
			homePage.startScroll();
		}

		shouldScrollToTop = true;

		if (homePage != null && homePage.shouldAnimate) {
			homePage.onAnimate();
		}

		// 提交订单界面的标志置成false
		OrdersSubmittedActivity.isClicked = false;

		// 跳转至主页面
		if (TabBarActivity.flipToHomePage == 1) {
			// TabBarActivity sets the flag to 1 to request a return home; resetting it to 0 makes
			// the request act once.
			mHandler.sendEmptyMessage(Commons.SHOW_HOME_PAGE);
			TabBarActivity.flipToHomePage = 0;
		}

		// 重置下拉刷新状态
		if (outScrollView != null) {
			// Clears any pull indicator left open when the screen was last paused.
			outScrollView.onRefreshComplete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ad animations, the page's pending task and banner scrolling while paused; onResume
		// starts the scroll and animation again.
		if (homePage != null) {
			homePage.llAD.clearAnimation();
			homePage.adText.clearAnimation();
			homePage.cancelTask();
		}
		if (homePage != null) {
			homePage.stopScroll();
		}
	}
	
}
