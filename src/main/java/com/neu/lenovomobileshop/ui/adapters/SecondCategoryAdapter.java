/*
 * Shows second-level categories as name and description rows, reusing item views; setDatas swaps
 * the backing list without redrawing, so a notifyDataSetChanged call must follow.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.FirstSecondCategory;
import com.neu.lenovomobileshop.ui.itemviews.SecondCategoryItemView;

import java.util.ArrayList;

public class SecondCategoryAdapter extends ListBaseAdapter {

	private SecondCategoryItemView categoryItemView;

	public SecondCategoryAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			categoryItemView = new SecondCategoryItemView(mContext);
		} else {
			categoryItemView = (SecondCategoryItemView) convertView;
		}

		// Every element must be a FirstSecondCategory or the cast fails.
		FirstSecondCategory secondCategory = (FirstSecondCategory) mData
				.get(position);

		categoryItemView.mTxtCategoryName.setText(secondCategory
				.getCategoryName());
		categoryItemView.mTxtCategoryDesc.setText(secondCategory
				.getmCategoryDesc());

		return categoryItemView;
	}

	public void setDatas(ArrayList<FirstSecondCategory> aCategories) {
		this.mData = aCategories;
	}
}
