/*
 * Inflates the order_submitted_item layout into itself when constructed and keeps four of its
 * child views in public fields, so callers set order code, sum and payment text directly.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class OrderSubmittedItem extends LinearLayout {
	private LayoutInflater mLayoutInflater;
	public LinearLayout llpayway;
	public TextView txtOrderCode;
	public TextView txtOrderSum;
	public TextView txtPaymentMethod;

	public OrderSubmittedItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view is what lets the findViewById lookups below find the inflated
		// children.
		this.mLayoutInflater.inflate(R.layout.order_submitted_item, this, true);
		llpayway = (LinearLayout) findViewById(R.id.llpayway);
		txtOrderCode = (TextView) findViewById(R.id.txtOrderCode);
		txtOrderSum = (TextView) findViewById(R.id.txtOrderSum);
		txtPaymentMethod = (TextView) findViewById(R.id.txtPaymentMethod);
	}
	
}
