/*
 * Builds one product row on the home page. It picks a compact or standard layout from
 * Commons.DeviceWidth and binds the image, title, ellipsizing description, price, note and gift
 * views to public fields. The old price is drawn struck through at construction, so adapters only
 * need to set its text.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.widgets.EllipsizingTextView;

/**
 * 首页产品Item项view
 * 
 */
public class HomePageProductItemView extends LinearLayout {
	/**
	 * 图片
	 */
	public ImageView mImgIcon;
	/**
	 * 标题
	 */
	public TextView mTxtTitle;
	/**
	 * 描述
	 */
	public EllipsizingTextView mTxtDescription;

	// 优惠
	public ImageView mTxtFavorable;

	/**
	 * Arrow image that leads to the product detail.
	 */
	public ImageView toDetailArrow;
	/**
	 * 旧价
	 */
	public TextView mTxtMediaPrice;
	/**
	 * 新价 plus会员价
	 */
	public TextView mTxtMemberPrice;
	/**
	 * 超级会员价
	 */
	public TextView memberPriceTitleTextView;

	public LinearLayout mLinearDetail;
	public ImageView mImgNote;
	public RelativeLayout mLlGiftsnDivider;
	/**
	 * 赠品布局
	 */
	public LinearLayout mLinearGift;

	private LayoutInflater mLayoutInflater;

	public HomePageProductItemView(Context context) {
		super(context);
		init();
	}

	void init() {
		mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A width of 480 or less picks the compact layout; 480 gives product_list_item_little and
		// 720 gives product_list_item. Both layouts must define every id looked up below, because
		// the same lookups follow either branch.
		if (Commons.DeviceWidth <= 480){
			mLayoutInflater.inflate(R.layout.product_list_item_little, this, true);
		}else{
			mLayoutInflater.inflate(R.layout.product_list_item, this, true);
		}
		

		mImgIcon = (ImageView) findViewById(R.id.imgSubDetail);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		// The description is cast to EllipsizingTextView, so the layout must declare that widget
		// under this id.
		mTxtDescription = (EllipsizingTextView) findViewById(R.id.txtDescription);
		mTxtFavorable = (ImageView) findViewById(R.id.txtFavorable);
		toDetailArrow = (ImageView) findViewById(R.id.toDetailArrow);

		mTxtMediaPrice = (TextView) findViewById(R.id.txtMediaPrice);

		// setFlags replaces the paint's whole flag set, leaving only strike-through set on the old
		// price.
		mTxtMediaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		mTxtMemberPrice = (TextView) findViewById(R.id.txtMemberPrice);
		mLinearDetail = (LinearLayout) findViewById(R.id.layDetailEvent);
		mLinearGift = (LinearLayout) findViewById(R.id.layGiftEvent);

		mImgNote = (ImageView) findViewById(R.id.imgNote);

		mLlGiftsnDivider = (RelativeLayout) findViewById(R.id.dividerAndGifts);

		memberPriceTitleTextView = (TextView) findViewById(R.id.txtMemberPriceTitle);
	}
}
