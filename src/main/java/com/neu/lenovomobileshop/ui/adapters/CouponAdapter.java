/*
 * Shows coupons with a checkbox each, reading the checked state from a static map keyed by row
 * position that other code can reach through getIsSelected.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.ui.itemviews.CouponItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Coupons with checkboxes; none is selected until the user picks one.
 */
public class CouponAdapter extends ListBaseAdapter {

	/**
	 * Replaced by every new instance, so the last adapter created owns the shared selection.
	 */
	private static HashMap<Integer, Boolean> mIsSelected;

	public CouponAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		// A fresh empty map, so every row of the new list starts unchecked.
		mIsSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponItemView aCouponItemView;
		// Inflates only for new rows and caches the two child views in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			aCouponItemView = new CouponItemView();
			// Passing the parent with false gives the row the parent's layout parameters without
			// adding it.
			convertView = mLayoutInflater.inflate(R.layout.coupon_activity_list_item, parent, false);
			aCouponItemView.mCBoxSelected = (CheckBox) convertView.findViewById(R.id.cBoxSelected);
			aCouponItemView.mTxtCouponContent = (TextView) convertView.findViewById(R.id.txtCouponContent);
			convertView.setTag(aCouponItemView);
		} else {
			aCouponItemView = (CouponItemView) convertView.getTag();
		}
		aCouponItemView.mTxtCouponContent.setText(((Coupon) mData.get(position)).getCouponContent());
		// A missing entry or a null value both count as unchecked.
		aCouponItemView.mCBoxSelected.setChecked(Boolean.TRUE.equals(mIsSelected.get(position)));
		return convertView;
	}

	/**
	 * Returns the live map, not a copy; changes made through it show the next time rows are bound.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return mIsSelected;
	}
}
