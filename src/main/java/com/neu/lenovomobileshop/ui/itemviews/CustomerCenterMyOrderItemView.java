/*
 * Builds one order row in the customer centre's order list. It inflates the order item layout into
 * this LinearLayout and binds its buttons, texts and nested product list to public fields. An
 * adapter then sets the order number, time, state, amount and product count, and hooks the detail
 * and payment buttons.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.widgets.CustomListView;

public class CustomerCenterMyOrderItemView extends LinearLayout {

	private LayoutInflater mLayoutInflater;

	/** 查看详情 */
	public Button btnDetail;
	/** 立即支付 */
	public Button mBtnPayment;
	
	/** 订单编号 */
	public TextView mTxtOrderCode;
	/** 下单时间 */
	public TextView mTxtOrderTime;
	/** 订单状态 */
	public TextView mTxtOrderState;
	/** 商品列表 */
	public CustomListView mCustomListView;
	/** 购物款 */
	public TextView mTxtPrice;
	/** 商品数量*/
	public TextView mTxtProductCount;

	public CustomerCenterMyOrderItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Called once from the constructor, so every field below is set before the view is returned to
	 * the adapter.
	 */
	private void initViews() {
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the layout under this view, which the findViewById calls depend
		// on.
		mLayoutInflater.inflate(R.layout.customer_center_activity_myorders_list_item, this,
				true);

		btnDetail = (Button) findViewById(R.id.btnDetail);
		mTxtOrderCode = (TextView) findViewById(R.id.txtOrderCode);
		mTxtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
		mTxtOrderState= (TextView) findViewById(R.id.txtOrderState);
		// The nested CustomListView shows the order's products inside the row and needs its own
		// adapter set by the caller.
		mCustomListView = (CustomListView) findViewById(R.id.clstProducts);
		mTxtPrice=(TextView)findViewById(R.id.txtPrice);
		mBtnPayment=(Button)findViewById(R.id.btnPayment);
		mTxtProductCount=(TextView)findViewById(R.id.txtProductCount);
	}

}
