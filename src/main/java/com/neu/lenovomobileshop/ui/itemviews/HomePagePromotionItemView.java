/*
 * Builds a home page promotion row holding three images, bound to public fields after inflating
 * homepage_promotion_item. It also overrides measuring so the row's height is not limited by its
 * parent.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;

/**
 * 首页活动Item项view
 * 
 */
public class HomePagePromotionItemView extends LinearLayout {
	/**
	 * 图片
	 */
	public ImageView mImgIcon, mImgIcon2, mImgIcon3;
	private LayoutInflater mLayoutInflater;

	public HomePagePromotionItemView(Context context) {
		super(context);
		init();
	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.homepage_promotion_item, this, true);

		mImgIcon = (ImageView) findViewById(R.id.imgIcon);
		mImgIcon2 = (ImageView) findViewById(R.id.imgIcon2);
		mImgIcon3 = (ImageView) findViewById(R.id.imgIcon3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A height spec of 0 is size 0 with mode UNSPECIFIED, so the row measures at whatever
		// height its children want, ignoring the parent's constraint.
		super.onMeasure(widthMeasureSpec, 0);

	}
}
