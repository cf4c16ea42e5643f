/*
 * Feeds a promotion picture strip: with three or more promotions it reports Integer.MAX_VALUE
 * items and maps each position back onto the list by modulo, so the strip can scroll on without
 * end; with fewer it shows each once. Item views are reused, sized by device width when created
 * outside the detail screen, and inside the detail screen show only the picture. A touch on a
 * picture records its raw position for getClickedPosition.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.itemviews.PromotionActivityItemView;

import java.util.ArrayList;

public class PromotionAdapter extends ListBaseAdapter {

	private PromotionActivityItemView mActivityItemView;
	public static final int PROMOTION_PIC_TYPE = 1;
	public int ITEM_HEIGHT;
	private int ITEM_WIDTH;
	private Context context;
	private boolean fromDetailActivity;
	private int selectedItem;
	public int clickedPosition;
	public static final int times = 100000000;
	private static final int criticalSize = 3;

	public PromotionAdapter(Context aContext, ArrayList<?> aData,
			int item_width, int item_height, boolean fromDetailActivity) {
		super(aContext, aData);
		this.context = aContext;
		this.ITEM_WIDTH = item_width;
		this.ITEM_HEIGHT = item_height;
		this.fromDetailActivity = fromDetailActivity;
	}

	@Override
	public int getCount() {

		// Example: four promotions give a count of Integer.MAX_VALUE; two give 2; none give 0.
		int size = mData.size();
		// enough items: report a huge count so the list scrolls endlessly
		return size >= criticalSize ? Integer.MAX_VALUE : size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {// new
			mActivityItemView = new PromotionActivityItemView(mContext);
			mActivityItemView.mImgPic.setScaleType(ImageView.ScaleType.FIT_XY);

			// Picture size is set only on newly created views, by device width: up to 320 gives 80
			// by 60, up to 480 gives 120 by 90, anything wider gives 160 by 120.
			if (!fromDetailActivity) {
				LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mActivityItemView.mImgPic
						.getLayoutParams();
				if (Commons.DeviceWidth <= 320) {
					parms.width = 80;
					parms.height = 60;
				} else if (Commons.DeviceWidth <= 480) {
					parms.width = 120;
					parms.height = 90;
				} else if (Commons.DeviceWidth <= 720) {
					parms.width = 160;
					parms.height = 120;
				} else {
					parms.width = 160;
					parms.height = 120;
				}
				mActivityItemView.mImgPic.setLayoutParams(parms);
			}
		} else {// exist
			mActivityItemView = (PromotionActivityItemView) convertView;
		}

		int size = mData.size();
		// Example: position 10 over four promotions maps to index 2; below three items the
		// position is used directly.
		Promotion mBean = size >= criticalSize ? (Promotion) mData.get(position % size)
				: (Promotion) mData.get(position);

		// record the click position
		mActivityItemView.mImgPic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stores the unwrapped adapter position, which can be far beyond the list size;
				// returning false lets the touch go on to normal click handling.
				setClickedPosition(position);
				return false;
			}
		});
		ImageBank.getInstance().setImage(mBean.getPicUrl(),
				mActivityItemView.mImgPic, String.valueOf(position),
				ITEM_WIDTH, ITEM_HEIGHT, 5, 0);

		// item name and price
		if (!fromDetailActivity) {
			mActivityItemView.mTxtProductName.setText(mBean.getProductName());
			mActivityItemView.mTxtPrice.setText(String.format(
					mContext.getString(R.string.homepage_member_price),
					mBean.getPrice() + " "));
		} else {
			mActivityItemView.mTxtProductName.setVisibility(View.GONE);
			mActivityItemView.mTxtPrice.setVisibility(View.GONE);
		}

		return mActivityItemView;
	}

	/**
	 * Redraws the list only when the selection actually changes.
	 */
	public void setSelectedItem(int aSelectedItem) {
		if (selectedItem != aSelectedItem) {
			selectedItem = aSelectedItem;
			notifyDataSetChanged();
		}
	}

	public int getClickedPosition() {
		return clickedPosition;
	}

	public void setClickedPosition(int aPosition) {
		clickedPosition = aPosition;
	}
}
