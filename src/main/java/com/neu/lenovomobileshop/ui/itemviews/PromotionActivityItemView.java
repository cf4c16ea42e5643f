/*
 * Composite view that inflates promotion_activity_item into itself in the constructor and exposes
 * a picture, product name and price view as public fields for a caller to populate.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * To 活动列表
 * 
 * 
 */
public class PromotionActivityItemView extends LinearLayout {
	private LayoutInflater mLayoutInflater;
	public ImageView mImgPic;
	public TextView mTxtProductName;
	public TextView mTxtPrice;

	public PromotionActivityItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from the constructor, so all three fields are set (or null if an id is absent) once
	 * construction returns.
	 */
	void init() {
		this.mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.mLayoutInflater.inflate(R.layout.promotion_activity_item, this,
				true);
		mImgPic = (ImageView) findViewById(R.id.imgPic);
		mTxtProductName = (TextView) findViewById(R.id.txtProductName);
		mTxtPrice = (TextView) findViewById(R.id.txtPrice);
	}

}
