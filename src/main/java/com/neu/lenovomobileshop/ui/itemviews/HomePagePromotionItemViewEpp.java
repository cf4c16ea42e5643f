/*
 * Builds one promotion entry by inflating homepage_promotion_item_epp into this LinearLayout. It
 * exposes the title, active time, description and picture as public fields. The picture is set to
 * stretch at construction, so callers only supply content.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * 首页活动Item项view--EPP
 * 
 */
public class HomePagePromotionItemViewEpp extends LinearLayout {
	/** 活动标题 */
	public TextView mTxtProductTitle;
	/** 活动时间 */
	public TextView mTxtActiveTime;
	/**
	 * Description text of the promotion.
	 */
	public TextView mTxtProductDescription;
	/** 图片 */
	public ImageView mImgProductPic;

	private LayoutInflater mLayoutInflater;

	public HomePagePromotionItemViewEpp(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.homepage_promotion_item_epp, this,
				true);

		mTxtProductTitle = (TextView) findViewById(R.id.txtProductTitle);
		mTxtActiveTime = (TextView) findViewById(R.id.txtActiveTime);
		mTxtProductDescription = (TextView) findViewById(R.id.txtProductDescription);
		mImgProductPic=(ImageView)findViewById(R.id.imgProductPic);
		// FIT_XY stretches the picture to fill the view exactly and ignores its aspect ratio, so
		// the layout's size decides the shape.
		mImgProductPic.setScaleType(ImageView.ScaleType.FIT_XY);
	}

}
