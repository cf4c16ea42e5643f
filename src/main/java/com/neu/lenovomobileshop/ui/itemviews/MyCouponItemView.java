/*
 * Plain holder for the content text of a coupon row, assigned by whatever inflates the row.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.TextView;

public class MyCouponItemView {

	/** 优惠劵内容 */
	public TextView mTxtCouponContent;

}
