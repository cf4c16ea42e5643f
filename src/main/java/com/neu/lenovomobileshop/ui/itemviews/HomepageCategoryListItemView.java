/*
 * Builds a home page category entry by inflating homepage_category_list_item and exposes its text
 * and hover image as public fields for an adapter to set.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class HomepageCategoryListItemView extends LinearLayout {

	public ImageView imgHover;
	public TextView mTxtContent;
	private LayoutInflater mLayoutInflater;

	public HomepageCategoryListItemView(Context context) {
		super(context);
		init();
	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.homepage_category_list_item, this,
				true);
		mTxtContent = (TextView) findViewById(R.id.txt_recommend);
		// Image bound to imgHover, kept public so callers can show or change it, for example to
		// mark a selected entry.
		imgHover = (ImageView) findViewById(R.id.imgHover);
	}

}
