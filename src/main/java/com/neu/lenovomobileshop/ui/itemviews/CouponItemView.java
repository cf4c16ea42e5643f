/*
 * Plain holder for a coupon row's checkbox and content text, filled in by whatever inflates the
 * row.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.CheckBox;
import android.widget.TextView;

public class CouponItemView {

	public CheckBox mCBoxSelected;

	/** 优惠劵内容 */
	public TextView mTxtCouponContent;
	
}
