package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.FirstSecondCategory;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.CategoryListItemView;

import java.util.ArrayList;

/**
 * First-level category rows. The selected row is highlighted and the summary text fades with the
 * alpha given to setTextColor.
 */
public class CategoryAdapter extends ListBaseAdapter {

	private int mSelectedItem = -1;
	private int mTextAlpha = 255;

	public CategoryAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their old state, so every field below is set on each call.
		CategoryListItemView itemView = convertView == null ? new CategoryListItemView(mContext)
				: (CategoryListItemView) convertView;
		FirstSecondCategory category = (FirstSecondCategory) mData.get(position);
		ImageBank.getInstance().setImage(category.getCategoryPicUrl(), itemView.mImgIcon,
				String.valueOf(position), 80, 80, 5, 0);
		itemView.mTxtContent.setText(category.getCategoryName());
		itemView.mTxtSummary.setText(category.getmCategoryDesc());
		// withAlpha replaces the alpha of the current colours, so repeated calls on a reused row
		// do not compound the fading.
		itemView.mTxtSummary.setTextColor(itemView.mTxtSummary.getTextColors().withAlpha(mTextAlpha));
		itemView.mImgAngle.setVisibility(category.getContainSubs() == 1 ? View.VISIBLE : View.INVISIBLE);
		// Resource 0 clears the background, so a reused row loses an old highlight.
		itemView.setBackgroundResource(position == mSelectedItem ? R.color.first_category_selected : 0);
		return itemView;
	}

	/**
	 * @param position the row to highlight, -1 for none
	 */
	public void setSelectedItem(int position) {
		// This does not refresh the list; call notifyDataSetChanged for the change to show.
		mSelectedItem = position;
	}

	/**
	 * @param alpha 0 to 255, for the summary text
	 */
	public void setTextColor(int alpha) {
		mTextAlpha = alpha;
	}
}
