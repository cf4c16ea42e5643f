/*
 * Lists shipping options by name, each with a checkbox drawn from a static position-to-boolean
 * map. Each new adapter replaces that map and selects the first option, so the static getter and
 * setter refer to the selection of the most recently built adapter. The adapter itself sets no
 * click handling and only reads the map when drawing rows.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.ShippingOption;
import com.neu.lenovomobileshop.ui.itemviews.ShippingMethodItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShippingMethodAdapter extends ListBaseAdapter {

	private LayoutInflater mLayoutInflater;
	private static HashMap<Integer, Boolean> mIsSelected;

	public ShippingMethodAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		mLayoutInflater = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsSelected = new HashMap<Integer, Boolean>();
		this.initDatas();
	}

	/**
	 * Example: three options give {0: true, 1: false, 2: false}; an empty list leaves the map
	 * empty.
	 */
	private void initDatas() {
		for (int i = 0; i < mData.size(); i++) {
			if (i == 0) {
				getIsSelected().put(i, true);
			} else {
				getIsSelected().put(i, false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ShippingMethodItemView aShippingMethodItemView = null;
		if (convertView == null) {
			aShippingMethodItemView = new ShippingMethodItemView();
			convertView = mLayoutInflater.inflate(
					R.layout.shipping_method_activity_list_item, null);
			aShippingMethodItemView.mCBoxSelected = (CheckBox) convertView
					.findViewById(R.id.cBoxSelected);
			aShippingMethodItemView.mTxtShippingMethod = (TextView) convertView
					.findViewById(R.id.txtShippingMethod);
			convertView.setTag(aShippingMethodItemView);
		} else {
			aShippingMethodItemView = (ShippingMethodItemView) convertView
					.getTag();
		}

		ShippingOption aShippingOption = (ShippingOption) mData.get(position);
		aShippingMethodItemView.mTxtShippingMethod.setText(aShippingOption
				.getMethodName());

		// Unboxing needs an entry for each drawn position, so the map must cover the whole list
		// size.
		aShippingMethodItemView.mCBoxSelected.setChecked(getIsSelected().get(
				position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return mIsSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		mIsSelected = isSelected;
	}

}
