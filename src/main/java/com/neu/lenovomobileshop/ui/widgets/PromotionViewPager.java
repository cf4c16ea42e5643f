/*
 * Shows Promotion items as pages of a support ViewPager, three per page, with dot indicators when
 * there is more than one page. creatWidget stores the items and handler, inflates the layout and
 * calls fillDatas; creatWidget4Detail first wraps image URLs into Promotion objects. fillDatas
 * splits the items into pages, builds one item view per page and hands the views to a
 * LimitBuyAdapter. A click sends the image's Promotion to the handler and moves a green highlight
 * to it. A layout listener keeps the pager's height matched to its current page.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.HomePagePromotionDetail;
import com.neu.lenovomobileshop.ui.adapters.LimitBuyAdapter;
import com.neu.lenovomobileshop.ui.itemviews.HomePagePromotionItemView;

import java.util.ArrayList;

public class PromotionViewPager extends LinearLayout {
	
	private android.support.v4.view.ViewPager mViewPager;
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	private ImageView[] mImgDots;
	/**
	 * Items in order, so page i holds items 3i to 3i+2; initItemViews depends on this order when
	 * it counts a running position.
	 */
	private ArrayList<Promotion> mAryProducts;
	//保存分屏后每屏的数据,没个数据为当前屏所有的数据集合,
	private ArrayList<ArrayList<Promotion>> mAryPerView;
	private ArrayList<View> mViews;
	private LimitBuyAdapter mLimitBuyAdapter;

	/**
	 * Dot indexes of the selected page and of the previous one, used to swap their backgrounds.
	 */
	private int mDotPosition;
	private int mPreDotPosition;
	
	private Handler mHandler;
	private View mView;

	private LinearLayout mDots;

	/**
	 * Items per page; initItemViews fills image slots 0 to 2 only.
	 */
	private int mEachScreenCounts=3;
	private int mTotalCounts;
	
	public PromotionViewPager(Context context, ArrayList<View> aViews) {
		super(context);
	}
	
	public PromotionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void creatWidget(Context aContext, ArrayList<Promotion> aProducts,Handler aHandler) {
		mContext = aContext;
		mAryProducts=aProducts;
		mTotalCounts=mAryProducts.size();
		mHandler = aHandler;
		
		initComponent();
		fillDatas();
	}

	
	public void creatWidget4Detail(Context aContext, ArrayList<String> urls,Handler aHandler) {
		mContext = aContext;
		int size=urls.size();
		// With an empty list, nothing is inflated and the handler is not stored.
		if (size>0) {
			mAryProducts =new ArrayList<Promotion>();
			for (int i = 0; i < size; i++) {
				Promotion product=new Promotion();
				product.setPicUrl(urls.get(i));
				mAryProducts.add(product);
			}
			mTotalCounts=mAryProducts.size();
			mHandler = aHandler;
			initComponent();
			fillDatas();
		}
	}
	private void initComponent() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this attaches the pager and the dot container as children of this layout.
		mInflater.inflate(R.layout.promotion_viewpager, this);
		mViewPager = (android.support.v4.view.ViewPager) findViewById(R.id.view_pager);

		mDots = (LinearLayout) findViewById(R.id.layPromotionDots);
		
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewPagerContentWrapper(mViewPager));
		// Dots exist only when items fill more than one page, so the listener that recolours them
		// is registered only then.
		if (mTotalCounts>mEachScreenCounts) {
			mViewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					Log.d("ZHLS", "onPageSelected - " + position);
					// The modulo keeps the index inside mImgDots, which has one dot per page.
					mDotPosition=position%mViews.size();
					mImgDots[mDotPosition].setBackgroundResource(R.drawable.banner_tab_selected);
					if (mDotPosition!=mPreDotPosition) {
						mImgDots[mPreDotPosition].setBackgroundResource(R.drawable.banner_tab_unselected);					
					}
					mPreDotPosition=mDotPosition;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					Log.d("ZHLS", "onPageScrolled - " + position);					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					Log.d("ZHLS", "onPageScrollStateChanged - " + state);
				}
			});			
		}
	}

	public void fillDatas() {
		if (mAryPerView==null) {
			mAryPerView=new ArrayList<ArrayList<Promotion>>();
		}
		if (mViews==null) {
			mViews=new ArrayList<View>();			
		}
		// A second fill drops the pages and views of the previous one.
		mAryPerView.clear();
		mViews.clear();

		rebuildDatas();
		
		initItemViews();
		
		mLimitBuyAdapter = new LimitBuyAdapter(mContext, mViews,LimitBuyAdapter.OTHER_PAGE);
		
		mViewPager.setAdapter(mLimitBuyAdapter);
		mViewPager.setCurrentItem(0);
		
		// Dots are built only on the first fill, each 320 / num + 1 pixels wide; 2 pages give 161.
		if (mTotalCounts>mEachScreenCounts&&mImgDots==null) {
			final int num = mViews.size();
			mImgDots = new ImageView[num];
			for (int i = 0; i < num; i++) {
				if (mImgDots[i] == null) {
					mImgDots[i] = new ImageView(mContext);
				}
				mImgDots[i].setBackgroundResource(R.drawable.banner_tab_unselected);
				mDots.addView(mImgDots[i], new LinearLayout.LayoutParams(
						320 / num + 1, LayoutParams.WRAP_CONTENT));
			}
			
			mImgDots[0].setBackgroundResource(R.drawable.banner_tab_selected);
		}
	}
	/**
	 * 把数据平均放置到每一个布局中,每个ArrayList<Promotion>放置固定个数的元素
	 */
	private void rebuildDatas() {
		
		int mCountsList;
		int persistent=0;
		// Rounds up, so 7 items give 7 / 3 + 1 = 3 pages holding 3, 3 and 1 items.
		if (mTotalCounts%mEachScreenCounts==0) {
			mCountsList=mTotalCounts/mEachScreenCounts;
		}else {
			mCountsList=mTotalCounts/mEachScreenCounts+1;
		}
		for (int i = 0; i < mCountsList; i++) {
			ArrayList<Promotion> tempArrayList = new ArrayList<Promotion>();
			for (int j = 0; j < mEachScreenCounts; j++) {
				if (persistent<mTotalCounts) {
					tempArrayList.add(mAryProducts.get(persistent));
					persistent++;					
				}else {
					break;
				}
			}
			mAryPerView.add(tempArrayList);
		}
	}

	/**
	 * 实例化布局中的itemView,并设置其中的点击事件
	 */
	private void initItemViews() {
		int countPerList=0;
		int mCountsList=0;
		// position runs across all pages, so mAryProducts.get(position) is the same item as
		// tempArrayList.get(j).
		int position=-1;
		countPerList = mAryPerView.size();
		for (int i = 0; i < countPerList; i++) {
			ArrayList<Promotion> tempArrayList = mAryPerView.get(i);
			mCountsList=tempArrayList.size();
			Log.d("ZHLS", "每个数据的元素个数---"+mCountsList);
			HomePagePromotionItemView mItemView=new HomePagePromotionItemView(mContext);
			
			for (int j = 0; j < mCountsList; j++) {
				position++;
				switch (j) {
				case 0:
					ImageBank.getInstance().setImage(mAryProducts.get(position).getPicUrl(), mItemView.mImgIcon,
							String.valueOf(position),145, 110, 5, 0);
					
					Promotion product=tempArrayList.get(j);
					mItemView.mImgIcon.setTag(product);
					mItemView.mImgIcon.setOnClickListener(onClickListener);
					// The first page's first image starts highlighted, and its Promotion goes to
					// the handler with what left at 0, before any click.
					if (i==0) {
						mView=mItemView.mImgIcon;
						mView.setBackgroundColor(Color.GREEN);
						
						Message msg = new Message();
						msg.obj=product;
						mHandler.sendMessage(msg);
					}
					break;
				case 1:
					ImageBank.getInstance().setImage(mAryProducts.get(position).getPicUrl(), mItemView.mImgIcon2,
							String.valueOf(position),145, 110, 5, 0);
					mItemView.mImgIcon2.setTag(tempArrayList.get(j));
					mItemView.mImgIcon2.setOnClickListener(onClickListener);
					break;
				case 2:
					ImageBank.getInstance().setImage(mAryProducts.get(position).getPicUrl(), mItemView.mImgIcon3,
							String.valueOf(position),145, 110, 5, 0);
					mItemView.mImgIcon3.setTag(tempArrayList.get(j));
					mItemView.mImgIcon3.setOnClickListener(onClickListener);
					break;
				}
				
			}
			mViews.add(mItemView);
		}
	}

	android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// mView must already have been set by initItemViews. A click on the highlighted image
			// still resends its Promotion.
			if (mHandler!=null) {
				if (!mView.equals(v)) {
					mView.setBackgroundColor(Color.WHITE);
					mView=v;
					mView.setBackgroundColor(Color.GREEN);
				}
				
				// Unlike the first message, this one carries REFRESH_GIFTS as what.
				Message msg = new Message();
				msg.what = HomePagePromotionDetail.REFRESH_GIFTS;
				msg.obj=v.getTag();
				mHandler.sendMessage(msg);			
			}
		}
	};

	// 控制viewpager紧凑自适应高度
	private class ViewPagerContentWrapper implements
			ViewTreeObserver.OnGlobalLayoutListener {
		private android.support.v4.view.ViewPager mViewPager;

		public ViewPagerContentWrapper(android.support.v4.view.ViewPager viewPager) {
			mViewPager = viewPager;
		}

		@Override
		public void onGlobalLayout() {
			check(mViewPager.getCurrentItem());
		}

		/**
		 * When the first child of the page's ViewGroup differs in height from the pager, the pager
		 * takes that height.
		 */
		private void check(int position) {
			ViewGroup vg = (ViewGroup) mViewPager.getChildAt(position);
			View view = vg == null ? null : vg.getChildAt(0);
			if (view != null) {
				int i = view.getHeight();
				if (i != mViewPager.getHeight()) {
					resize(i);
				}
			}
		}

		private void resize(int height) {
			// New layout params request another layout, which fires this listener again until the
			// heights match.
			mViewPager.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height));
		}
	}

}
