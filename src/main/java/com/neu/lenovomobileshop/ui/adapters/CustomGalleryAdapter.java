/*
 * Shows an endlessly repeating row of full-width banner images in a Gallery, taken either from a
 * list of image URLs or from an array of drawable resource ids. getCount reports
 * Integer.MAX_VALUE, and getView wraps each position back into the real item count, so the images
 * cycle for as long as the user scrolls. For URLs, getView starts a DownloadImageTask that fetches
 * the drawable with loadImageFromNetwork off the UI thread. The task then sets the image in
 * onPostExecute only while it is still the task tagged on that view.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.neu.lenovomobileshop.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * gallery适配器
 * 
 */
public class CustomGalleryAdapter extends BaseAdapter {

	private boolean refresh = true;
	private int[] mImages;
	private ArrayList<String> mImageIds;
	/**
	 * Screen width in pixels, read once at construction; it sets the size of every item view.
	 */
	private int mWidth;
	private Context mContext;
	/**
	 * Number of real images, used to fold the huge virtual position back into range.
	 */
	private int mCount;

	private LayoutInflater mInflater;

	/**
	 * URL mode: mImages stays null, so getView takes the download branch.
	 */
	public CustomGalleryAdapter(Context aContext, ArrayList<String> aIds) {
		this.mContext = aContext;
		this.mImageIds = aIds; // 图片ID的数组

		mInflater = LayoutInflater.from(mContext);

		DisplayMetrics dm = mContext.getApplicationContext().getResources()
				.getDisplayMetrics();
		this.mWidth = dm.widthPixels;
		this.mCount = mImageIds.size();
	}

	/**
	 * Resource mode: mImageIds stays null, so getView sets each image from a resource id.
	 */
	public CustomGalleryAdapter(Context aContext, int[] aIds) {
		this.mContext = aContext;
		this.mImages = aIds; // 图片ID的数组

		mInflater = LayoutInflater.from(mContext);

		DisplayMetrics dm = mContext.getApplicationContext().getResources()
				.getDisplayMetrics();
		this.mWidth = dm.widthPixels;
		this.mCount = mImages.length;
	}

	@Override
	public int getCount() {
		// The huge count lets the Gallery scroll as if the list had no end; getView maps every
		// position onto the real items.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The check avoids a modulo by zero. With 3 images, position 7 becomes 7 % 3 = 1.
		if (mCount != 0) {
			position %= mCount;
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item, null);
		}

		ImageView v = (ImageView) convertView
				.findViewById(R.id.imgPromotionItem);
		// Height keeps a 392:240 ratio with integer division. A 1080-pixel-wide screen gives 1080
		// * 240 / 392 = 661 pixels.
		v.setLayoutParams(new Gallery.LayoutParams(mWidth, mWidth * 240 / 392));
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (mImageIds != null) {
			String imgUrl = "";
			// With an empty list nothing is read from it, so no index is taken.
			if (mImageIds.size() != 0) {
				imgUrl = mImageIds.get(position);
			}
			// Each call starts a new task; the view keeps its latest task, so an earlier task of a
			// recycled view does not set its image.
			v.setTag(new DownloadImageTask().setView(v).execute(imgUrl));
		} else {
			v.setBackgroundResource(mImages[position]);
		}

		System.out.println("浏览大图getview：" + position + "view id = " + v.getId());

		return v;
	}
	
	/**
     * 通过图片url下载图片
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        // Runs on the background thread through doInBackground. It returns null when the stream
        // cannot be opened or decoded, after logging the IOException message.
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
    
    /**
     * Takes one URL string and produces a Drawable, or null when loading fails.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        public DownloadImageTask() {
            super();
        }

        // 由线程自动调用
        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }
        
        private ImageView v;
        /**
         * Returns this so it can be chained straight into execute. It must be called before
         * execute, because onPostExecute reads v.
         */
        public DownloadImageTask setView(ImageView v) {
        	this.v = v;
            return this;
        }
        
        // 在doInBackground执行完成后，系统自动执行onPostExecute方法。onPostExecete方法会
        // 使用doInBackground的结果
        @Override
        protected void onPostExecute(Drawable result) {
            // execute returns the task itself, so the tag set in getView is this task, unless a
            // later getView has replaced it.
            if (v.getTag() == this)
                v.setImageDrawable(result);
        }

    }

}
