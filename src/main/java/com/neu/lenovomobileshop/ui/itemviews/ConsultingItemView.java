/*
 * Builds one product consulting entry: it inflates product_consulting_item into this LinearLayout.
 * It exposes the customer name, date and question text plus a nested CustomListView as public
 * fields for an adapter to populate.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.widgets.CustomListView;

public class ConsultingItemView extends LinearLayout {

	private LayoutInflater mLayoutInflater;
	public TextView mTxtCustomer, mTxtDateCustomer,mTxtContentCustomer;
	public CustomListView mForListView;

	public ConsultingItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.product_consulting_item, this, true);
		mTxtCustomer=(TextView)findViewById(R.id.txtCustomer);
		mTxtDateCustomer=(TextView)findViewById(R.id.txtDateCustomer);
		mTxtContentCustomer=(TextView)findViewById(R.id.txtContentCustomer);
		// The nested list sits inside each consulting row, so an adapter can attach its own
		// adapter to it for that row's entries.
		mForListView=(CustomListView)findViewById(R.id.sflBusiness);
	}
}
