/*
 * Plain holder for the views of one product row on the order form, covering prices, coupon
 * support, gifts and the staff purchase limit entry. Nothing here inflates or finds views; whoever
 * builds the row must assign each field before use.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FillInOrdersItemView {
	public TextView mTxtProductName, mTxtProductDetail;
	public TextView mTxtMediaPriceTitle;
	public TextView mTxtMediaPrice;
	
	/** 产品详情布局 */
	public RelativeLayout rlProductDetail;
	/**
	 * 商品图片
	 */
	public ImageView mImgProductPhoto;
	/**
	 * 是否支持优惠券
	 */
	public ImageView mCouponSupported;

	/**
	 * Container for the product's gift entries.
	 */
	public LinearLayout mLinearGift;

	/** 内购价布局 */
	public LinearLayout mLlInternalPriceNote;
	/** 是否支持优惠券 */
	public TextView mTxtIsCouponSupported;
	
	/** plus会员价布局 */
	public LinearLayout mLlInternalPrice;
	/** 会员价布局 */
	public LinearLayout mLlMemberPrice;
	/**  plus会员价 */
	public TextView mTxtInternalPrice;
	/** plus会员价，左边布局 */
	public TextView mTxtMemberPriceTitle;
	/** plus会员价，右边布局 */
	public TextView mTxtMemberPrice;
	
	/** 内部员工限购金额 */
	public TextView txtInnerAmountLeft;
	/** 内部员工限购金额 */
	public EditText mEdtInnerAmount;
	
	/** 赠品（标题+个数） */
	public RelativeLayout mRlGifts;

}
