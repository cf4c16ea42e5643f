/*
 * Fills the rows of the order-filling list with each product's photo, name, crossed-out list price
 * and member price, and opens product details when the name or the row is tapped. It also tracks
 * an inner-purchase allowance shared with the User singleton. A modify dialog lets the user set a
 * product's inner amount: the value is checked against the product's limit and the user's
 * remaining allowance, stored on the product, and the remainder is written back to User. After
 * that the price Handler is asked to refresh the order total. Rows are recycled through a holder
 * kept in each view's tag, and the tap listeners find their product through the position stored in
 * the tapped view's tag.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.FillInOrdersActivity;
import com.neu.lenovomobileshop.ui.GiftListActivity;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.itemviews.FillInOrdersItemView;
import com.neu.lenovomobileshop.ui.widgets.ModifyNumDialog;

import java.util.ArrayList;

public class FillInOrdersAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<?> mData;
	private LayoutInflater mLayoutInflater;
	private FillInOrdersItemView mFillInOrdersItemView;
	private Product mProduct;
	/**
	 * Product for the row currently being bound; it is replaced on every getView call.
	 */
	private Product aProduct;
	private Handler mPriceHandler;
	private int mIndexTag;
	/**
	 * defaultInner is the maximum inner amount for the product being edited, oldContent is the
	 * value the field held before editing, and totalInnerAmount mirrors the user's remaining
	 * allowance.
	 */
	private int defaultInner, oldContent, totalInnerAmount;
	private Dialog mDialog;
	private AlertDialog.Builder builder;
	private ModifyNumDialog modifyNumDialog;
	/**
	 * One slot per item, sized to the list at construction time, so it does not grow if items are
	 * added to mData later.
	 */
	private int[] innerAmounts;
	/**
	 * Position of the product whose inner amount is being edited; it is set when the edit field is
	 * tapped and read by the dialog listener.
	 */
	private int position;

	/**
	 * 构造函数
	 */
	public FillInOrdersAdapter(Context aContext, ArrayList<?> aList,
			int aTag, Handler aHandler) {
		mContext = aContext;
		mData = aList;
		// Starts from the allowance the User singleton reports as left.
		totalInnerAmount=User.getInstance(mContext).getInnerLeft();
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIndexTag = aTag;
		// The price Handler is kept only when the tag is not 1; with tag 1 it stays null and no
		// price refresh can be posted.
		if (mIndexTag != 1) {
			mPriceHandler = aHandler;
		}
		innerAmounts = new int[mData.size()];
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getView(): " + position);
		aProduct = (Product) mData.get(position);

		if (convertView == null) {
			// Narrow screens of 480 pixels or less get the compact row layout; the two layouts
			// must share the same view ids for the lookups below.
			if (Commons.DeviceWidth <= 480) {
				convertView = mLayoutInflater.inflate(
						R.layout.fill_in_orders_activity_list_item_little,
						null);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.fill_in_orders_activity_list_item, null);
			}

			mFillInOrdersItemView = new FillInOrdersItemView();
			mFillInOrdersItemView.rlProductDetail = (RelativeLayout) convertView
					.findViewById(R.id.rlProductDetail);
			mFillInOrdersItemView.rlProductDetail.setTag(position);
			mFillInOrdersItemView.rlProductDetail
					.setOnClickListener(mDetailOnClickListener);

			mFillInOrdersItemView.mCouponSupported = (ImageView) convertView
					.findViewById(R.id.txtFavorable);
			mFillInOrdersItemView.mImgProductPhoto = (ImageView) convertView
					.findViewById(R.id.imgProductPhoto);
			mFillInOrdersItemView.mTxtProductName = (TextView) convertView
					.findViewById(R.id.txtProductName);
			mFillInOrdersItemView.mTxtProductName
					.setOnClickListener(mDetailOnClickListener);
			mFillInOrdersItemView.mTxtProductName.setTag(position);

			mFillInOrdersItemView.mTxtMediaPriceTitle = (TextView) convertView
					.findViewById(R.id.txtMediaPriceTitle);
			mFillInOrdersItemView.mTxtMediaPriceTitle.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
			mFillInOrdersItemView.mTxtMediaPrice = (TextView) convertView
					.findViewById(R.id.txtMediaPrice);
			mFillInOrdersItemView.mTxtMediaPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
			mFillInOrdersItemView.mTxtMemberPriceTitle = (TextView) convertView
					.findViewById(R.id.txtMemberPriceTitle);
			mFillInOrdersItemView.mTxtMemberPrice = (TextView) convertView
					.findViewById(R.id.txtMemberPrice);
			mFillInOrdersItemView.mRlGifts = (RelativeLayout) convertView
					.findViewById(R.id.dividerAndGifts);

			mFillInOrdersItemView.mLlInternalPriceNote = (LinearLayout) convertView
					.findViewById(R.id.llInternalPriceNote);
			mFillInOrdersItemView.mEdtInnerAmount = (EditText) convertView
					.findViewById(R.id.edtInnerAmount);
			mFillInOrdersItemView.txtInnerAmountLeft = (TextView) convertView
					.findViewById(R.id.txtInnerAmountLeft);

			// The holder is stored in the view's tag so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(mFillInOrdersItemView);

		} else {

			mFillInOrdersItemView = (FillInOrdersItemView) convertView.getTag();
		}

		// 复用的行需更新为当前位置
		mFillInOrdersItemView.rlProductDetail.setTag(position);
		mFillInOrdersItemView.mTxtProductName.setTag(position);

		// The coupon badge appears only when isFavorable returns exactly 1.
		mFillInOrdersItemView.mCouponSupported
				.setVisibility(aProduct.isFavorable() == 1 ? View.VISIBLE
						: View.GONE);
		
		// The row position, as a string, is passed with the URL as the image key.
		ImageBank.getInstance().setImage(aProduct.getProductPicUrl(),
				mFillInOrdersItemView.mImgProductPhoto,
				String.valueOf(position), 145, 110, 5, 0);
		mFillInOrdersItemView.mTxtProductName.setText(aProduct
				.getProductName());
		// Both prices are wrapped in the currency prefix and unit strings from resources, so a
		// price of 1999 shows as prefix + "1999" + unit.
		mFillInOrdersItemView.mTxtMediaPrice.setText(mContext.getResources()
				.getString(R.string.shopping_car_cny)
				+ aProduct.getMediaPrice()
				+ mContext.getResources().getString(R.string.shopping_car_yuan));
		mFillInOrdersItemView.mTxtMemberPrice.setText(mContext.getResources()
				.getString(R.string.shopping_car_cny)
				+ aProduct.getMemberPrice()
				+ mContext.getResources().getString(R.string.shopping_car_yuan));

		return convertView;
	}
	

	/**
	 * Takes as much of the requested amount as the remaining allowance covers and writes the new
	 * remainder to User; with 100 left, a request of 30 returns 30 and leaves 70, while a request
	 * of 150 returns 100 and leaves 0. When nothing is left it returns 0 and changes nothing.
	 */
	private int returnInnerAmount(int innerAmount) {
		totalInnerAmount=User.getInstance(mContext).getInnerLeft();
		if (totalInnerAmount > 0) {					
			if (innerAmount < totalInnerAmount) {
				totalInnerAmount = -innerAmount + totalInnerAmount;
				User.getInstance(mContext).setInnerLeft(totalInnerAmount);
			} else if (innerAmount == totalInnerAmount) {
				totalInnerAmount = 0;
				User.getInstance(mContext).setInnerLeft(totalInnerAmount);
			} else {
				innerAmount=totalInnerAmount;
				totalInnerAmount = 0;
				User.getInstance(mContext).setInnerLeft(totalInnerAmount);
			}
		} else {
			innerAmount = 0;
		}
		return innerAmount;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tapped view must be an EditText tagged with an Integer position.
			position = (Integer) v.getTag();
			mProduct = (Product) mData.get(position);

			// The cap is the per-unit inner amount times the quantity, so 200 per unit for 3 units
			// allows 600.
			defaultInner = mProduct.getInnerAmount()
					* mProduct.getProductNumber();
			// parseInt throws NumberFormatException if the field is empty or not an integer.
			oldContent = Integer.parseInt(((EditText) v).getText().toString());
			showModifyNumDialog("最大可使用内购额度：" + defaultInner,
					((EditText) v).getText().toString());
		}
	};

	private View.OnClickListener onClickListenerModifyNum = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yes:
				String content = modifyNumDialog.getNum();			
				// An empty entry shows a prompt and breaks out, so the dialog stays open.
				if ("".equals(content)) {
					Toast.makeText(mContext, "请填写内购额度", Toast.LENGTH_SHORT).show();
					break;
				} else {
					int inner = Integer.parseInt(content);
					// Above the product's cap, the entry is rejected and the dialog stays open.
					if (inner > defaultInner&&!"".equals(content)) {
						Toast.makeText(mContext,
								"超出商品支持的最大内购额度，请重新填写！", Toast.LENGTH_SHORT)
								.show();
						break;
					} else {
						// Only the increase over the previous value is charged against the
						// allowance; with 100 before, 180 entered and 120 left, the increase of 80
						// fits and the remainder becomes 40. With 250 entered, the increase of 150
						// exceeds 120 and only a toast is shown.
						if(inner -oldContent>User.getInstance(mContext).getInnerLeft()){
							Toast.makeText(mContext, "内购额度不足", Toast.LENGTH_SHORT).show();
						}else{
							mProduct.setInnerAmountInEditText(inner);
							User.getInstance(mContext).setInnerLeft(User.getInstance(mContext).getInnerLeft()-inner+oldContent);
						}					
						
						// The total-price refresh is posted whether the new amount was stored or
						// rejected for lack of allowance.
						mPriceHandler.sendEmptyMessage(FillInOrdersActivity.REFRESH_TOTAL_PRICE);
					}
				}
			// Both paths of the yes case that did not break fall through to here, so the dialog
			// closes after the refresh is posted; any other button only closes it.
			default:
				dismissmodifyNumDialogDialog();
				break;
			}
		}
	};

	/**
	 * Row and name taps both open the product's detail screen; the gift-event tap opens the gift
	 * list only when the product has at least one gift.
	 */
	private View.OnClickListener mDetailOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtProductName:
			case R.id.rlProductDetail: {
				int position = (Integer) v.getTag();
				mProduct = (Product) mData.get(position);
				mContext.startActivity(new Intent(mContext,
						GoodsDetailsActivity.class).putExtra("Product",
						mProduct));
				break;
			}
			case R.id.layGiftEvent: {
				int position = (Integer) v.getTag();
				mProduct = (Product) mData.get(position);
				if (mProduct.getGifts().size() > 0) {
					mContext.startActivity(new Intent(mContext,
							GiftListActivity.class).putExtra("Product",
							mProduct));
				}
				break;
			}
			default:
				break;
			}
		}
	};


	private void showModifyNumDialog(String titleString, String num) {

		// Message and button listener are set only when a new dialog is built. Because dismissing
		// sets the field to null, each opening after a dismiss builds a new dialog and shows the
		// current product's cap.
		if (modifyNumDialog == null) {
			modifyNumDialog = ModifyNumDialog.createDialog(mContext);
			modifyNumDialog.setCancelable(false);
			modifyNumDialog.setMessage(titleString);
			modifyNumDialog.setBtnOnClickListener(onClickListenerModifyNum);
		}
		modifyNumDialog.setNum(num);
		modifyNumDialog.show();
	}

	private void dismissmodifyNumDialogDialog() {
		// An IllegalArgumentException thrown by dismiss is swallowed; in that case the field is
		// not cleared.
		try {
			if (modifyNumDialog != null && modifyNumDialog.isShowing()) {
				modifyNumDialog.dismiss();
				modifyNumDialog = null;
			}
		} catch (IllegalArgumentException e) {

		}
	}

	/**
	 * 计算所有内购商品的内购之和，position 处的商品按 inner 计
	 */
	private int calcTotalInner(ArrayList<Product> mData, int position,
			int inner) {
		// Sums every item's stored inner amount but uses inner at position; with stored 50, 80 and
		// 20, position 1 and inner 100, the result is 170.
		int total = 0;
		for (int i = 0; i < mData.size(); i++) {
			if (i != position) {
				total += mData.get(i).getInnerAmountInEditText();

			} else {
				total += inner;
			}
		}
		return total;
	}

	/**
	 * 按 returnInnerAmount 与用户当前内购额度之差调整总内购额度，并写回用户
	 */
	public void setTotalInnerOfAdapter(double returnInnerAmount) {
		// Shifts the allowance by the gap between the given amount and the user's current inner
		// amount. With 50 left and a current amount of 200, passing 260 raises it to 110, while
		// passing 120 gives a gap of 80, which exceeds 50 and so clamps to 0. The result is stored
		// as the user's inner amount.
		double userInnerAmount = User.getInstance(mContext).getInnerAmount();
		if (returnInnerAmount > userInnerAmount) {
			totalInnerAmount = (int) (totalInnerAmount + (returnInnerAmount - userInnerAmount));
		} else if (returnInnerAmount < userInnerAmount) {
			double stepInner = userInnerAmount - returnInnerAmount;
			if (stepInner > totalInnerAmount) {
				totalInnerAmount = 0;
			} else {
				totalInnerAmount = (int) (totalInnerAmount - stepInner);
			}
		}
		User.getInstance(mContext).setInnerAmount(totalInnerAmount);
	}
}
