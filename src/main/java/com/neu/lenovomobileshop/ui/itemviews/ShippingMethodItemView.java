/*
 * Holder pairing a selection checkbox with a shipping method label.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.CheckBox;
import android.widget.TextView;

public class ShippingMethodItemView {
	public CheckBox mCBoxSelected;
	public TextView mTxtShippingMethod;
}
