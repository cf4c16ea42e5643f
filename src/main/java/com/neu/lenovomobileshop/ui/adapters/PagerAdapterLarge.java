/*
 * Pages full-width promotion images in a ViewPager. Built from views and a URL list, each page's
 * image is downloaded off the UI thread by DownloadImageTask; built from resource ids, it inflates
 * one page per id and sets each image as a background. instantiateItem sizes the ImageView to the
 * screen width, fills it and adds the page, and destroyItem removes it again.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.widgets.CustomZoomViewLarge;
import com.neu.lenovomobileshop.ui.widgets.OmnidirectionalScrollView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class PagerAdapterLarge extends PagerAdapter {
    private ArrayList<String> mImageIds;
    private ArrayList<View> mViews;
    private int[] mImages;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mWidth;
    /**
     * Number of images: the URL count in the first constructor, which may differ from the number
     * of views, or the resource id count in the second.
     */
    private int mCount;	       
    private CustomZoomViewLarge mCustomZoomViewLarge;
    private OmnidirectionalScrollView mOmnidirectionalScrollView;
    private boolean refresh = true;
    public PagerAdapterLarge(Context aContext,ArrayList<View> views, ArrayList<String> aIds) {
        mContext = aContext;
        mViews = views;
        mImageIds = aIds;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        // mImages stays null here; a non-null mImageIds makes instantiateItem load by URL.
        mCount = mImageIds.size();
    }
    
    /**
     * Builds one page view per resource id, as the callers of the other constructor do.
     */
    public PagerAdapterLarge(Context aContext, int[] aIds) {
        mContext = aContext;
        // Leaves mImageIds null, which sends instantiateItem to the resource-id branch.
        mImages = aIds;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mCount = mImages.length;
        mViews = new ArrayList<View>();
        for (int i = 0; i < mCount; i++) {
            mViews.add(mInflater.inflate(R.layout.large_view_item, null));
        }
    }
    
    public int getCount() {
    	return mViews.size();
    }
    
    public boolean isViewFromObject(View view, Object object) {
    	return view == object;
    }
    
    public void destroyItem(View container, int position, Object object) {
    	ViewPager pViewPager = ((ViewPager) container);
    	pViewPager.removeView(mViews.get(position));
    }
    
    public Object instantiateItem(View container, int position) {
    	Log.d("ZHLS","instantiateItem");
    	// Wraps the position into the image count, e.g. position 5 with 3 images becomes 2; a
    	// count of 0 skips the modulo, which would otherwise divide by zero.
    	if (mCount != 0)
            position %= mCount;
    	ImageView iv = (ImageView) mViews.get(position).findViewById(R.id.imgPromotionItem);
        // Height keeps a 392:240 ratio to width, e.g. a 1080-pixel-wide screen gives 1080*240/392
        // = 661 with integer division.
        iv.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth*240/392));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mImageIds != null) {
			String imgUrl = "";
			if(mImageIds.size()!=0){
				imgUrl = mImageIds.get(position);
			}
			// The view must be set before execute because onPostExecute writes the result into it
			// on the UI thread.
			new DownloadImageTask().setView(iv).execute(imgUrl);
		} else {
			iv.setBackgroundResource(mImages[position]);
		}
    	ViewPager pViewPager = (ViewPager) container;
        pViewPager.addView(mViews.get(position), 0);
        
        return  mViews.get(position);
    }
    
    private class DownloadImageTask extends
			AsyncTask<String, Void, Drawable> {

		private ImageView v;
		
		/**
		 * Runs on a background thread and uses only the first URL passed in.
		 */
		@Override
		protected Drawable doInBackground(String... urls) {
			return loadImageFromNetwork(urls[0]);
		}

		public DownloadImageTask setView(ImageView v) {
			this.v = v;
			return this;
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			v.setImageDrawable(result);
		}

	}
    
    /**
     * Returns null when the stream cannot be opened or decoded; onPostExecute then sets a null
     * drawable, leaving the view without an image.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(
					new URL(imageUrl).openStream(), "image.jpg");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		if (drawable == null) {
			Log.d("test", "null drawable");
		} else {
			Log.d("test", "not null drawable");
		}

		return drawable;
	}
}
