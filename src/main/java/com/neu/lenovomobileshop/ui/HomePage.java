/*
 * Runs the shop's home screen inside a ViewFlipper. It looks up its views, posts one home-page
 * request, and on a successful reply fills the shared HomePageResponse and rebuilds three parts:
 * the category side menu, the banner pager with its dots, and the flash-sale block. Replies arrive
 * on mGHandler, and navigation that the hosting screen performs goes out as messages on the
 * handler passed in. The banner turns every 10 seconds through a single-thread scheduled executor,
 * which touch handling stops and restarts. A Timer steps a rotating ad line through the reply's ad
 * strings. Several fields are static, so their state is shared with other classes and outlives one
 * instance.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.animation.RotateAnimation;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.FlashSaleModel;
import com.neu.lenovomobileshop.model.HomePageCategory;
import com.neu.lenovomobileshop.model.NewNHotRecommendModel;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.Subject;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.HomePageResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.adapters.HomepageCategoryAdapter;
import com.neu.lenovomobileshop.ui.adapters.HomepageGridAdapter;
import com.neu.lenovomobileshop.ui.adapters.SubjectAdapter;
import com.neu.lenovomobileshop.ui.itemviews.HomepageCategoryListItemView;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;
import com.neu.lenovomobileshop.ui.widgets.SlidingLayout;
import com.neu.lenovomobileshop.utils.AsyncImageLoader;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.StaticImageResolveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens to RotateAnimation progress so that the ad text can be swapped partway through each
 * flip, in interpolatedTime.
 */
public class HomePage implements RotateAnimation.InterpolatedTimeListener {

    
	/* 快速入口按钮 */
	private Button btnCategory, btnBarcode, btnHistory, btnMyOrder, btnFavorite,
			btnFeedBack, btnCategoryEpp, btnHistoryEpp, btnMyOrderEpp,
			btnMyFavoriteEpp,btnCoupons;

	/**
	 * Set to true before the order and coupon entrances open their screen or the login screen;
	 * nothing here sets it back to false.
	 */
	public static boolean isQuickEntranceClicked = false;

	/* 闪购模块 */
	private ProgressBar progressBar;
	private LinearLayout layoutFlashSale;
	private LinearLayout llHot, llNew;
	private ImageView imgFlash, imgNew, imgHot;
	private ImageView iView;
	private TextView txtNewName, txtHotName, txtNewPrice, txtHotPrice;
	private ArrayList<Subject> mSubjectList;
	private SubjectAdapter mSubjectAdapter;
	private LayoutInflater mInflater;

	private Context mContext;
	private ViewFlipper mViewFlipper;
	private HomePageResponse mHomePageResponse;
	private LinearLayout layout;
	/* 闪购模块内部控件 */
	private LinearLayout layDetailEvent;
	private TextView txtDescription, txtMediaPrice;
	private CountDownClock countDownClock;

	// 轮播控件数据
	public ViewPager viewPager;
	private ArrayList<View> mViews;
	private MyAdapter myAdapter;
	private MyPageChangeListener myPageChangeListener;
	/**
	 * ScrollTask runs on the executor thread, so it only advances currentItem and posts here. The
	 * page change itself happens on the thread whose looper this handler was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Wall-clock milliseconds taken when the flash-sale countdown end time was last set.
	 */
	public static long timeInternal;

	private Handler mHandler,mDragRefreshHandler;
	/**
	 * Static, so one flag guards the banner executor for every instance: startScroll creates an
	 * executor only while it is false.
	 */
	public static boolean isScrolling = false;

	public static boolean finished = false;
	public static boolean bannerInfoGot = false;
	

	public static LinearLayout llAD;
	public static ImageView IV;
	// 侧滑菜单内控件
	private HomepageCategoryAdapter mHomepageCategoryAdapter;
	private LinearLayout content;
	private ScrollView mLstCategory;
	private GridView productsGridView;
	private ImageView[] mImgDots;
	private HomepageGridAdapter mHomepageGridAdapter;
	private int mPosition, mDotPosition;
	private int mPreDotPosition;
	private static final int SCROLL = 10;
	private TextView txtAd;

	private boolean mOnTouch = false;
	/**
	 * The last HomePage built. It is set at the end of the constructor, after initData has already
	 * sent the request.
	 */
	public static HomePage self;
	private SlidingLayout slidingLayout;
	private LinearLayout llMenu;
	public static ArrayList<String> mImages;
	private boolean shouldStartScroll = false;
	Thread t;
	private LinearLayout layoutQuickStart, layoutQuickStartEpp;
	/**
	 * Sent as the ShopType request parameter; nothing here changes it from 0.
	 */
	private int shopType = 0;
	private ArrayList<Product> products;
	private float xDown, yDown, xMove;
	private boolean moved = false;

