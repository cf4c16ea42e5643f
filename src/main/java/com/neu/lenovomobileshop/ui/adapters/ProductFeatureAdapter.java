/*
 * Lists product feature images by URL, each row with enlarge and reduce buttons. One listener
 * serves both buttons: it resizes the tapped row's image by STEP pixels and resets every other
 * visible row to 780x311, enabling or disabling the buttons at the size limits.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.ProductFeatureItemView;

import java.util.ArrayList;

/**
 * 商品详情页 产品特色  商品列表适配器
 * 
 */
public class ProductFeatureAdapter extends ListBaseAdapter {

	private static final int WIDTH_LIMIT = 840;
	private ProductFeatureItemView mFeatureItemView;
	/**
	 * Pixels added to or removed from both width and height on each tap.
	 */
	private static final int STEP = 20;

	public ProductFeatureAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (convertView == null) {
			mFeatureItemView = new ProductFeatureItemView(mContext);
			mFeatureItemView.setTag(position);

		} else {
			mFeatureItemView = (ProductFeatureItemView) convertView;
		}

		final String url = (String) mData.get(position);
		ImageBank.getInstance().setImage(url, mFeatureItemView.mImgFeature, String.valueOf(position),
				780,311, 5,0);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons share this listener and are told apart by id; anything other than
				// btnEnlarge is handled as reduce.
				if (v.getId() == R.id.btnEnlarge) {// 放大
					// Only the visible children are walked; child i shows adapter position
					// first visible position + i.
					int length = parent.getChildCount();
					for (int i = 0; i < length; i++) {
						ProductFeatureItemView productFeatureItemView = (ProductFeatureItemView) parent.getChildAt(i);
						ImageView imageView = productFeatureItemView.mImgFeature;
						// The new size starts from the measured size, so it grows from what is on
						// screen: 780x311 becomes 800x331, then 820x351, then 840x371.
						int width = imageView.getMeasuredWidth();
						int height = imageView.getMeasuredHeight();

						width = width + STEP;
						height = height + STEP;
						// position is the row whose button was tapped, captured when getView set
						// up the listener.
						if (position == ((AdapterView<?>) parent).getFirstVisiblePosition() + i) {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									width, height);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							imageView.setLayoutParams(layoutParams);
							productFeatureItemView.mBtnReduce.setEnabled(true);
							// Width is compared to WIDTH_LIMIT for equality; starting at 780,
							// steps of 20 reach 840 after three taps, and enlarge is then
							// disabled.
							if (width == WIDTH_LIMIT) {
								productFeatureItemView.mBtnEnlarge.setEnabled(false);
							}
						} else {
							// Every other visible row goes back to 780x311 with only enlarge
							// available, so only one image is enlarged at a time.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									780, 311);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							imageView.setLayoutParams(layoutParams);
							productFeatureItemView.mBtnEnlarge.setEnabled(true);
							productFeatureItemView.mBtnReduce.setEnabled(false);
						}

					}
				} else {// 缩小
					int length = parent.getChildCount();
					for (int i = 0; i < length; i++) {
						ProductFeatureItemView productFeatureItemView = (ProductFeatureItemView) parent.getChildAt(i);
						ImageView imageView = productFeatureItemView.mImgFeature;
						int width = imageView.getMeasuredWidth();
						int height = imageView.getMeasuredHeight();

						width = width - STEP;
						height = height - STEP;
						if (position == ((AdapterView<?>) parent).getFirstVisiblePosition() + i) {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									width, height);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							imageView.setLayoutParams(layoutParams);
							// At the base width of 780 the reduce button turns off, e.g. 820
							// reduces to 800 and then to 780.
							if (width == 780) {
								productFeatureItemView.mBtnReduce.setEnabled(false);
							}
							productFeatureItemView.mBtnEnlarge.setEnabled(true);
						} else {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									780, 311);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							imageView.setLayoutParams(layoutParams);
						}

					}
				}

			}
		};
		mFeatureItemView.mBtnEnlarge.setOnClickListener(onClickListener);
		mFeatureItemView.mBtnReduce.setOnClickListener(onClickListener);
		// Each bind disables reduce, while enlarge keeps whatever state the row last had.
		mFeatureItemView.mBtnReduce.setEnabled(false);
		return mFeatureItemView;

	}

}
