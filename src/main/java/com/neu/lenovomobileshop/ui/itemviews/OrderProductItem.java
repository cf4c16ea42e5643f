/*
 * Builds one product row inside an order by inflating order_product_item into this LinearLayout.
 * It exposes the icon, name and ellipsizing introduction as public fields for the order list's
 * adapter.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.widgets.EllipsizingTextView;

public class OrderProductItem extends LinearLayout {
	/** ICON */
	public ImageView mIcon;
	/** 商品NAME */
	public TextView mProductName;
	/** 商品简介 */
	public EllipsizingTextView mProductIntro;

	private LayoutInflater mInflater;

	public OrderProductItem(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the layout under this view, so the lookups below find its
		// children.
		mInflater.inflate(R.layout.order_product_item, this, true);

		mIcon = (ImageView) findViewById(R.id.imgIcon);
		mProductName = (TextView) findViewById(R.id.txtProductName);
		// The introduction must be an EllipsizingTextView in the layout, or this cast fails.
		mProductIntro=(EllipsizingTextView)findViewById(R.id.txtProductIntro);

	}
}
