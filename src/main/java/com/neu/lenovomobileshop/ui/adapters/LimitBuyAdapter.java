/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding and removing them as pages come and
 * go. For the limit-buy page type it restarts each page's countdown with the time left now, using
 * the fetch timestamp kept in HomePageLimitBuy.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.neu.lenovomobileshop.ui.HomePageLimitBuy;
import com.neu.lenovomobileshop.ui.itemviews.LimitBuyItemView;

import java.util.ArrayList;

public class LimitBuyAdapter extends PagerAdapter {

	public static final int LIMIT_BUY_PAGE = 0;
	public static final int OTHER_PAGE = 1;
	private ArrayList<View> mViews;
	/**
	 * LIMIT_BUY_PAGE or OTHER_PAGE; only LIMIT_BUY_PAGE triggers the countdown correction in
	 * instantiateItem.
	 */
	private int mTag;
	public LimitBuyAdapter(Context aContext, ArrayList<View> aViews, int tag) {
		
		mViews = aViews;
		mTag=tag;
	
	}

	@Override
	public int getCount() {
		
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.d("ZHLS","instantiateItem");
		if(mTag==LIMIT_BUY_PAGE && HomePageLimitBuy.gotPanicTime!=0){
			LimitBuyItemView view = (LimitBuyItemView)mViews.get(position);
			if(view!=null){
				long d=System.currentTimeMillis()-HomePageLimitBuy.gotPanicTime;	
				// The view's tag holds the milliseconds left when the data was fetched, and
				// subtracting the time since then gives what is left now, e.g. a tag of 60000
				// fetched 15000 ms ago gives 45000.
				long time = (Long) view.getTag()-d;
				view.mLimitTime.setEndTime(time);
			}
			
		}
		ViewPager pViewPager = (ViewPager) container;
		pViewPager.addView(mViews.get(position), 0);
		return mViews.get(position);
	}
}
