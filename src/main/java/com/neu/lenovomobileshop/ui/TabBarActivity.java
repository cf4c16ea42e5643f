/*
 * Hosts four tab screens (home, category, customer center, more) in a TabHost that is driven by a
 * bottom RadioGroup, plus a shopping-cart button that opens a separate screen. onCreate registers
 * the activity and hands it as the Context to several utilities. It then picks a layout by device
 * width, builds the tabs (passing any action from the launching intent on to the home tab), shows
 * the cart count badge and posts usage statistics. Many fields are public static so other screens
 * can switch tabs, hide or show the bar and read flags such as whichTabClicked; those static
 * helpers need onCreate to have assigned mRadioGroup, mTabHost and mRlTabBar first.
 */
package com.neu.lenovomobileshop.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.common.Config;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;
import com.neu.lenovomobileshop.utils.DeviceInfo;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ResourceUtils;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.HashMap;

/**
 * 程序界面的管理类
 */
public class TabBarActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final int LOGIN = 1;
	private static final int EXIT = 2;

	/**
	 * Each tag is both the TabSpec tag and its indicator label, and onCheckedChanged finds tabs
	 * through setCurrentTabByTag with these same strings.
	 */
	public static final String TAB_ITEM_HOMEPAGE = "homepage";
	public static final String TAB_ITEM_CATEGORY = "category";
	public static final String TAB_ITEM_CUSOMER_CENTER = "customer_center";
	public static final String TAB_ITEM_MORE = "more";

	/**
	 * Static so other screens can switch tabs through the static helpers below; calling check() on
	 * it goes through onCheckedChanged.
	 */
	public static RadioGroup mRadioGroup;

	private RadioButton mRbCenterCustomer;
	private Button mBtnShoppingCar;

	public static TabHost mTabHost;
	private static RelativeLayout mRlTabBar;

	/**
	 * Radio id that setPreciousPage re-checks. The customer center case never updates it, so home,
	 * then customer center, then setPreciousPage returns to home.
	 */
	private static int preciousPage;

	/**
	 * Values set in this class: 0 home, 1 category, 2 shopping cart, 3 customer center, 4 more.
	 */
	public static int whichTabClicked = 0; // 当前是哪个tab
	/**
	 * Set to 1 when the customer center tab is selected; nothing in this class resets it.
	 */
	public static int reloadCenterCustomer = 0; // 是否重载个人中心界面
	/**
	 * Set to 1 when home is selected or setHomePage is called while home is already checked; never
	 * reset here.
	 */
	public static int flipToHomePage = 0;

	/**
	 * Set only when the customer center button is tapped while the user's login status equals
	 * Commons.SHOW_LOGIN_STATUS_NOT.
	 */
	public static boolean isCenterBtnClicked = false; // 等录按钮是否被点击
	public static boolean flipToCategoryPage = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 放入Activity栈中
		ActivityStackUtil.getScreenManager().pushActivity(this);

		// 设置Context
		ShoppingCarUtil.setContext(this);
		DeviceInfo.setContext(this);
		ResourceUtils.setContext(this);
		Config.setContext(this);
		ImageBank.getInstance().setContext(this);

		// Must run before initData, which uses mBtnShoppingCar and the badge view that
		// initPageContent looks up.
		initPageContent();
		initData();

		// Home is the first tab added, so it starts as the page setPreciousPage returns to.
		preciousPage = R.id.rdHomePage;
		// 如果主界面已存在，将主界面的滚动停止
		if (HomePageActivity.homePage != null) {
			HomePageActivity.homePage.stopScroll();
		}

		// 上传用户统计信息
		sendUserStatistics();
	}

	/**
	 * 当前Activity恢复的时候执行此方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 模拟按返回键后打开OrdersSubmittedActivity不弹出快速登录框
		OrdersSubmittedActivity.isOpen = false;

		// After registration without quick login the home tab is forced. The flags are cleared so
		// the next resume does not switch again.
		if (RegSuccessActivity.fromRegSuccessActivity
				&& !RegSuccessActivity.isQuickLogin) {
			mRadioGroup.check(R.id.rdHomePage);
			RegSuccessActivity.fromRegSuccessActivity = false;
			RegSuccessActivity.isBack2Main = false;
		}

		// Runs after the block above, which skips this case because of its !isQuickLogin test, so
		// quick login always lands on the customer center.
		if (RegSuccessActivity.isQuickLogin) {
			mRadioGroup.check(R.id.rdCustomerCenter);
			RegSuccessActivity.isQuickLogin = false;
			RegSuccessActivity.fromRegSuccessActivity = false;
		}

		// Home is re-selected once after a home-page quick entrance, then the flag is cleared.
		if (HomePage.isQuickEntranceClicked) {
			mRadioGroup.check(R.id.rdHomePage);
			HomePage.isQuickEntranceClicked = false;
		}

	}

	private void initPageContent() {
		// Widths up to 480 use the normal layout; for example 720 selects tabbar_large.
		if (Commons.DeviceWidth <= 480) {
			setContentView(R.layout.tabbar);
		} else {
			setContentView(R.layout.tabbar_large);
		}

		mRlTabBar = (RelativeLayout) findViewById(R.id.rlTabBar);
		mRadioGroup = (RadioGroup) findViewById(R.id.rgTabBar);
		mBtnShoppingCar = (Button) findViewById(R.id.rdShoppingCar);
		// The badge is kept in a static field of Commons so other screens can update the cart
		// count on it.
		Commons.TXT_SHOPPIN_CAR_TAB_MSG = (Button) findViewById(R.id.txtShoppingCar_tab_message);
		
		mRadioGroup.setOnCheckedChangeListener(this);

		mRbCenterCustomer = (RadioButton) findViewById(R.id.rdCustomerCenter);
		// This click listener runs alongside onCheckedChanged, so a tap on the tab that is already
		// checked still sets whichTabClicked.
		mRbCenterCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whichTabClicked = 3;
				if (User.getInstance(TabBarActivity.this.getApplicationContext()).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					isCenterBtnClicked = true;
				}
			}
		});
	}

	private void initData() {

		Intent tabIntent = getIntent();
		String action = tabIntent.getAction();

		mTabHost = getTabHost();
		TabHost.TabSpec tabSpec_homepage = mTabHost.newTabSpec(TAB_ITEM_HOMEPAGE);
		TabHost.TabSpec tabSpec_cateory = mTabHost.newTabSpec(TAB_ITEM_CATEGORY);
		TabHost.TabSpec tabSpec_customer_center = mTabHost
				.newTabSpec(TAB_ITEM_CUSOMER_CENTER);
		TabHost.TabSpec tabSpec_more = mTabHost.newTabSpec(TAB_ITEM_MORE);

		Intent homepageIntent = new Intent(this, HomePageActivity.class);

		// With no action the home tab opens HomePageActivity plainly. A known action is copied on,
		// with its CategoryID or ProductID extra where that action needs one; an unknown action
		// adds nothing.
		if (action != null) {
			if (HomePage.llAD != null) {
				HomePage.llAD.clearAnimation();
			}

			if (action.equals("SHOW_HOT_RECOMMEND")) {
				// 热销推荐
				homepageIntent.setAction("SHOW_HOT_RECOMMEND");
			} else if (action.equals("SHOW_PRODUCT_LIST")) {
				// 列表产品
				homepageIntent.setAction("SHOW_PRODUCT_LIST").putExtra(
						"CategoryID", tabIntent.getStringExtra("CategoryID"));
			} else if (action.equals("SHOW_PRODUCT_DETAIL")) {
				// 产品详情
				homepageIntent.setAction("SHOW_PRODUCT_DETAIL").putExtra(
						"ProductID", tabIntent.getStringExtra("ProductID"));
			} else if (action.equals("SHOW_NEW_PRODUCT")) {
				// 展示新品
				homepageIntent.setAction("SHOW_NEW_PRODUCT");
			} else if (action.equals("SHOW_FLASH_SALE")) {
				homepageIntent.setAction("SHOW_FLASH_SALE");
			}
		}

		tabSpec_homepage.setIndicator(TAB_ITEM_HOMEPAGE).setContent(
				homepageIntent);

		tabSpec_cateory.setIndicator(TAB_ITEM_CATEGORY).setContent(
				new Intent(this, CategoryActivity.class));
		tabSpec_customer_center.setIndicator(TAB_ITEM_CUSOMER_CENTER)
				.setContent(new Intent(this, CustomerCenterActivity.class));
		tabSpec_more.setIndicator(TAB_ITEM_MORE).setContent(
				new Intent(this, MoreActivity.class));

		// 底部TabHost建立
		mBtnShoppingCar.setOnClickListener(mOnClickListener);
		// 计算购物车中总数
		int aMount = ShoppingCarUtil.getProductCount();
		// 如果购物车不为空
		if (aMount > 0) {
			// 设置 可见
			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setVisibility(View.VISIBLE);
			// 获取购物项数量
			int number = ShoppingCarUtil.getProductCount();
			/**
			 * 设置购物项数量显示部件背景
			 */
			if (Commons.IsPhone) {
				// Two-digit counts get the wider background. For example, 12 items on a phone uses
				// image_number_bg_big and 9 uses image_number_bg.
				if (number >= 10) {
					//2位数
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_big);
				}else{
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg);
				}
			}else {
				if (number >= 10) {
					//2位数
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_big_pad);
				}else {
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_pad);
				}
			}
			// Concatenating with "" turns the count into text, e.g. 12 becomes "12".
			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setText(number + "");
		}

		// The order of addTab sets the tab indexes; the first tab added (home) is the one shown at
		// start.
		mTabHost.addTab(tabSpec_homepage);
		mTabHost.addTab(tabSpec_cateory);
		mTabHost.addTab(tabSpec_customer_center);
		mTabHost.addTab(tabSpec_more);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Each case records the tab in whichTabClicked and switches the TabHost by tag.
		case R.id.rdHomePage:
			whichTabClicked = 0;

			flipToHomePage = 1;

			mTabHost.setCurrentTabByTag(TAB_ITEM_HOMEPAGE);
			preciousPage = R.id.rdHomePage;

			if (HomePageActivity.outScrollView != null) {
				// Scrolls the home page's outer scroll view back near its top when that view
				// exists.
				HomePageActivity.outScrollView.scrollTo(10, 10);
				System.out.println("滚动到顶部");
			}

			break;
		case R.id.rdCategory:

			HomePage.llAD.clearAnimation();
			whichTabClicked = 1;
			flipToCategoryPage = true;

			mTabHost.setCurrentTabByTag(TAB_ITEM_CATEGORY);
			preciousPage = R.id.rdCategory;
			break;
		// Unlike the other cases, preciousPage is left unchanged here, so the customer center is
		// never the page returned to.
		case R.id.rdCustomerCenter:

			HomePage.llAD.clearAnimation();
			whichTabClicked = 3;
			reloadCenterCustomer = 1;
			mTabHost.setCurrentTabByTag(TAB_ITEM_CUSOMER_CENTER);

			break;
		case R.id.rdMore:

			HomePage.llAD.clearAnimation();
			whichTabClicked = 4;
			mTabHost.setCurrentTabByTag(TAB_ITEM_MORE);
			preciousPage = R.id.rdMore;
			break;
		default:
			break;
		}
	}

	/**
	 * Only the cart button is registered with this listener; it starts ShoppingCarActivity over
	 * the tabs instead of switching a tab.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 购物车按钮
			case R.id.rdShoppingCar:
				whichTabClicked = 2;
				Intent shoppingIntent = new Intent(TabBarActivity.this,
						ShoppingCarActivity.class);
				startActivity(shoppingIntent);
				break;
			}
		}
	};

	/**
	 * 隐藏TAB菜单
	 */
	public static void hideTabBar() {
		// Like the other static helpers, this throws a NullPointerException if called before
		// onCreate has set the views.
		mRlTabBar.setVisibility(View.GONE);
	}

	/**
	 * 返回前一个Activity
	 */
	public static void setPreciousPage() {
		mRadioGroup.check(preciousPage);
	}

	/**
	 * 显示TAB菜单
	 */
	public static void displayTabBar() {
		mRlTabBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 定位到个人中心界面
	 */
	public static void setCenterPage() {
		mRadioGroup.check(R.id.rdCustomerCenter);
	}

	public static void setCategoryPage() {
		mRadioGroup.check(R.id.rdCategory);
	}

	public static void setHomePage() {

		// RadioGroup.check does not notify when the id is already checked, so in that case the
		// flag is set here directly.
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.rdHomePage) {
			flipToHomePage = 1;

		} else {
			mRadioGroup.check(R.id.rdHomePage);
		}
	}

	/**
	 * 用户统计
	 */
	private void sendUserStatistics() {

		// Posted only when a network is connected, with a null handler, so the reply is not
		// processed.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			HashMap<String, String> params = new HashMap<String, String>();
			// 此处固定为0
			params.put("ShopType", "0");
			// 渠道
			params.put("ChannelCode", Commons
					.getChannelID(getApplicationContext()));
			// 用户类型
			params.put("UserType", "B2C");
			// 手机IMEI号
			params.put("IMEI", NetUtil.getImei(getApplicationContext()));
			NetUtil.getNetInfoByPost("https://shop.example/index.php/openapi/mobile.system.system/user_statistics", params, null);

			Log.d("ZHLS", "用户统计入参" + params.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// The short circuit keeps super.onKeyDown from running for the back key, which is reported
		// as consumed.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Stops the home page advert animation whenever this activity leaves the foreground.
		super.onPause();
		// 让动画停止
		HomePage.llAD.clearAnimation();
	}
}
