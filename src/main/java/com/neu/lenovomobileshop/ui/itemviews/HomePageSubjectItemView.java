/*
 * Builds a home page list entry with an image, a title and a summary by inflating
 * homepage_list_item into this RelativeLayout. Adapters set content through the public fields.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * 首页自定义view
 * 
 */
public class HomePageSubjectItemView extends RelativeLayout {

	public ImageView mImgIcon;
	public TextView mTxtContent, mTxtSummary;

	private LayoutInflater mLayoutInflater;

	public HomePageSubjectItemView(Context context) {
		super(context);
		init();
	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot true makes the inflated views children of this view, so the findViewById
		// calls below find them.
		mLayoutInflater.inflate(R.layout.homepage_list_item, this, true);

		mImgIcon = (ImageView) findViewById(R.id.img_recommend);
		mTxtContent = (TextView) findViewById(R.id.txt_recommend);
		mTxtSummary = (TextView) findViewById(R.id.txt_summary);
	}
}
