/*
 * Builds one row of the flash-sale list. It chooses a compact or standard layout from
 * Commons.DeviceWidth and binds the image, title, description, sale price, struck-through list
 * price and countdown clock to public fields. Adapters fill these in for each row and drive the
 * clock.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;

public class LimitBuyListItemView extends LinearLayout {

	/** 商品图片 */
	public ImageView mImgIcon;
	/**
	 * 产品抬头
	 */
	public TextView mTxtProductTitle;
	/**
	 * 描述
	 */
	public TextView mTxtProductDesc;
	/** 秒杀价格 */
	public TextView mTxtFlashPrice;
	/** 京东价 */
	public TextView mTxtJdPrice;
	/** 倒计时 */
	public CountDownClock mCdcTime;

	private LayoutInflater mLayoutInflater;

	public LimitBuyListItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// At 480 or less the compact layout is used, so a 480-pixel device gets
		// limit_buy_list_item_little. Both layouts must contain every id found below.
		if (Commons.DeviceWidth <= 480) {
			mLayoutInflater
					.inflate(R.layout.limit_buy_list_item_little, this, true);
		} else {
			mLayoutInflater.inflate(R.layout.limit_buy_list_item, this, true);
		}

		mImgIcon = (ImageView) findViewById(R.id.imgLimitBuyIcon);
		mTxtProductTitle = (TextView) findViewById(R.id.txtLimitBuyTitle);
		mTxtProductDesc = (TextView) findViewById(R.id.txtLimitBuyDesc);
		mTxtFlashPrice = (TextView) findViewById(R.id.txtFlashSalePrice);
		mTxtJdPrice = (TextView) findViewById(R.id.txtJdPrice);
		// setFlags replaces the paint's flag set, leaving only strike-through set on the list
		// price.
		mTxtJdPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Countdown to the sale deadline; the layout must declare a CountDownClock under this id.
		mCdcTime = (CountDownClock) findViewById(R.id.cdcFlashTime);
	}

}
