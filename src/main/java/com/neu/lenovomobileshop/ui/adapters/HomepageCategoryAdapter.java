/*
 * Lists home-page categories and highlights one of them with a special background and a visible
 * hover image. Which row is highlighted comes from selectedList, a flag per category built from
 * mSelectedItem by refreshSelectedList. The first row's hover arrow points left or right according
 * to SlidingLayout.isLeftViewVisible. The hover image of the highlighted row is also published
 * through the static IV field.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.HomePageCategory;
import com.neu.lenovomobileshop.ui.itemviews.HomepageCategoryListItemView;
import com.neu.lenovomobileshop.ui.widgets.SlidingLayout;

import java.util.ArrayList;

public class HomepageCategoryAdapter extends ListBaseAdapter {

	private HomepageCategoryListItemView mHomepageCategoryItemView;
	/**
	 * At construction the middle category is selected; with 5 categories the index is 5 / 2 = 2,
	 * and with none it is 0 over an empty list.
	 */
	private int mSelectedItem = -1;
	private ArrayList<HomePageCategory> datas;
	/**
	 * Static, so it holds the hover image of the highlighted row bound most recently, shared by
	 * every instance of this adapter.
	 */
	public static ImageView IV = null;
	public ArrayList<Boolean> selectedList = new ArrayList<Boolean>();

	public HomepageCategoryAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		datas = (ArrayList<HomePageCategory>)aData;
		mSelectedItem = datas.size() / 2;
		refreshSelectedList();
	}

	/**
	 * Rebuilds one flag per category, true only at mSelectedItem; it must be called after
	 * setSelectedItem for the highlight to move.
	 */
	public void refreshSelectedList() {
		selectedList.clear();
		for(int i= 0; i < datas.size(); i++) {
			if (i == mSelectedItem)
				selectedList.add(true);
			else
				selectedList.add(false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		if (convertView == null) {
			mHomepageCategoryItemView = new HomepageCategoryListItemView(mContext);
		} else {
			mHomepageCategoryItemView = (HomepageCategoryListItemView) convertView;
		}

		HomePageCategory homePageCategory = datas.get(position);
		mHomepageCategoryItemView.mTxtContent.setText(homePageCategory
				.getCategoryName());
		
		 
		 Log.d("ZHLS","position = "+position+" selectedItem = "+mSelectedItem);
		// The highlight reads selectedList, not mSelectedItem, so it reflects the last
		// refreshSelectedList call.
		if (selectedList.get(position)) {
			System.out.println("第"+position+"项被选中");
			IV = mHomepageCategoryItemView.imgHover;
			mHomepageCategoryItemView
					.setBackgroundResource(R.drawable.image_classification_bg_down);
			mHomepageCategoryItemView.imgHover.setVisibility(View.VISIBLE);
			if (SlidingLayout.isLeftViewVisible && position == 0) {
				System.out.println("左侧view是否可见："+SlidingLayout.isLeftViewVisible);
				mHomepageCategoryItemView.imgHover
						.setBackgroundResource(R.drawable.image_classification_bg_arrow_left);
			} else if (SlidingLayout.isLeftViewVisible==false&&position == 0){
				System.out.println("左侧view是否可见："+SlidingLayout.isLeftViewVisible);
				mHomepageCategoryItemView.imgHover
				.setBackgroundResource(R.drawable.image_classification_bg_arrow_right);
			}
		} else {
			// Unselected rows reset background and hover image because recycled views may still
			// carry the highlighted look.
			mHomepageCategoryItemView
					.setBackgroundResource(R.drawable.image_classification_bg);
			mHomepageCategoryItemView.imgHover.setVisibility(View.INVISIBLE);
		}
		return mHomepageCategoryItemView;
	}

	/**
	 * Only stores the index; nothing is redrawn until refreshSelectedList and a new bind of the
	 * rows follow.
	 */
	public void setSelectedItem(int position) {
		mSelectedItem = position;	
		Log.d("ZHLS","selectedItem:"+position);
	}
}