	/**
	 * Order matters: initComponents must run before initData, because initData shows progressBar
	 * and the reply handler writes to the views that initComponents looks up.
	 */
	public HomePage(Context aContext, ViewFlipper aViewFlipper,
			Handler aHandler,Handler mDragRefreshHandler) {
		mInflater = LayoutInflater.from(aContext);
		mContext = aContext;
		mViewFlipper = aViewFlipper;
		this.mDragRefreshHandler=mDragRefreshHandler;
		mHandler = aHandler;
		mHomePageResponse = HomePageResponse.getHomePageInstance();
		initComponents();
		initData();
		self = this;
		shouldStartScroll = true;
	}

	private Animation mAnimationAlpha = null;

	private void initComponents() {
		content = (LinearLayout) mViewFlipper.findViewById(R.id.content);
		llAD = (LinearLayout) mViewFlipper.findViewById(R.id.llAD);
		adText = (TextView) mViewFlipper.findViewById(R.id.adText);
		progressBar = (ProgressBar) mViewFlipper.findViewById(R.id.progress);
		viewPager = (ViewPager) mViewFlipper.findViewById(R.id.vp);
		// The banner keeps a 480:175 aspect ratio; a 720-pixel-wide device gets 720 * 175 / 480 =
		// 262 pixels of height after integer division.
		FrameLayout.LayoutParams vplParams = new FrameLayout.LayoutParams(
				Commons.DeviceWidth, Commons.DeviceWidth * 175 / 480);
		viewPager.setLayoutParams(vplParams);
		// 顶部轮播
		myPageChangeListener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(myPageChangeListener);
		// Returns false on every event so the ViewPager still receives it for paging. This
		// listener only manages auto scrolling, parent interception and banner taps.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = event.getRawX();
					yDown = event.getRawY();
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float xMove = event.getRawX();
					float yMove = event.getRawY();
					System.out.println("首页banner MOVE, ^x="+ Math.abs(xMove-xDown) + "^y=" +Math.abs(yMove-yDown));
					//如果是斜滑动，就放过去给顶部下拉刷新,否则拦截touch事件不让滑动。
					stopScroll();
					// Any drag first halts the automatic turn, and ACTION_UP or ACTION_CANCEL
					// restarts it. The pager keeps the gesture when it moved more than 20 pixels
					// sideways or less than 5 vertically. For dx 8, dy 12 the parent may take it
					// as a pull-down refresh; for dx 30, dy 12 or dx 8, dy 3 it stays with the
					// pager.
					if (Math.abs(xMove-xDown)>20 || Math.abs(yMove-yDown)<5) {
						viewPager.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						viewPager.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("首页banner ACTION_UP, moved = "+moved);
					viewPager.getParent().requestDisallowInterceptTouchEvent(false);
					float xUp = event.getRawX();
					float yUp = event.getRawY();
					// A press that ends more than 10 pixels from where it started, on either axis,
					// counts as a drag and not a tap.
					if(Math.abs(xUp-xDown)>10 || Math.abs(yUp-yDown)>10)//如果发生位移，就拦截banner点击事件
					{
						moved = true; 
					}
					if(!moved)//如果banner没有被移动(被下拉刷新控件拖动)，就发出banner点击时转到的一系列动作
					{
						ArrayList<Subject> subjects=mHomePageResponse.getSubjects();
						// With an empty subject list a tap does nothing.
						if(subjects.size()!=0)
						{
							// currentItem follows the page shown, kept in step by
							// MyPageChangeListener and ScrollTask, so the subject used is the one
							// on screen.
							Subject subject=mHomePageResponse.getSubjects().get(currentItem);
							// 0 opens a product list by category, and 1 opens product details with
							// the product ID parsed to a Long. 2 opens a promotion page by special
							// ID as a string. 3 asks the host handler to show the promotion detail
							// page with "id,0", e.g. "42,0" for subject 42. Other values do
							// nothing.
							int jumpType=subject.getJumpTo();//获得跳转方式
							switch(jumpType)
							{
							case 0:
								mContext.startActivity(new Intent(mContext,ProductListActivity.class).putExtra("CategoryID", subject.getCategoryID()));
								break;
							case 1:
								mContext.startActivity(new Intent(mContext,GoodsDetailsActivity.class).putExtra("ProductID", Long.valueOf(subject.getProductID())));
								break;
							case 2:
								String id=subject.getId()+"";
								mContext.startActivity(new Intent(mContext,PromotionDetailActivity.class).putExtra("SpecialID", id));
								break;
							case 3:
								String idEpp=subject.getId()+"";
								idEpp+=",";
								Message message=mHandler.obtainMessage(Commons.SHOW_PROMOTION_DETAIL_PAGE, idEpp+"0");
								mHandler.sendMessage(message);
								break;
							}
						}
					}
					moved = false;	
					startScroll();
					break;
				case MotionEvent.ACTION_CANCEL:
					System.out.println("首页banner ACTION_CANCEL");
					viewPager.getParent().requestDisallowInterceptTouchEvent(false);
					moved = false;
					startScroll();
					break;
				default:
					break;
				}

				return false;
			}
		});
		mImages = new ArrayList<String>();
		layout = (LinearLayout) mViewFlipper.findViewById(R.id.layDots);
		txtAd = (TextView) mViewFlipper.findViewById(R.id.txtAd);
		layoutFlashSale = (LinearLayout) mViewFlipper
				.findViewById(R.id.layoutFlashSale);
		imgHot = (ImageView) mViewFlipper.findViewById(R.id.imgHotRecommed);
		imgNew = (ImageView) mViewFlipper.findViewById(R.id.imgNewRecommed);
		txtNewName = (TextView) mViewFlipper.findViewById(R.id.TxtNewRecommed);
		txtHotName = (TextView) mViewFlipper.findViewById(R.id.TxtHotRecommed);
		txtNewPrice = (TextView) mViewFlipper.findViewById(R.id.txtNewRecommedPrice);
		txtHotPrice = (TextView) mViewFlipper.findViewById(R.id.txtHotRecommedPrice);
		llNew = (LinearLayout) mViewFlipper.findViewById(R.id.llNew);
		llHot = (LinearLayout) mViewFlipper.findViewById(R.id.llHot);
		// initFlash runs after the lookups above, so its own lookup of txtHotPrice replaces the
		// one made for the hot recommendation price.
		initFlash();
	}

	private void initFlash() {
		layDetailEvent = (LinearLayout) mViewFlipper
				.findViewById(R.id.layDetailEvent);
		imgFlash = (ImageView) mViewFlipper.findViewById(R.id.imgFlash);
		countDownClock = (CountDownClock) mViewFlipper
				.findViewById(R.id.countDownClock);
		txtDescription = (TextView) mViewFlipper
				.findViewById(R.id.txtDescription);
		txtHotPrice = (TextView) mViewFlipper.findViewById(R.id.txtHotPrice);
		txtMediaPrice = (TextView) mViewFlipper
				.findViewById(R.id.txtMediaPrice);

	}

	/**
	 * Rebuilds the side menu from scratch: the old items are removed before initCategoryList adds
	 * one item per category.
	 */
	private void initSlideWidget(ArrayList<HomePageCategory> categoryList) {
		slidingLayout = (SlidingLayout) mViewFlipper
				.findViewById(R.id.slidingLayout);
		llMenu = (LinearLayout) mViewFlipper.findViewById(R.id.llMenu);
		llMenu.removeAllViews();
		mLstCategory = (ScrollView) mViewFlipper.findViewById(R.id.menuList);
		initCategoryList(categoryList);
		productsGridView = (GridView) mViewFlipper
				.findViewById(R.id.contentGrid);
	}

	/**
	 * The item at size / 2 starts highlighted, e.g. index 2 of 5 categories or index 1 of 2; this
	 * matches the category whose products refreshSlideWidget first puts in the grid. Each item's
	 * tag is its index, which the click listener uses to find its category. IV keeps the hover
	 * image of the highlighted item.
	 */
	private void initCategoryList(ArrayList<HomePageCategory> categoryList) {
		for (int i = 0; i < categoryList.size(); i++) {
			HomepageCategoryListItemView mHomepageCategoryItemView = new HomepageCategoryListItemView(
					mContext);
			mHomepageCategoryItemView.mTxtContent.setText(categoryList.get(i)
					.getCategoryName());
			mHomepageCategoryItemView.setTag(i);
			mHomepageCategoryItemView.setOnClickListener(itemClickListener);
			if (i == categoryList.size() / 2) {
				mHomepageCategoryItemView
						.setBackgroundResource(R.drawable.image_classification_bg_down);
				mHomepageCategoryItemView.imgHover.setVisibility(View.VISIBLE);
				IV = mHomepageCategoryItemView.imgHover;
			} else
				mHomepageCategoryItemView
						.setBackgroundResource(R.drawable.image_classification_bg);
			llMenu.addView(mHomepageCategoryItemView);
		}
	}

	/**
	 * Ignored while the menu is sliding or its left view is hidden. Otherwise it marks the layout
	 * as sliding, unhighlights every other item except the filler tagged -1, highlights the
	 * clicked item and shows that category's products in the grid with a new adapter.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (SlidingLayout.isSliding || !SlidingLayout.isLeftViewVisible) {
				return;
			}
			SlidingLayout.isSliding = true;
			HomepageCategoryListItemView mHomepageCategoryListItemView = (HomepageCategoryListItemView) v;
			IV = mHomepageCategoryListItemView.imgHover;
			ArrayList<HomePageCategory> homePageCategory = mHomePageResponse
					.getHomePageCategory();
			int currentPosition = (Integer) v.getTag();
			for (int i = 0; i < llMenu.getChildCount(); i++) {
				if (currentPosition == i)
					continue;

				// The filler item added by refreshSlideWidget carries tag -1 and is not a
				// category, so its background is left alone.
				if ((Integer) llMenu.getChildAt(i).getTag() == -1)
					continue;

				HomepageCategoryListItemView item = (HomepageCategoryListItemView) llMenu
						.getChildAt(i);
				item.setBackgroundResource(R.drawable.image_classification_bg);
				item.imgHover.setVisibility(View.INVISIBLE);
			}

			mHomepageCategoryListItemView
					.setBackgroundResource(R.drawable.image_classification_bg_down);
			mHomepageCategoryListItemView.imgHover
					.setVisibility(View.VISIBLE);
			mHomepageCategoryListItemView.imgHover
					.setBackgroundResource(R.drawable.image_classification_bg_arrow_left);
			products = homePageCategory.get(currentPosition)
					.getmProducts();
			mHomepageGridAdapter = new HomepageGridAdapter(mContext, products);
			productsGridView.setAdapter(mHomepageGridAdapter);
			mHomepageGridAdapter.notifyDataSetChanged();
			SlidingLayout.isDragging = false;
		}
	};

	// 部分初始化
	public void initData() {
		// Ad animation is turned back on only by a successful reply that carries ad strings.
		shouldAnimate = false;
		if (NetUtil.isNetworkConnected(mContext)) {
			// A pull-down refresh has its own indicator, so the loading dialog and progress bar
			// appear only for a plain load.
			if(!HomePageActivity.isRefresh)
			{
				mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				progressBar.setVisibility(View.VISIBLE);
			}
			String url = "http://mall.example/index.php/openapi/mobile.goods.goods/get_index_information";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType",shopType+"");
			params.put("SpecialTermList",
					StaticImageResolveUtil.getPromotionJson());
			// The reply, or an error code, comes back to mGHandler.
			NetUtil.getNetInfoByPost(url, params, mGHandler);
			Log.d("ZHLS","首页入参"+params.toString());
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		}
		// The subject list and its adapter are recreated on every call, whether or not a request
		// was sent.
		mSubjectList = new ArrayList<Subject>();
		mSubjectAdapter = new SubjectAdapter(mContext, mSubjectList);
	}

	/**
	 * Starts at most one polling thread. While mAutoScroll stays true it sleeps 7 seconds, then
	 * sends SCROLL to mGHandler unless mOnTouch is set. An interrupt only shortens that wait.
	 */
	public void startAutoScroll() {
		mOnTouch = false;
		if (t == null || !t.isAlive()) {
			t = new Thread() {
				@Override
				public void run() {
					while (mAutoScroll) {
						try {
							Thread.sleep(7000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (!mOnTouch) {
							mGHandler.sendEmptyMessage(SCROLL);
						}
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Must run after adStrings is set from the reply, because its ending reads adStrings.
	 */
	private void refreshSlideWidget() {

		initSlideWidget(mHomePageResponse.getHomePageCategory());
		ArrayList<HomePageCategory> homePageCategory = mHomePageResponse
				.getHomePageCategory();
		if (homePageCategory.size() > 0) {
			// The grid starts on the middle category, index size / 2, the same one
			// initCategoryList highlights.
			products = homePageCategory.get(
					mHomePageResponse.getHomePageCategory().size() / 2)
					.getmProducts();
			mHomepageGridAdapter = new HomepageGridAdapter(mContext,
					products);
			productsGridView.setAdapter(mHomepageGridAdapter);
			View listItem;
			int totalHeight = 0;
			// measure(0, 0) passes UNSPECIFIED specs, so each menu item reports its natural
			// height, and the sum is the menu's own height.
			for (int i = 0; i < llMenu.getChildCount(); i++) {
				listItem = llMenu.getChildAt(i);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			int oldTotalHeight = totalHeight;
			totalHeight = calcSlideAreaHeight(totalHeight, homePageCategory);
			// When the tallest grid needs more room than the menu items, a blank item tagged -1
			// fills the gap so the menu matches the grid. Off phone the filler is 50 pixels
			// shorter.
			if (oldTotalHeight < totalHeight) {
				HomepageCategoryListItemView mHomepageCategoryItemView = new HomepageCategoryListItemView(
						mContext);
				if (Commons.IsPhone) {
					mHomepageCategoryItemView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, totalHeight
									- oldTotalHeight));

				} else {
					mHomepageCategoryItemView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, totalHeight
									- oldTotalHeight - 50));
				}
				mHomepageCategoryItemView
						.setBackgroundResource(R.drawable.image_classification_bg);
				mHomepageCategoryItemView.setTag(-1);
				llMenu.addView(mHomepageCategoryItemView);
			}
			// The menu is given the larger of the two heights computed above.
			ViewGroup.LayoutParams paramsMenu = llMenu.getLayoutParams();
			paramsMenu.height = totalHeight;
			llMenu.setLayoutParams(paramsMenu);
			slidingLayout.scrollToLeftLayout();
			slidingLayout.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
		}

		// With no ad strings the ad bar is left as it is. onAnimate reads index 0 as well, so such a
		// reply also leaves shouldAnimate false and a resume does not animate.
		if (adStrings.size() > 0) {
			adText.setText(adStrings.get(0));
			onAnimate();
		}

	}

	/**
	 * Needs a non-empty category list, since it reads the entry at index. Returns the larger of
	 * the menu height and the grid height, where the grid places 3 products per row.
	 */
	private int calcSlideAreaHeight(int totalHeight,
			ArrayList<HomePageCategory> homePageCategory) {
		int gridItemHeight;
		// Row height is a third of the width plus a margin that shrinks on wider screens; at width
		// 480 a row is 160 + 15 = 175 pixels.
		if (Commons.DeviceWidth < 320) {
			gridItemHeight = (Commons.DeviceWidth / 3) + 40;
		} else if (Commons.DeviceWidth < 480) {
			gridItemHeight = (Commons.DeviceWidth / 3) + 20;
		} else if (Commons.DeviceWidth < 720) {
			gridItemHeight = (Commons.DeviceWidth / 3) + 15;
		} else {
			gridItemHeight = (Commons.DeviceWidth / 3) + 10;
		}
		int index = 0;
		// index ends at the last position whose product count is greater than the count just
		// before it, or 0 if no count rises. Counts 5, 2, 7, 3 give index 2, and so do counts 9,
		// 2, 3.
		for (int i = 0; i < homePageCategory.size() - 1; i++) {
			if (homePageCategory.get(i).getmProducts().size() < homePageCategory
					.get(i + 1).getmProducts().size()) {
				index = i + 1;
			}
		}
		int count = homePageCategory.get(index).getmProducts().size();
		int gridViewHeight = 0;
		// One row per 3 products, up to 4 rows; for example, 7 products take 3 rows, which is 525
		// pixels at width 480. Counts above 12 match no branch and leave the grid height at 0.
		if (count == 0) {
			gridViewHeight = 0;
		} else if (count <= 3) {
			gridViewHeight = gridItemHeight;
		} else if (count <= 6) {
			gridViewHeight = gridItemHeight * 2;
		} else if (count <= 9) {
			gridViewHeight = gridItemHeight * 3;
		} else if (count <= 12) {
			gridViewHeight = gridItemHeight * 4;
		}

		if (totalHeight < gridViewHeight) {
			totalHeight = gridViewHeight;
		}
		return totalHeight;
	}

	private void refreshDatas() {
		// The dot row is cleared on every refresh and rebuilt only when subjects are present.
		layout.removeAllViews();
		ArrayList<Subject> subjects = mHomePageResponse.getSubjects();
		// Runs before the subjects are read so their image URLs are resolved first.
		StaticImageResolveUtil.resolvePromotionUrls("Promotion", subjects, 480);
		if (subjects != null && subjects.size() != 0) {
			int size = subjects.size();
			mImages.clear();
			for (int i = 0; i < size; i++) {
				mImages.add(subjects.get(i).getmSubjectImgUrl());
			}
			// Page views and the adapter are built again when the number of subjects changes, and
			// the pager then starts again at its first page. Other refreshes update mImages in place.
			if (mViews == null || mViews.size() != mImages.size()) {
				currentItem = 0;
				myPageChangeListener.oldPosition = 0;
				myAdapter = null;
				mViews = new ArrayList<View>();
				for (int i = 0; i < mImages.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							Commons.DeviceWidth,
							Commons.DeviceWidth * 175 / 480));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 自动拉伸以适应空间
					mViews.add(imageView);
				}
			}
			// myAdapter only marks that the pager already has an adapter for the current page
			// views; it is reset to null whenever those views are rebuilt.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(mContext, mViews, mImages);
				viewPager.setAdapter(new MyAdapter(mContext, mViews, mImages));
			}
			int dotCount = mImages.size();
			if (dotCount > 0) {
				// Each dot is 10 by 10 pixels. The first has only a 10-pixel right margin and the
				// rest have 10 pixels on both sides, so neighbouring dots sit 20 pixels apart.
				mImgDots = new ImageView[dotCount];
				for (int i = 0; i < dotCount; i++) {
					if (mImgDots[i] == null) {
						mImgDots[i] = new ImageView(mContext);
					}
					mImgDots[i].setBackgroundResource(R.drawable.image_home_slide_spot);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
					if (i == 0) {
						layoutParams.setMargins(0, 0, 10, 0);
					} else {
						layoutParams.setMargins(10, 0, 10, 0);
					}
					layout.addView(mImgDots[i], layoutParams);
				}
				// currentItem is below the new dot count: it went back to 0 if the count changed.
				mImgDots[currentItem].setBackgroundResource(R.drawable.image_home_slide_spot_current);
			}
			// Starts the automatic turn if it is not already running, then hides the progress bar
			// once the banner has content.
			startScroll();
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flash-sale entries send SHOW_LIMIT_BUY with the entry's index as obj, and the detail block
	 * sends 0. The order, coupon and favorite entries send a user who is not logged in to
	 * LoginActivity with a LOGIN_N_GOTO target and the customer-center request code; a logged-in
	 * user opens the screen directly.
	 */
	private View.OnClickListener onClickListenerFlashNNewNHot = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.flashSaleLayout1:
				Message message1 = mHandler.obtainMessage();
				message1.what = Commons.SHOW_LIMIT_BUY;
				message1.obj = 0;
				mHandler.sendMessage(message1);
				break;
			case R.id.flashSaleLayout2:
				Message message2 = mHandler.obtainMessage();
				message2.what = Commons.SHOW_LIMIT_BUY;
				message2.obj = 1;
				mHandler.sendMessage(message2);
				break;
			case R.id.flashSaleLayout3:
				Message message3 = mHandler.obtainMessage();
				message3.what = Commons.SHOW_LIMIT_BUY;
				message3.obj = 2;
				mHandler.sendMessage(message3);
				break;
			case R.id.layDetailEvent: {
				Message message = mHandler.obtainMessage();
				message.what = Commons.SHOW_LIMIT_BUY;
				message.obj = 0;
				mHandler.sendMessage(message);
				break;
			}
			case R.id.llNew:
				mHandler.sendEmptyMessage(Commons.SHOW_NEW_PRODUCTS_RECOMMEND);
				break;
			case R.id.llHot:
				mHandler.sendEmptyMessage(Commons.SHOW_HOT_RECOMMEND);
				break;
			case R.id.btnMyOrderEpp:
				isQuickEntranceClicked = true;
				if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("loginCode", Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE);
					intent.putExtra("LOGIN_N_GOTO", Commons.GOTO_MY_ORDERS);
					mContext.startActivity(intent);
				} else
					mContext.startActivity(new Intent(mContext,
							MyOrdersActivity.class));
				break;
			case R.id.btnCategoryEpp:
				TabBarActivity.setCategoryPage();
				break;
			case R.id.btnBarcode:
				isQuickEntranceClicked = true;
				if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("loginCode", Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE);
					intent.putExtra("LOGIN_N_GOTO", Commons.GOTO_MY_COUPONS);
					mContext.startActivity(intent);
				} else
					mContext.startActivity(new Intent(mContext,
						CustomerCenterMyCoupon.class));
				break;
			case R.id.btnFeedBack:
				mContext.startActivity(new Intent(mContext,UsingreflectActivity.class));
				break;
			case R.id.btnFavoriteEpp:
				if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("loginCode", Commons.SHOW_CUSTOMERCENTER_ACTIVITY_REQUESTCODE);
					intent.putExtra("LOGIN_N_GOTO", Commons.GOTO_MY_FAVORITE);
					mContext.startActivity(intent);
				} else
					mContext.startActivity(new Intent(mContext,
						CustomerCenterMyFavoriteActivity.class));
				break;
			case R.id.btnHistoryEpp:
				mContext.startActivity(new Intent(mContext,
						HomePageViewHistoryActivity.class));
				break;
			}
		}
	};

	/**
	 * Network replies are delivered here, on the thread whose looper this handler was created on,
	 * so the handling code writes to the page's views from that thread.
	 */
	Handler mGHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				// The reply is parsed into the shared HomePageResponse instance, so its earlier
				// content is replaced before the code is checked.
				JsonParser.parserHomePageResponse(mHomePageResponse,
						(String) msg.obj);
				Log.d("ZHLS","首页返回："+(String)msg.obj);
				// Only a parsed code of 201 refreshes the page. Any other code still dismisses the
				// loading dialog and ends a pending pull refresh.
				if (201 == mHomePageResponse.mCode) {
					shouldAnimate = mHomePageResponse.getAdStrings().size() > 0;
					finished = true;
					bannerInfoGot = true;

					// adStrings must be set before refreshSlideWidget, which reads it at its end.
					adStrings = mHomePageResponse.getAdStrings();
					refreshSlideWidget();
					refreshDatas();
					refreshFlashSale();
				}
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				progressBar.setVisibility(View.INVISIBLE);
				// Ends the pull-down refresh and clears isRefresh, so the next load shows the
				// loading dialog again.
				if(HomePageActivity.isRefresh)
				{
					HomePageActivity.outScrollView.onRefreshComplete();
					HomePageActivity.isRefresh=!HomePageActivity.isRefresh;
				}
				break;
			// Each failure branch hides the loading dialog and progress bar and shows a message
			// for that failure.
			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				mDragRefreshHandler.sendEmptyMessage(Commons.DRAG_REFRESH_TIMEOUT);
				break;
			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				mDragRefreshHandler.sendEmptyMessage(Commons.DRAG_REFRESH_TIMEOUT);
				break;
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(mContext,
						mContext.getString(R.string.time_out), Toast.LENGTH_LONG)
						.show();
				// A failure notifies the drag-refresh handler with code 105 to close a pull's header.
				mDragRefreshHandler.sendEmptyMessage(Commons.DRAG_REFRESH_TIMEOUT);
				break;
			}

		}

	};

	/**
	 * Only the first flash-sale entry fills the single detail block; entries after the first match
	 * no case in the switch.
	 */
	private void refreshFlashSale() {
		ArrayList<FlashSaleModel> flashSaleModels = mHomePageResponse
				.getFlashSaleModels();
		int size = flashSaleModels.size();
		if (size > 0) {
			FlashSaleModel flashSaleModel;
			for (int i = 0; i < size; i++) {
				switch (i) {
				case 0:
					flashSaleModel = flashSaleModels.get(i);
					ImageBank.getInstance().setImage(
							flashSaleModel.getUrlString(), imgFlash,
							String.valueOf(i), 145, 110, 5, 0);
					txtDescription.setText(flashSaleModel.getProductIntro());
					txtHotPrice.setText(flashSaleModel.getProductFlashPrice());
					txtMediaPrice.setText(flashSaleModel.getMediaPrice());
					countDownClock.setEndTime(flashSaleModel.getCountDownTime());
					timeInternal = System.currentTimeMillis();
					layDetailEvent.setOnClickListener(onClickListenerFlashNNewNHot);
					break;
				}

			}
		}
	}

	private void refreshNewNHot() {
		ArrayList<NewNHotRecommendModel> newModels = mHomePageResponse
				.getNewRecommendModels();
		NewNHotRecommendModel newModel;
		int size = newModels.size();
		if (size > 0) {
			newModel = newModels.get(0);
			ImageBank.getInstance().setImage(newModel.getUrlString(), imgNew,
					145, 110, 5, 0);
			txtNewName.setText(newModel.getProductName());
			txtNewPrice.setText(String.format(
					mContext.getString(R.string.homepage_member_price),
					newModel.getVipPrice() + ""));

		} else {
			ImageBank.getInstance().setImage("", imgNew, String.valueOf(1), 66,
					66, 5, 0);
			txtNewName.setText("假数据".concat("新品"));
			txtNewPrice
					.setText(String.format(
							mContext.getString(R.string.homepage_member_price),
							1000));
		}
		ArrayList<NewNHotRecommendModel> hotModels = mHomePageResponse
				.getHotRecommendModels();
		size = hotModels.size();
		if (size > 0) {
			newModel = hotModels.get(0);
			ImageBank.getInstance().setImage(newModel.getUrlString(), imgHot,
					128, 96, 5, 0);
			txtHotName.setText(newModel.getProductName());
			txtHotPrice.setText(String.format(
					mContext.getString(R.string.homepage_member_price),
					newModel.getVipPrice() + ""));
		} else {
			ImageBank.getInstance()
					.setImage("", imgHot, String.valueOf(2), 66, 66, 5, 0);
			txtHotName.setText("假数据".concat("热门"));
			txtHotPrice.setText(String.format(
					mContext.getString(R.string.homepage_member_price), 1000));
		}
		llNew.setOnClickListener(onClickListenerFlashNNewNHot);
		llHot.setOnClickListener(onClickListenerFlashNNewNHot);
	}

	/**
	 * Moves the highlighted dot from the previous page to the selected one and records the page as
	 * currentItem. Before any dots exist it ignores the event, so currentItem keeps its value.
	 * refreshDatas resets oldPosition to 0 when the pages are rebuilt.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int arg0) {
			if (mImgDots != null && mImgDots.length > 0) {
				currentItem = arg0;
				mImgDots[oldPosition]
						.setBackgroundResource(R.drawable.image_home_slide_spot);
				mImgDots[arg0]
						.setBackgroundResource(R.drawable.image_home_slide_spot_current);
				oldPosition = arg0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * 定义轮播图的适配器
	 */
	private class MyAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<View> mAdapterViews;
		private ArrayList<String> mImageIds;
		private int[] mImages;

		/**
		 * Stores the given list references, so later changes made to mImages by refreshDatas show
		 * on pages instantiated afterwards. The assignment to mInflater sets the enclosing class's
		 * field.
		 */
		public MyAdapter(Context aContext, ArrayList<View> aViews,
				ArrayList<String> aIds) {
			mContext = aContext;
			mAdapterViews = aViews;
			mImageIds = aIds;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * One page per prepared view.
		 */
		@Override
		public int getCount() {
			return mAdapterViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mAdapterViews.get(arg1));
		}

		/**
		 * Shows the prepared view for the position, tagged with that position, and loads its URL
		 * through ImageBank at banner size; an empty URL list loads "". The view is added at index
		 * 0 of the pager and returned as the key that isViewFromObject and destroyItem use.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			View v = mAdapterViews.get(arg1);
			ImageView iv = (ImageView) v;
			iv.setTag(arg1);// 设置tag
			if ((mImageIds) != null) {// 从服务器读取图片
				String imgUrl = "";
				if (mImageIds.size() != 0) {
					imgUrl = mImageIds.get(arg1);
				}
				ImageBank.getInstance().setImage(imgUrl, iv, arg1 + "",
						Commons.DeviceWidth, Commons.DeviceWidth * 175 / 480,
						0, 0);
			} else {// 从本地读取图片
				iv.setBackgroundResource(mImages[arg1]);
			}
			((ViewPager) arg0).addView(mAdapterViews.get(arg1), 0);
			return mAdapterViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	}

	// 启动轮播

	public static boolean mAutoScroll = true;
	/**
	 * Index of the banner page on screen. MyPageChangeListener writes it on the UI thread and
	 * ScrollTask writes it on the executor thread.
	 */
	private int currentItem = 0;

	/**
	 * Advances with wrap-around, so with 4 pages, 3 becomes 0, and posts to handler to show the
	 * new page. It does nothing before the page views exist.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			if (viewPager != null && mViews != null && mViews.size() > 0) {
				synchronized (viewPager) {
					currentItem = (currentItem + 1) % mViews.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * 进入轮播,首先启动轮播
	 */
	public void startScroll() {
		// The first turn comes 10 seconds after start, then one every 10 seconds. A new executor
		// is created each time because stopScroll shuts the previous one down, and a shut-down
		// executor cannot take new tasks.
		if (!isScrolling) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10,
					10, TimeUnit.SECONDS);
			isScrolling = true;
		}

	}

	/**
	 * 停止轮播
	 */
	public void stopScroll() {
		// shutdown keeps further runs from starting; a turn already running can still post its
		// page change.
		if (scheduledExecutorService != null && isScrolling) {
			scheduledExecutorService.shutdown();
			isScrolling = false;
		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	private ArrayList<Product> zhuanzhi(ArrayList<Product> list) {
		ArrayList<Product> resultList = new ArrayList<Product>();

		Product[][] resultArr = new Product[3][3];
		resultArr[0][0] = list.get(0);
		System.out.println("数组：i=0j=0:" + resultArr[0][0].getProductName());
		int i = 0;
		for (int j = 1; j < list.size(); j++) {
			int test = j % 3;
			if (test != 0) {
				resultArr[i][test] = list.get(j);
				System.out.println("数组：i=" + i + "j=" + test + ":"
						+ resultArr[i][test].getProductName());
			} else {
				resultArr[++i][test] = list.get(j);
				System.out.println("数组：i=" + i + "j=" + test + ":"
						+ resultArr[i][test].getProductName());
			}
		}

		for (int q = 0; q < 3; q++) {
			for (int k = 0; k < 3; k++) {

				resultList.add(resultArr[k][q]);
			}
		}

		return resultList;
	}
	/**
	 * Ad lines from the last successful reply, shown one after another by onAnimate.
	 */
	ArrayList<String> adStrings;
	private boolean enableRefresh;
	/**
	 * Swaps the ad text once per flip, as soon as the animation passes halfway, using the index
	 * that mAnimationHandler has already advanced. Clearing enableRefresh keeps later frames from
	 * setting it again.
	 */
	@Override
	public void interpolatedTime(float arg0) {
		if(enableRefresh) {
			if (arg0>0.5) {
				if (index<adStrings.size()&&index>-1) {
					adText.setText(adStrings.get(index));
				}
				enableRefresh = false;
			}
		}
		
	}
	private Timer timer;
	private TimerTask task;
	private int i = 0;
	private int index = 0;
	/**
	 * Stops the ad ticker; either reference may still be null if onAnimate never ran.
	 */
	public void cancelTask(){
		if (timer!=null) {
			timer.cancel();
		}
		if (task!=null) {

			task.cancel();
		}
	}
	public static TextView adText;
	public boolean shouldAnimate = false;
	/**
	 * Needs at least one ad string. It shows the first string, makes the ad bar visible and
	 * replaces any previous timer with one firing every 5 seconds after a 5-second delay. The
	 * timer task posts to mAnimationHandler only while index is below the string count.
	 */
	public void onAnimate() {
		index = 0;
		adText.setText(adStrings.get(index));
		System.out.println("onAnimate");
		llAD.setVisibility(View.VISIBLE);
		
		task = new TimerTask() {
			public void run() {
				if(index<adStrings.size()){
					System.out.println(" run index = " + index);
					Message message = new Message();
					message.what = index;
					mAnimationHandler.sendMessage(message);
				}
				

			}	
		};
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(task, 5000, 5000);
	}

	private Handler mAnimationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (index<adStrings.size()-1) {
				rotate();
			}else{
				disappear();
			}
			index ++;
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs after the last ad line; the bar fades over 3 seconds.
	 */
	private void disappear() {
		// 结束后不恢复透明度
		mAnimationAlpha = new AlphaAnimation(1, 0);
		mAnimationAlpha.setDuration(3000);
		mAnimationAlpha.setFillAfter(true);
		llAD.startAnimation(mAnimationAlpha);
	}
	private void appear() {
		// 结束后不恢复透明度
		mAnimationAlpha = new AlphaAnimation(0, 1);
		mAnimationAlpha.setDuration(1000);
		mAnimationAlpha.setFillAfter(true);
		llAD.startAnimation(mAnimationAlpha);
	}
	/**
	 * Flips adText around its centre point. Setting enableRefresh arms interpolatedTime to replace
	 * the text once during this flip.
	 */
	private void rotate() {
		enableRefresh = true;
		final float cX = (float) (adText.getWidth() / 2.0);
		final float cY = (float) (adText.getHeight() / 2.0);
		RotateAnimation rotateAnim;
		rotateAnim = new RotateAnimation(cX, cY, true);

		if (rotateAnim != null) {
			rotateAnim.setInterpolatedTimeListener(this);
			rotateAnim.setFillAfter(true);
			adText.startAnimation(rotateAnim);
		}
	}
	
}
