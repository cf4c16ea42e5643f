/*
 * Builds the flash-sale item view by inflating limit_buy_item into this RelativeLayout. It binds
 * the picture, title, description, gift text, prices, countdown clock, buy button and description
 * layout to public fields. The original price is struck through at construction. Callers fill the
 * texts, start the clock and attach the buy handler.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;

/**
 * 限时购详请页
 * 
 */
public class LimitBuyItemView extends RelativeLayout {

	/**
	 * 图片
	 */
	public ImageView mImgPic;
	/**
	 * 标题
	 */
	public TextView mTxtTitle;
	/**
	 * 描述
	 */
	public TextView mTxtDescription;
	/** 赠品 */
	public TextView mTxtGifts;
	/**
	 * 超级会员价
	 */
	public TextView mTxtMediaPrice;

	/**
	 * 秒杀价格
	 */
	public TextView mTxtPanicBuyPrice;

	/** 限时购秒杀时间 */
	public CountDownClock mLimitTime;
	/**
	 * 马上抢购
	 */
	public Button mBtnBuy;
	
	/** 布局（礼品描述布局）*/
	public LinearLayout layoutDescription;

	public LimitBuyItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Declared after the constructor but only assigned in init, which the constructor calls.
	 */
	private LayoutInflater mLayoutInflater;

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.limit_buy_item, this, true);

		mImgPic = (ImageView) findViewById(R.id.imgPic);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtDescription = (TextView) findViewById(R.id.txtDescription);
		mTxtGifts = (TextView) findViewById(R.id.txtGift);
		mTxtMediaPrice = (TextView) findViewById(R.id.txtMediaPrice);
		// setFlags replaces all of the paint's flags, so only strike-through remains set on the
		// original price.
		mTxtMediaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTxtPanicBuyPrice= (TextView) findViewById(R.id.txtPanicBuyPrice);
		// The countdown clock is looked up through R.timeSale rather than R.id, and the layout
		// must hold a CountDownClock under it.
		mLimitTime = (CountDownClock) findViewById(R.timeSale.limitTime);
		mBtnBuy=(Button)findViewById(R.id.btnBuy);
		// Layout holding the description and gift lines, kept public so callers can show or hide
		// it as a whole.
		this.layoutDescription=(LinearLayout)findViewById(R.id.layoutDescription);

	}
}
