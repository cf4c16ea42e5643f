/*
 * Holds references to the views of one shopping cart row, with no constructor or logic; all fields
 * start null and must be assigned by whoever builds the row.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShoppingCarItemView{
	public RelativeLayout rlProductDetail;
    public ImageView mImgProductPhoto;
    public TextView mTxtProductName;
    public Button mBtnDelete;
    public EditText mEdtProductCount;
    public Button mBtnAdd;
    public Button mBtnSubtract;
    public TextView mTxtProductDetail;
    public TextView mTxtInternalPrice;
    public TextView mTxtMemberPrice;
    public TextView mTxtMediaPrice;
    public Button mBtnAddToShoppingCar;
    public LinearLayout mllProductDetails;
    public RelativeLayout rlGifts;
    /**
     * Typed as LinearLayout, so only a LinearLayout or subclass can be assigned here.
     */
    public LinearLayout rlProductGiftsDetail;
    public ImageView imgGiftShadow;
    public TextView memberPriceTitleTextView;
    public LinearLayout mLlEPPInternalPrice;
    public ImageView mCouponSupported;
}
