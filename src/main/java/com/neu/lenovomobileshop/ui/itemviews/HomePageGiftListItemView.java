/*
 * Builds one gift row on the home page by inflating homepage_gifts_list_item into this
 * RelativeLayout. It exposes the image, title, description and outer container as public fields
 * for an adapter to fill.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * 首页赠品Item项view
 * 
 */
public class HomePageGiftListItemView extends RelativeLayout {
	/**
	 * 图片
	 */
	public ImageView mImgIcon;
	/**
	 * 标题
	 */
	public TextView mTxtTitle;
	/**
	 * 描述
	 */
	public TextView mTxtDescription;

	/**
	 * Outer container of the row, bound to outView, so callers can act on the whole item, for
	 * example its background or click handling.
	 */
	public RelativeLayout outView;
	
	private LayoutInflater mLayoutInflater;

	public HomePageGiftListItemView(Context context) {
		super(context);
		init();

	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true places the layout inside this view, so the lookups below find its
		// children.
		mLayoutInflater.inflate(R.layout.homepage_gifts_list_item, this, true);

		mImgIcon = (ImageView) findViewById(R.id.imgIcon);
		mTxtTitle = (TextView) findViewById(R.id.txtProductName);
		mTxtDescription = (TextView) findViewById(R.id.txtProductSummary);
		outView=(RelativeLayout)findViewById(R.id.outView);
	}
}
