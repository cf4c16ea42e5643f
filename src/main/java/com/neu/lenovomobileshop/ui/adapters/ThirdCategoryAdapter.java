/*
 * Shows third-level categories in the second-category row view, with the name and, as the
 * description, the item count in parentheses; item views are reused.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.ThirdCategory;
import com.neu.lenovomobileshop.ui.itemviews.SecondCategoryItemView;

import java.util.ArrayList;

public class ThirdCategoryAdapter extends ListBaseAdapter {
	private SecondCategoryItemView mThirdCategoryItemView;

	public ThirdCategoryAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mThirdCategoryItemView = new SecondCategoryItemView(mContext);
		} else {
			mThirdCategoryItemView = (SecondCategoryItemView) convertView;
		}

		// Every element must be a ThirdCategory or the cast fails.
		ThirdCategory mBean = (ThirdCategory) mData.get(position);

		mThirdCategoryItemView.mTxtCategoryName.setText(mBean.getCategoryName());
		// Example: a count of 12 shows as "(12)".
		mThirdCategoryItemView.mTxtCategoryDesc
				.setText("(" + mBean.getmCount() + ")");

		return mThirdCategoryItemView;
	}
}
