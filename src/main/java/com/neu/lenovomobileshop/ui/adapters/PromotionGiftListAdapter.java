/*
 * Lists gift products with picture, name and description, reusing item views; tapping a row opens
 * GiftDetailsActivity with that product passed under the "Product" extra.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.GiftDetailsActivity;
import com.neu.lenovomobileshop.ui.itemviews.HomePageGiftListItemView;

import java.util.ArrayList;

public class PromotionGiftListAdapter extends ListBaseAdapter {

	private HomePageGiftListItemView mGiftListItemView;
	private Context mContext;

	public PromotionGiftListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		this.mContext = aContext;
	}

	/*
	 * outer setting datas
	 */
	public void setDatas(ArrayList<?> aData) {
		// Swaps the backing list only; rows redraw once notifyDataSetChanged is called.
		this.mData = aData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mGiftListItemView = new HomePageGiftListItemView(mContext);
		} else {
			mGiftListItemView = (HomePageGiftListItemView) convertView;
		}

		// Final so the listener can capture it; a new listener is set on every call, so a reused
		// view always opens its current product.
		final Product mBean = (Product) mData.get(position);

		ImageBank.getInstance().setImage(mBean.getProductPicUrl(),
				mGiftListItemView.mImgIcon, String.valueOf(position), 145, 110,
				5, 0);

		mGiftListItemView.mTxtTitle.setText(mBean.getProductName());
		mGiftListItemView.mTxtDescription.setText(mBean.getProductDetail());

		mGiftListItemView.outView
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GiftDetailsActivity.class);
						intent.putExtra("Product", mBean);
						// Starting an activity from a context that is not an Activity requires
						// FLAG_ACTIVITY_NEW_TASK, and the stored context may be of either kind.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});

		return mGiftListItemView;
	}
}
