/*
 * Plain holder for one shipping address row's views; its public fields stay null until a caller
 * assigns them.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShippingAddressItemView{
	public CheckBox mCBoxSelected;
	public TextView mTxtShippingAddress; 
	public TextView mTxtShippingName;
	public RelativeLayout llAddress;
}
