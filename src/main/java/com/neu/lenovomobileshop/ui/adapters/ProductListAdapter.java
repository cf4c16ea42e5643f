/*
 * Builds the rows of a product list: each getView call creates a new item view and fills it with
 * the product's picture, name, description, gift lines, favorable badge, prices and a NEW or HOT
 * note image chosen by the page flag. When a Handler is given, taps on the detail or gift area are
 * sent to it as messages carrying the row's product; without one, both areas are made unclickable.
 * A separate running total of the inner amount starts from the user's value and is adjusted by
 * setTotalInnerOfAdapter.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.HomePageProductItemView;

import java.util.ArrayList;

public class ProductListAdapter extends ListBaseAdapter {

	/**
	 * Page flags passed as pageFlag; any other value, including the default 0 from the
	 * three-argument constructor, leaves the note image untouched.
	 */
	public static final int NEW = 1;
	public static final int HOT = 2;
	private Product mProduct;
	private int mStoreType = 0;
	private HomePageProductItemView mSubDetailView;
	private int type = 0;
	public static int index = 0;
	private Handler mHandler;
	private int position;
	/**
	 * Starts from the user's inner amount read when the adapter is built; only
	 * setTotalInnerOfAdapter changes it afterwards.
	 */
	private double totalInnerAmount = User.getInstance(mContext)
			.getInnerAmount();

	public ProductListAdapter(Context aContext, ArrayList<?> aData,
			int pageFlag, Handler aHandler) {
		super(aContext, aData);
		this.type = pageFlag;
		this.mHandler = aHandler;
	}

	public ProductListAdapter(Context aContext, ArrayList<?> aData,
			Handler aHandler) {
		super(aContext, aData);
		this.mHandler = aHandler;
	}

	/**
	 * convertView is ignored, so the fields mSubDetailView and position always hold the row built
	 * last.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// a fresh item view every time, so gift rows and divider never carry over
		mSubDetailView = new HomePageProductItemView(mContext);

		this.position = position;

		Product mBean = (Product) mData.get(position);

		// set picture
		ImageBank.getInstance().setImage(mBean.getProductPicUrl(),
				mSubDetailView.mImgIcon, String.valueOf(position), 145, 110, 5,
				0);

		mSubDetailView.mTxtTitle.setText(mBean.getProductName());

		// Product detail text may hold the two characters backslash and n; they become real line
		// breaks before display, capped at three lines.
		String description = mBean.getProductDetail().replace("\\n", "\n");
		mSubDetailView.mTxtDescription.setText(description);
		mSubDetailView.mTxtDescription.setMaxLines(3);

		if (mBean.getGifts().size() > 0) {

			mSubDetailView.mLinearGift.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 5, 0, 5);

			ArrayList<Product> gifts = mBean.getGifts();

			// Only the first four gifts produce rows: gifts 0 to 2 get the present icon and their
			// name, the fourth row shows "......" in place of a name, and later gifts are skipped.
			// Example: six gifts give three named rows and one ellipsis row; two gifts give two
			// named rows.
			for (int i = 0, j = gifts.size(); i < j; i++) {

				if (i < 4) {
					TextView giftText = new TextView(mContext);

					giftText.setEllipsize(TextUtils.TruncateAt.END);
					giftText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
					giftText.setTextSize(12);
					giftText.setLayoutParams(layoutParams);

					if (i != 3) {
						giftText.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources().getDrawable(
										R.drawable.image_present_icon), null,
								null, null);
						giftText.setCompoundDrawablePadding(10);

						giftText.setText(gifts.get(i).getProductName());
					} else {
						giftText.setText("......");
						giftText.setPadding(35, -10, 0, -5);
					}

					giftText.setSingleLine();

					mSubDetailView.mLinearGift.addView(giftText);
				}
			}
		} else {
			// With no gifts, the gift block and its divider are hidden entirely.
			mSubDetailView.mLlGiftsnDivider.setVisibility(View.GONE);
		}

		// The row position is stored as a tag on both clickable areas.
		mSubDetailView.mLinearDetail.setTag(position);
		mSubDetailView.mLinearGift.setTag(position);

		// set favorable
		if (mBean.isFavorable() == 0) {
			mSubDetailView.mTxtFavorable.setVisibility(View.GONE);
		} else {
			mSubDetailView.mTxtFavorable.setVisibility(View.VISIBLE);
		}

		// show prices
		mSubDetailView.mTxtMediaPrice
				.setText(mContext.getString(R.string.homepage_media_price)
						+ mBean.getMediaPrice());

		String memberPrice = "";

		// Only the title label depends on mStoreType; the value shown is the member price in both
		// branches.
		if (mStoreType == 0) {
			mSubDetailView.memberPriceTitleTextView.setText("会员价￥");
			memberPrice = mBean.getMemberPrice() + "";
		} else {
			mSubDetailView.memberPriceTitleTextView.setText("内购价￥");
			memberPrice = mBean.getMemberPrice() + "";
		}
		mSubDetailView.mTxtMemberPrice.setText(memberPrice);

		if (mHandler != null) {

			// Final copy of the position so each listener sends the product of its own row, not
			// that of the last row built.
			final int mPosition = position;
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int id = v.getId();

					// Both areas share one listener and are told apart by view id; any other id
					// does nothing.
					switch (id) {
					case R.id.layDetailEvent: {
						Message msg = new Message();
						msg.what = Commons.SHOW_PRODUCT_DETAIL;
						msg.obj = mData.get(mPosition);
						mHandler.sendMessage(msg);
					}
						break;
					case R.id.layGiftEvent: {
						Message message = mHandler.obtainMessage();
						message.what = Commons.SHOW_GIFT_LIST;
						message.obj = mData.get(mPosition);
						mHandler.sendMessage(message);
					}
						break;
					}
				}
			};

			mSubDetailView.mLinearDetail.setOnClickListener(onClickListener);
			mSubDetailView.mLinearGift.setOnClickListener(onClickListener);
		} else {
			mSubDetailView.mLinearDetail.setClickable(false);
			mSubDetailView.mLinearGift.setClickable(false);
		}
		
		if (type == NEW) {
			mSubDetailView.mImgNote
					.setImageResource(R.drawable.image_product_new);
		} else if (type == HOT) {
			mSubDetailView.mImgNote
					.setImageResource(R.drawable.image_product_hot);
		}

		return mSubDetailView;
	}

	/**
	 * Moves totalInnerAmount by the gap between the returned amount and the user's current amount,
	 * never below zero. Example: user 100, total 50; returned 120 gives 70, returned 80 gives 30,
	 * returned 30 is a drop of 70, more than 50, so total becomes 0; returned 100 leaves it
	 * unchanged.
	 */
	public void setTotalInnerOfAdapter(double returnInnerAmount) {

		double userInnerAmount = User.getInstance(mContext).getInnerAmount();

		if (returnInnerAmount > userInnerAmount) {
			totalInnerAmount += returnInnerAmount - userInnerAmount;
		} else if (returnInnerAmount < userInnerAmount) {
			double stepInner = userInnerAmount - returnInnerAmount;
			if (stepInner > totalInnerAmount) {
				totalInnerAmount = 0;
			} else {
				totalInnerAmount -= stepInner;
			}
		}
	}
}
