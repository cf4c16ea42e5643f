/*
 * Shows the user's shipping addresses with a checkbox each and keeps a single-choice selection in
 * a static position-to-boolean map shared by all instances. The selected index comes from
 * ShippingAddressActivity.checkIndex at construction and is written back there when a checkbox is
 * tapped. Taps are also reported to the Handler: what -10 for a checkbox, -11 for the address
 * area, each with the position in arg1. The given Activity must be a ShippingAddressActivity or
 * the constructor's cast fails.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.ui.ShippingAddressActivity;
import com.neu.lenovomobileshop.ui.itemviews.ShippingAddressItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShippingAddressAdapter extends ListBaseAdapter {

	private LayoutInflater mLayoutInflater;
	private static HashMap<Integer, Boolean> mIsSelected;
	private Handler mHandler;
	private ShippingAddressActivity mContext;

	public ShippingAddressAdapter(Activity aContext, ArrayList<?> aData,
			Handler aHandler) {
		super(aContext, aData);
		mContext = (ShippingAddressActivity) aContext;
		mLayoutInflater = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The map is created once and kept across adapters; initDatas then overwrites the entries
		// for the current list size.
		if (mIsSelected == null) {
			mIsSelected = new HashMap<Integer, Boolean>();
		}

		mHandler = aHandler;
		this.initDatas();
	}

	private void initDatas() {

		// Marks only the position equal to checkIndex; if checkIndex lies outside the list, every
		// entry is false.
		for (int i = 0; i < mData.size(); i++) {
			if (i == ShippingAddressActivity.checkIndex) {
				mIsSelected.put(i, true);
			} else {
				mIsSelected.put(i, false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ShippingAddressItemView aShippingAddressItemView = null;
		if (convertView == null) {
			aShippingAddressItemView = new ShippingAddressItemView();

			convertView = mLayoutInflater.inflate(
					R.layout.shipping_address_list_item, null);
			aShippingAddressItemView.mCBoxSelected = (CheckBox) convertView
					.findViewById(R.id.cBoxSelected);
			// The checkbox is hidden when orderCode is "-1"; this check runs only when a new row
			// is inflated.
			if ("-1".equals(ShippingAddressActivity.orderCode)) {
				aShippingAddressItemView.mCBoxSelected
						.setVisibility(View.GONE);
			}
			aShippingAddressItemView.mTxtShippingName = (TextView) convertView
					.findViewById(R.id.txtShippingName);
			aShippingAddressItemView.mTxtShippingAddress = (TextView) convertView
					.findViewById(R.id.txtShippingAddress);
			aShippingAddressItemView.llAddress = (RelativeLayout) convertView
					.findViewById(R.id.llAddress);
			// The holder rides on the row view as its tag so reused rows skip the findViewById
			// lookups.
			convertView.setTag(aShippingAddressItemView);
		} else {
			aShippingAddressItemView = (ShippingAddressItemView) convertView
					.getTag();
		}

		Address aShippingAddress = (Address) mData.get(position);
		aShippingAddressItemView.mTxtShippingName.setText(aShippingAddress
				.getName());
		aShippingAddressItemView.mTxtShippingAddress
				.setText(aShippingAddress.getAddressDetail());

		// Unboxing needs an entry for this position, which exists for positions within the size
		// last seen by initDatas or changeSelectedStatu.
		aShippingAddressItemView.mCBoxSelected.setChecked(mIsSelected
				.get(position));
		aShippingAddressItemView.mCBoxSelected
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Order: record the choice in the activity, update the map, then notify
						// the Handler and redraw.
						ShippingAddressActivity.checkIndex = position;
						changeSelectedStatu(position);
						Message message = mHandler.obtainMessage();
						message.what = -10;
						message.arg1 = position;
						mHandler.sendMessage(message);
						notifyDataSetChanged();
					}
				});

		aShippingAddressItemView.llAddress
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message message = mHandler.obtainMessage();
						message.what = -11;
						message.arg1 = position;
						mHandler.sendMessage(message);
					}
				});
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		mIsSelected = isSelected;
	}

	/**
	 * Sets true for the given position and false for every other index up to the list size; a
	 * position outside the list clears all.
	 */
	public void changeSelectedStatu(int position) {
		int itemsSize = mData.size();
		for (int i = 0; i < itemsSize; i++) {
			if (i == position) {
				getIsSelected().put(i, true);
			} else {
				getIsSelected().put(i, false);
			}
		}
		notifyDataSetChanged();
	}
}
