/*
 * Shows gifts as reused rows that each carry the gift's picture, name and detail text; the picture
 * is loaded through ImageBank, keyed by the row position.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.HomePageSubjectItemView;

import java.util.ArrayList;

public class GiftListAdapter extends ListBaseAdapter  {
    private HomePageSubjectItemView mGiftListItemView;

    public GiftListAdapter(Context aContext, ArrayList<?> aData) {
        super(aContext, aData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView must be a HomePageSubjectItemView, the type this adapter creates.
        if (convertView == null) {
            mGiftListItemView = new HomePageSubjectItemView(mContext);
        } else {
            mGiftListItemView = (HomePageSubjectItemView) convertView;
        }

        Product product = (Product)mData.get(position);

        // The image key is the row position as a string, so rows with the same position share a
        // key even when they show different products.
        ImageBank.getInstance().setImage(product.getProductPicUrl(), mGiftListItemView.mImgIcon, String.valueOf(position), 145, 110, 5, 0);
        mGiftListItemView.mTxtContent.setText(product.getProductName());
        mGiftListItemView.mTxtSummary.setText(product.getProductDetail());

        return mGiftListItemView;
    }
}
