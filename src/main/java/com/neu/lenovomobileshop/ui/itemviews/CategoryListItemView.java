/*
 * Builds a category row by inflating category_list_item into this LinearLayout. It binds the icon,
 * angle image, title and summary views to public fields that an adapter sets for each row.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class CategoryListItemView extends LinearLayout {

	public ImageView mImgIcon, mImgAngle;
	public TextView mTxtContent, mTxtSummary;

	private LayoutInflater mLayoutInflater;

	public CategoryListItemView(Context context) {
		super(context);
		init();
	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's views children of this view, which
		// the lookups below rely on.
		mLayoutInflater.inflate(R.layout.category_list_item, this, true);

		mImgIcon = (ImageView) findViewById(R.id.img_recommend);
		mTxtContent = (TextView) findViewById(R.id.txt_recommend);
		mImgAngle = (ImageView) findViewById(R.id.img_angle);
		mTxtSummary = (TextView) findViewById(R.id.txt_summary);

	}

}
