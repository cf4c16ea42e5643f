/*
 * Lists the products of an order being confirmed, filling an OrderProductItem with each product's
 * image, name and description, and reusing the row view when the list passes one back.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.OrderProductItem;

import java.util.ArrayList;

/**
 * 确认订单页 商品列表适配器
 * 
 */
public class OrderProductsAdapter extends ListBaseAdapter {

	/**
	 * Holds whichever row was bound last; each getView call reassigns it.
	 */
	private OrderProductItem mOrderProductItem;

	public OrderProductsAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mOrderProductItem = new OrderProductItem(mContext);
		} else {
			// Recycled rows are cast straight back, so every row in this list must be an
			// OrderProductItem.
			mOrderProductItem = (OrderProductItem) convertView;
		}
		Product product = (Product) mData.get(position);
		ImageBank.getInstance().setImage(product.getProductPicUrl(), mOrderProductItem.mIcon, String.valueOf(position), 145,
				110, 5,0);
		mOrderProductItem.mProductName.setText(product.getProductName());
		mOrderProductItem.mProductIntro.setText(product.getProductDetail());
		mOrderProductItem.mProductIntro.setMaxLines(3);
		return mOrderProductItem;

	}
}
