/*
 * Lists submitted orders, showing each order's code, its amount with a yuan sign and its payment
 * method in an OrderSubmittedItem row that is reused when the list passes one back.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.OrderSubmitReturn;
import com.neu.lenovomobileshop.ui.itemviews.OrderSubmittedItem;

import java.util.ArrayList;

/**
 * 订单列表适配器
 * 
 */
public class OrderSubmittedAdapter extends ListBaseAdapter {

	private OrderSubmittedItem orderSubmittedItem;

	public OrderSubmittedAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			orderSubmittedItem = new OrderSubmittedItem(mContext);
		} else {
			// The recycled view is the row itself, so it is cast back and rebound with the order
			// at this position.
			orderSubmittedItem = (OrderSubmittedItem) convertView;
		}
		OrderSubmitReturn orderSubmitReturn = (OrderSubmitReturn) mData.get(position);
		orderSubmittedItem.txtOrderCode.setText(orderSubmitReturn.getOrderCode());
		orderSubmittedItem.txtOrderSum.setText("￥" + orderSubmitReturn.getOrderAmount());
		orderSubmittedItem.txtPaymentMethod.setText(orderSubmitReturn.getPaymentMethod());
		return orderSubmittedItem;
	}
}
