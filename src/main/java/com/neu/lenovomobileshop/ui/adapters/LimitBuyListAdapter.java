/*
 * Lists limit-buy products, building a new LimitBuyListItemView on each getView call and filling
 * its image, title, description, both prices and countdown from the Product at that position.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.HomePage;
import com.neu.lenovomobileshop.ui.itemviews.LimitBuyListItemView;

import java.util.ArrayList;

/**
 * 限时抢购界面 商品列表适配器
 * 
 *
 */
public class LimitBuyListAdapter extends ListBaseAdapter {
	
	/**
	 * Public and overwritten on every getView call, so it refers to the most recently built row.
	 */
	public LimitBuyListItemView limitBuyListItemView;
	private boolean shouldRefeshTime = false;
	private long comeOnInTime = HomePage.timeInternal;

	public LimitBuyListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		
		shouldRefeshTime = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("限时抢购listitem getView " + position);
		// convertView is not reused; each call builds a fresh row with mContext, which the
		// two-argument base constructor set to the application context.
		this.limitBuyListItemView = new LimitBuyListItemView(mContext);
		Product product = (Product) mData.get(position);
		ImageBank.getInstance().setImage(product.getProductPicUrl(),
				limitBuyListItemView.mImgIcon, String.valueOf(position), 145,
				110, 5,0);
		limitBuyListItemView.mTxtProductTitle.setText(product.getProductName());
		limitBuyListItemView.mTxtProductDesc.setText(product.getProductDetail());
		// Each price reads as the yuan sign, the value and the R.string.yuan suffix.
		limitBuyListItemView.mTxtFlashPrice.setText("￥" + product.getHotPrice() + mContext.getString(R.string.yuan));
		limitBuyListItemView.mTxtJdPrice.setText("￥" + product.getMediaPrice() + mContext.getString(R.string.yuan));
		//如果有倒计时 则调用此方法 否则注释
		limitBuyListItemView.mCdcTime.setEndTime(product.getPanicBuyTime());
		
		return limitBuyListItemView;
	}
	
	
}
