/*
 * Shows a user's coupons as one text row each, reusing rows through a MyCouponItemView holder
 * stored as the view tag. When built with ifUsed 1, the text is drawn black with a strike-through
 * to mark used coupons.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.ui.itemviews.MyCouponItemView;

import java.util.ArrayList;

/**
 * 个人中心 我的优惠券界面 优惠券适配器
 * 
 * 
 */
public class MyCouponAdapter extends ListBaseAdapter {

	/**
	 * Shadows the base class inflater; this one is built from the caller's context, not the
	 * application context.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * 1 selects the used-coupon style; any other value leaves the layout's own text style.
	 */
	int mIfUsed=0;

	public MyCouponAdapter(Context aContext, ArrayList<?> aData,int ifUsed) {
		super(aContext, aData);
		mIfUsed=ifUsed;
		
		mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCouponItemView aMyCouponItemView = null;
		// First use inflates the row and caches its text view in the holder; recycled rows get the
		// holder back from the tag.
		if(convertView==null){
			aMyCouponItemView = new MyCouponItemView();
			convertView = mLayoutInflater.inflate(R.layout.customer_center_activity_mycoupon_list_item, null);
			aMyCouponItemView.mTxtCouponContent = (TextView) convertView.findViewById(R.id.customercenter_tv_coupon);
			convertView.setTag(aMyCouponItemView);
		}else{
			
			aMyCouponItemView = (MyCouponItemView) convertView.getTag();
		}
		Coupon aCoupon = (Coupon) mData.get(position);
		aMyCouponItemView.mTxtCouponContent.setText(aCoupon.getCouponContent());
		if(mIfUsed==1){
			aMyCouponItemView.mTxtCouponContent.setTextColor(mContext.getResources().getColor(R.color.black));
			aMyCouponItemView.mTxtCouponContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		return convertView;
	}

}
