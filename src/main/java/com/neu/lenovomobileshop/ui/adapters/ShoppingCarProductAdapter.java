/*
 * Backs a list of Product rows in two modes chosen by pageFlag: 0 is the shopping cart, any other
 * value is the favorites list, with 1 picking the favorites delete message. Each getView builds a
 * fresh row and wires every clickable child to shared listeners, tagging each child with the row
 * position. The listeners record the touched product in mProduct, plus mPosition or aCount, before
 * opening a dialog or starting a request. When the login status is Commons.SHOW_LOGIN_STATUS_NOT,
 * quantity changes and deletions go straight to ShoppingCarUtil or MyFavoriteUtil. Otherwise they
 * go out as POST requests, and the Handler replies apply the same local change. deleteAndUpdate
 * then refreshes the tab badge, the list and the totals on ShoppingCarActivity's static views.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.CheckBuyNumResponse;
import com.neu.lenovomobileshop.model.response.DeleteProductResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.BaseActivity;
import com.neu.lenovomobileshop.ui.CustomerCenterMyFavoriteActivity;
import com.neu.lenovomobileshop.ui.GiftListActivity;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.ShoppingCarActivity;
import com.neu.lenovomobileshop.ui.itemviews.ShoppingCarItemView;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.ui.widgets.DeleteCarDialog;
import com.neu.lenovomobileshop.ui.widgets.ModifyNumDialog;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车商品列表适配器
 */
public class ShoppingCarProductAdapter extends ListBaseAdapter {
	private Context mContext;
	/**
	 * Holds Product objects. Every access casts the element, so any other element type fails with
	 * ClassCastException.
	 */
	private ArrayList<?> mData;
	private ShoppingCarItemView mShoppingCarItemView;
	private EditText mEdtProductCount;
	private LayoutInflater mLayoutInflater;
	private Product mProduct;
	private int pageFlag;
	private ProgressDialog mWaitingDialog;
	/**
	 * Index of the row being deleted. executionDelete sets it, and the mHandler reply reads it to
	 * remove the row only after the server confirms.
	 */
	private int mPosition;
	private ModifyNumDialog modifyNumDialog;
	/**
	 * Quantity last loaded into the modify-number dialog, and the counter that onPlus and onMinus
	 * step.
	 */
	private int mCount;
	private AlertDialog.Builder mBuilder;
	/**
	 * The delete button that was clicked. It is kept because the confirmation dialog's listener
	 * only receives the dialog's own buttons, and executionDelete reads the row position from this
	 * view's tag.
	 */
	private View tempView;
	private DeleteCarDialog deleteCarDialog;
	private Dialog mDialog;
	private Handler invisibleRightBtnHandler;//是否显示去购物车的handler
	/**
	 * Pending new quantity as text. Logged-in changes apply it only once mCheckCountHandler gets
	 * an accepted reply, so it must not be overwritten while a request is in flight.
	 */
	private String aCount;
	private Add2CarDialog add2CarDialog;
	private HashMap<String, String> AddressItem;
	private int mStoreType = 0;
	/**
	 * Static flag shared across instances. Every construction resets it to false.
	 */
	public static boolean fromShoppingCar = false;

	/**
	 * pageFlag decides the row layout, the delete endpoint and whether totals are computed.
	 * aHandler receives message 0 when the cart becomes empty.
	 */
	public ShoppingCarProductAdapter(Context aContext, ArrayList<?> aData,
			int apageFlag, Handler aHandler) {
		super(aContext, aData);
		mContext = aContext;
		mData = aData;
		pageFlag = apageFlag;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDeleteProductResponse = DeleteProductResponse
				.getDeleteProductInstance();
		mCheckBuyNumResponse = CheckBuyNumResponse.getCheckBuyNumInstance();
		mAddToShoppingCartResponse =AddToShoppingCart.getAdd2ShoppinCartInstance();
		invisibleRightBtnHandler = aHandler;
		// Runs at construction, so in cart mode ShoppingCarActivity's static count and price views
		// must already exist.
		initDatas();
		fromShoppingCar = false;
	}

	/**
	 * Two-decimal formatting, e.g. 2999.5 becomes "2999.50". Field initializers run before the
	 * rest of the constructor body, so df is ready when initDatas is called.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");// 设置保留位数

	/**
	 * 初始化数据总量 总价格
	 */
	private void initDatas() {
		// Only the cart shows totals. Example: items 2×"100.5" and 1×"30" give a count of 3 and a
		// total of 231.0, shown as "3件(赠品n件)" and "￥231.00元", where n comes from
		// ShoppingCarUtil.CalcGifts. parseDouble throws NumberFormatException on a non-numeric
		// member price.
		if (pageFlag == 0) {
			Log.i("SHOW", "ADAPTER-->initDatas  购物车调用adapter");
			int aProductCount = 0;
			double aTotalPrice = 0;
			for (int i = 0; i < mData.size(); i++) {
				Product aProduct = (Product) mData.get(i);
				aProductCount += aProduct.getProductNumber();
				aTotalPrice += aProduct.getProductNumber()
						* Double.parseDouble(aProduct.getMemberPrice());
			}
			int giftCount = ShoppingCarUtil.CalcGifts((ArrayList<Product>) mData);
			ShoppingCarActivity.mTxtProductCount.setText(aProductCount + "件"
					+ "(赠品" + giftCount + "件)");
			ShoppingCarActivity.mTxtTotalPrice.setText("￥"
					+ df.format(aTotalPrice) + "元");
		} else {
			Log.i("SHOW", "ADAPTER-->initDatas  客户中心调用adapter");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates and binds a brand-new row. The tags set
		// below carry the position to the listeners.
		final Product aProduct = (Product) mData.get(position);
		System.out.println("购物车item getView():" + position);
		View view = null;
		// Screens 480 pixels wide or narrower get the compact row layout.
		if (Commons.DeviceWidth <= 480) {
			view = mLayoutInflater.inflate(R.layout.shoppingcar_list_item_little, null);
		} else {
			view = mLayoutInflater.inflate(R.layout.shoppingcar_list_item, null);
		}

		mShoppingCarItemView = new ShoppingCarItemView();
		mShoppingCarItemView.rlProductDetail = (RelativeLayout) view
				.findViewById(R.id.rlProductDetail);
		mShoppingCarItemView.rlProductDetail.setOnClickListener(mOnClickListener);
		mShoppingCarItemView.rlProductDetail.setTag(position);
		mShoppingCarItemView.mEdtProductCount = (EditText) view
				.findViewById(R.id.edtProductCount);
		mShoppingCarItemView.mImgProductPhoto = (ImageView) view
				.findViewById(R.id.imgProductPhoto);
		mShoppingCarItemView.mTxtProductName = (TextView) view
				.findViewById(R.id.txtProductName);
		mShoppingCarItemView.mTxtProductDetail = (TextView) view
				.findViewById(R.id.txtProductDetail);
		// Cart rows and favorites rows use different delete buttons. Both ids reach alertDelete
		// through mOnClickListener.
		if (pageFlag == 0) {
			mShoppingCarItemView.mBtnDelete = (Button) view
					.findViewById(R.id.btnDetele);
			mShoppingCarItemView.mBtnDelete.setVisibility(View.VISIBLE);
		} else {
			mShoppingCarItemView.mBtnDelete = (Button) view
					.findViewById(R.id.btnDeleteCollected);
		}
		mShoppingCarItemView.mTxtMediaPrice = (TextView) view
				.findViewById(R.id.txtMediaPrice);
		// Strikes through the media price so it reads as the crossed-out reference price.
		mShoppingCarItemView.mTxtMediaPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		mShoppingCarItemView.mTxtMemberPrice = (TextView) view
				.findViewById(R.id.txtMemberPrice);
		mShoppingCarItemView.rlProductGiftsDetail = (LinearLayout) view
				.findViewById(R.id.rlProductGiftsDetail);
		mShoppingCarItemView.mBtnAdd = (Button) view.findViewById(R.id.btnAdd);
		mShoppingCarItemView.mBtnSubtract = (Button) view
				.findViewById(R.id.btnSubtract);
		mShoppingCarItemView.memberPriceTitleTextView = (TextView) view
				.findViewById(R.id.txtMemberPriceTitle);
		// Cart rows show the quantity controls, while favorites rows show an add-to-cart button
		// instead.
		if (pageFlag == 0) {
			view.findViewById(R.id.llProductCount).setVisibility(View.VISIBLE);
			view.findViewById(R.id.lladdToShoppingcar).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.llProductCount).setVisibility(View.GONE);
			view.findViewById(R.id.lladdToShoppingcar).setVisibility(
					View.VISIBLE);
		}
		mShoppingCarItemView.mBtnAddToShoppingCar = (Button) view
				.findViewById(R.id.btnaddToShoppingcar);
		view.setTag(mShoppingCarItemView);
		// 针对商品名称和商品详细区域的点击
		mShoppingCarItemView.mllProductDetails = (LinearLayout) view.findViewById(R.id.llProductName);
		mShoppingCarItemView.mCouponSupported = (ImageView) view.findViewById(R.id.txtFavorable);
		mShoppingCarItemView.rlGifts = (RelativeLayout) view
				.findViewById(R.id.rlGifts);
		mShoppingCarItemView.imgGiftShadow = (ImageView) view
				.findViewById(R.id.divider2);

		// 根据数量修改按钮背景色
		if (aProduct.getProductNumber() > 1) {
			mShoppingCarItemView.mBtnSubtract
					.setBackgroundResource(R.drawable.image_cart_number_reduce_black);
		} else {
			mShoppingCarItemView.mBtnSubtract
					.setBackgroundResource(R.drawable.image_cart_number_reduce_gray);
		}
		// 是否支持优惠券
		mShoppingCarItemView.mCouponSupported
				.setVisibility(aProduct.isFavorable() == 1 ? View.VISIBLE
						: View.GONE);

		// 显示商品图片
		System.out
				.println("第" + position + "件购物车商品图片url = " + aProduct.getProductPicUrl());
		ImageBank.getInstance().setImage(aProduct.getProductPicUrl(),
				mShoppingCarItemView.mImgProductPhoto, String.valueOf(position),
				145, 110, 5, 0);
		mShoppingCarItemView.mTxtProductName.setText(aProduct.getProductName());
		mShoppingCarItemView.mTxtProductDetail.setText(aProduct
				.getProductDetail());
		// 设置媒体价格
		mShoppingCarItemView.mTxtMediaPrice.setText(mContext.getResources()
				.getString(R.string.homepage_media_price)
				+ mContext.getResources().getString(
						R.string.shopping_car_cny)
				+ aProduct.getMediaPrice());

		String strMemberPrice;// 会员价文字
		// The title label switches between member and internal-purchase wording, but both branches
		// show getMemberPrice.
		if (mStoreType == 0) {
			mShoppingCarItemView.memberPriceTitleTextView.setText("会员价￥");
			strMemberPrice = aProduct.getMemberPrice() + "";
		} else {
			mShoppingCarItemView.memberPriceTitleTextView.setText("内购价￥");
			strMemberPrice = aProduct.getMemberPrice() + "";
		}
		mShoppingCarItemView.mTxtMemberPrice.setText(strMemberPrice);
		// 设置删除商品按钮tag
		mShoppingCarItemView.mBtnDelete.setTag(position);
		mShoppingCarItemView.mBtnDelete.setOnClickListener(mOnClickListener);
		mShoppingCarItemView.mBtnAddToShoppingCar.setTag(position);
		mShoppingCarItemView.mBtnAddToShoppingCar
				.setOnClickListener(mOnClickListener);

		// 初始化赠品信息
		if (aProduct.getGifts().size() > 0) {
			mShoppingCarItemView.rlProductGiftsDetail.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			ArrayList<Product> gifts = aProduct.getGifts();
			int length = gifts.size();
			for (int i = 0; i < length; i++) {
				if (i < 4) {
					TextView giftText = new TextView(mContext);
					giftText.setEllipsize(TextUtils.TruncateAt.END);
					giftText.setTextColor(mContext.getResources().getColor(
							R.color.gray));
					giftText.setTextSize(12);
					giftText.setLayoutParams(params);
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
					giftText.setLines(1);
					mShoppingCarItemView.rlProductGiftsDetail.addView(giftText);
				}
			}
		} else {
			// With no gifts, the whole gift block and its divider shadow are hidden.
			mShoppingCarItemView.rlGifts.setVisibility(View.GONE);
			mShoppingCarItemView.imgGiftShadow.setVisibility(View.GONE);
		}
		// The gift container is clickable in both modes. The click handler opens the gift list
		// only when gifts exist.
		mShoppingCarItemView.rlProductGiftsDetail
				.setTag(position);
		mShoppingCarItemView.rlProductGiftsDetail
				.setOnClickListener(mOnClickListener);

		// 监听
		if (pageFlag != 0) {
			mShoppingCarItemView.rlProductGiftsDetail
					.setTag(position);
			mShoppingCarItemView.rlProductGiftsDetail
					.setOnClickListener(mOnClickListener);
		}

		// 设置数量
		mShoppingCarItemView.mEdtProductCount.setText(""
				+ aProduct.getProductNumber());
		mShoppingCarItemView.mEdtProductCount.setTag(position);
		mShoppingCarItemView.mEdtProductCount
				.setOnTouchListener(mOnTouchListener);
		mShoppingCarItemView.mBtnAdd.setTag(position);
		mShoppingCarItemView.mBtnSubtract.setTag(position);
		mShoppingCarItemView.mBtnAdd.setOnClickListener(mOnClickListener);
		mShoppingCarItemView.mBtnSubtract.setOnClickListener(mOnClickListener);
		// 监听商品名称跟商品详细区域点击
		mShoppingCarItemView.mllProductDetails.setTag(position);
		mShoppingCarItemView.mllProductDetails.setOnClickListener(mOnClickListener);

		return view;
	}

	/**
	 * On finger lift, records the row's product and its current quantity, then opens the modify
	 * dialog. Returning false lets the EditText still handle the touch itself.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int position = (Integer) v.getTag();
				mProduct = (Product) mData.get(position);
				mCount = mProduct.getProductNumber();
				showModifyNumDialog("修改购买数量");
				break;
			}
			return false;
		}
	};

	/**
	 * 展示修改数量对话框
	 * 
	 * @param titleString
	 */
	private void showModifyNumDialog(String titleString) {

		// The dialog is built lazily and set to null on dismiss. Its title and listener are
		// therefore applied each time it is rebuilt, and setNum refreshes the number on every
		// show.
		if (modifyNumDialog == null) {
			modifyNumDialog = ModifyNumDialog.createDialog(mContext);
			modifyNumDialog.setCancelable(false);
			modifyNumDialog.setMessage(titleString);
			modifyNumDialog
					.setBtnOnClickListener(onClickListenerModifyNum);
		}
		modifyNumDialog.setNum(String.valueOf(mCount));
		modifyNumDialog.show();
	}

	/**
	 * dismiss dialog
	 */
	private void dismissmodifyNumDialogDialog() {
		// Nulling the reference forces the next show to build a new dialog.
		// IllegalArgumentException from dismiss, raised when the window is already detached, is
		// ignored.
		try {
			if (modifyNumDialog != null && modifyNumDialog.isShowing()) {
				modifyNumDialog.dismiss();
				modifyNumDialog = null;
			}
		} catch (IllegalArgumentException ex) {

		}
	}

	/**
	 * Asks the server whether count is allowed and does not change the quantity itself. The reply
	 * goes to mCheckCountHandler, which applies aCount to mProduct, so callers must set both
	 * first. Without a network connection, only a toast is shown.
	 */
	private void checkCount(long productID, int count) {
		if (!NetUtil.isNetworkConnected(mContext)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_LONG).show();
		} else {
			// The loading dialog is raised through the handler, and each reply case sends
			// DISMISS_LOADING_DIALOG to close the activity's dialog.
			mCheckCountHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("ShopType", "0");
			pMap.put("Quantity", String.valueOf(count));
			pMap.put("Mail", User.getInstance(mContext).getEmail());
			pMap.put("UserName", User.getInstance(mContext).getUserName());
			pMap.put("ProductID", String.valueOf(productID));
			NetUtil.getNetInfoByPost(
					"http://shop.example/index.php/openapi/mobile.cart.cart/check_quantity",
					pMap, mCheckCountHandler);
			Log.d("ZHLS", "更改购买数量入参：" + pMap.toString());
		}
	}

	/**
	 * Single listener for every clickable row child. It dispatches on the view id and reads the
	 * row position from the tag set in getView.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Plus button. Example: quantity 2 gives aCount "3". With login status
			// SHOW_LOGIN_STATUS_NOT, the change is saved locally right away. Otherwise 3 is sent
			// to checkCount and applied only on an accepted reply.
			case R.id.btnAdd:
				int position = (Integer) v.getTag();
				mProduct = (Product) mData.get(position);
				aCount = String.valueOf(mProduct.getProductNumber() + 1);
				if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					mProduct.setProductNumber(Integer.parseInt(aCount));
					ShoppingCarUtil.changeProductNum(mProduct,
							mProduct.getProductNumber());
					deleteAndUpdate();
				} else {
					checkCount(mProduct.getProductID(),
							mProduct.getProductNumber() + 1);
				}
				;break;
			case R.id.btnPlus:
				onPlus();
				break;
			case R.id.btnMinus:
				onMinus();
				break;
			// The name area and the detail area both open the product detail screen with the
			// Product passed as an extra.
			case R.id.llProductName:
			case R.id.rlProductDetail:
				int pos = (Integer) v.getTag();
				mProduct = (Product) mData.get(pos);
				mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
					.putExtra("Product", mProduct));
				break;
			// Opens the gift list only for products that have gifts. In cart mode it also sets
			// GiftListActivity.showBtn to false.
			case R.id.rlProductGiftsDetail:
				int p =  (Integer) v.getTag();
				mProduct = (Product) mData.get(p);
				if(mProduct.getGifts().size()>0){
					mContext.startActivity(new Intent(mContext, GiftListActivity.class)
							.putExtra("Product",mProduct));
					if (pageFlag == 0) {
						GiftListActivity.showBtn = false;
					}
				}
				
				break;
			case R.id.btnDeleteCollected:
			case R.id.btnDetele:
				alertDelete(v);
				break;
			// Decrements only from quantities above 1, so this button never takes an item below 1.
			// At 1 the click does nothing. The local-or-server split is the same as for btnAdd.
			case R.id.btnSubtract:
				int aPosition = (Integer) v.getTag();
				mProduct = (Product) mData.get(aPosition);
				if (mProduct.getProductNumber() > 1) {
					aCount = String.valueOf(mProduct.getProductNumber() - 1);
					if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
						mProduct.setProductNumber(Integer.parseInt(aCount));
						ShoppingCarUtil.changeProductNum(mProduct,
								Integer.parseInt(aCount));
						deleteAndUpdate();
					} else {
						checkCount(mProduct.getProductID(),
								Integer.parseInt(aCount));
					}
				}
				break;
			// Favorites mode: sends this product to the cart with its stored quantity through
			// add2Cart.
			case R.id.btnaddToShoppingcar:
				int pPosition = (Integer) v.getTag();
				mProduct = (Product) mData.get(pPosition);
				add2Cart();
				break;
			default:
				break;
			}
		}

		// Stores the clicked button for executionDelete and asks for confirmation. A pageFlag
		// other than 0 or 1 shows no dialog, so nothing is deleted.
		private void alertDelete(View v) {
			tempView = v;
			if (pageFlag == 0) {
				showDeleteCarDialog(mContext.getString(R.string.if_delete_cart));
			} else if (pageFlag == 1) {
				showDeleteCarDialog(mContext.getString(R.string.if_delete_collection));
			}
		}

	};

	/**
	 * Listener for the delete confirmation dialog. Only "yes" deletes, but both buttons close the
	 * dialog.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no:

				break;
			case R.id.yes:
				executionDelete(tempView);
				break;
			default:
				break;
			}
			dismissdeleteCarDialogDialog();
		}
	};

	/**
	 * "Yes" validates the entered number. An empty value, or a value below 1, shows a toast and
	 * breaks before default, so the dialog stays open. Non-numeric text makes parseInt throw.
	 * Example: "0" gives a toast and the dialog stays. "5" sets aCount to "5", sends the check and
	 * falls through to close the dialog.
	 */
	private View.OnClickListener onClickListenerModifyNum = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yes:
				// 输入无效时对话框保持显示
				if ("".equals(modifyNumDialog.getNum())) {
					showToast("请填写购买数量");
					break;
				}
				if (Integer.parseInt(modifyNumDialog.getNum()) < 1) {
					showToast("购买数量不能为0");
					break;
				}
				aCount = modifyNumDialog.getNum();
				checkCount(mProduct.getProductID(),Integer.parseInt(aCount));
				// 继续执行关闭对话框
			default:
				dismissmodifyNumDialogDialog();
				break;
			}
		}
	};

	/**
	 * Raises mCount, writes it into mEdtProductCount and moves the cursor to the end of the text.
	 */
	private void onPlus() {
		mCount++;
		mEdtProductCount.setText("" + mCount);
		mEdtProductCount.setSelection(mEdtProductCount.getText().length());
	}

	/**
	 * Keeps the count at 1 or more. At 1 it shows a toast instead of decrementing.
	 */
	private void onMinus() {
		if (mCount > 1) {
			mCount--;
			mEdtProductCount.setText("" + mCount);
			mEdtProductCount.setSelection(mEdtProductCount.getText().length());
		} else {
			Toast.makeText(mContext, R.string.shopping_car_toast_product_zero,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resolves the product from the remembered button's tag. With login status
	 * SHOW_LOGIN_STATUS_NOT, cart mode removes the product through ShoppingCarUtil and refreshes.
	 * Favorites mode drops the row and shows the empty-state note when removeMyFavorite returns
	 * false. Other login states go to requestDelete, with mProduct and mPosition kept for the
	 * reply.
	 */
	private void executionDelete(View aView) {
		mPosition = (Integer) aView.getTag();
		mProduct = (Product) mData.get(mPosition);
		if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
			long pProductID = mProduct.getProductID();
			if (pageFlag == 0) {
				if (User.getInstance(mContext.getApplicationContext())
						.getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
					ShoppingCarUtil.removeProduct(pProductID);
				} else {
					ShoppingCarUtil.removeProduct(pProductID);
					mData.remove(mPosition);
				}
				deleteAndUpdate();
			} else {
				mData.remove(mPosition);
				if (!MyFavoriteUtil.removeMyFavorite(pProductID)) {
					CustomerCenterMyFavoriteActivity.noContentNote
							.setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
			}
		} else {
			requestDelete();
		}
	}

	/**
	 * Listener for the added-to-cart dialog. "gotoCar" opens the cart, CLEAR_TOP finishes any
	 * activities above an existing cart instance, and NEW_TASK allows starting from a non-activity
	 * context. Any button closes the dialog.
	 */
	private View.OnClickListener onClickListenerAdd2car = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gotoCar:
				Intent intent=new Intent(mContext,ShoppingCarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			default:break;
			}
			dismissAdd2CarDialogDialog();
		}
	};

	/**
	 * Picks the endpoint by mode: favorites removal when pageFlag is not 0, cart line deletion
	 * otherwise. Both send ShopType "0", the user's email and the product ID, and the reply
	 * arrives on mHandler.
	 */
	private void requestDelete() {
		if (!NetUtil.isNetworkConnected(mContext)) {
			showToast(R.string.network_unavailable);
		} else {
			mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ShopType", "0");
			params.put("Mail", User.getInstance(mContext).getEmail());
			params.put("ProductID", String.valueOf(mProduct.getProductID()));
			if (pageFlag != 0) {
				NetUtil.getNetInfoByPost(
						"http://shop.example/index.php/openapi/mobile.product.product/remove_favorites",
						params, mHandler);
			} else {
				NetUtil.getNetInfoByPost(
						"http://shop.example/index.php/openapi/mobile.cart.cart/delete_cart_details",
						params, mHandler);
			}
		}

	}

	/**
	 * Cart mode refreshes the tab badge from ShoppingCarUtil.getProductCount(). A count of 10 or
	 * more uses the wider background, e.g. 12 gets the big drawable and 9 the normal one, with
	 * separate drawables for phone and pad. An empty list hides the badge and sends message 0 to
	 * the constructor's handler. The list is redrawn and initDatas recomputes the totals in every
	 * mode.
	 */
	private void deleteAndUpdate() {
		if (pageFlag == 0) {
			if (mData.size() > 0) {
				int count = ShoppingCarUtil.getProductCount();
				if (Commons.IsPhone) {
					if (count >= 10) {
						Commons.TXT_SHOPPIN_CAR_TAB_MSG
								.setBackgroundResource(R.drawable.image_number_bg_big);
					} else {
						Commons.TXT_SHOPPIN_CAR_TAB_MSG
								.setBackgroundResource(R.drawable.image_number_bg);
					}
				} else {
					if (count >= 10) {
						Commons.TXT_SHOPPIN_CAR_TAB_MSG
								.setBackgroundResource(R.drawable.image_number_bg_big_pad);
					} else {
						Commons.TXT_SHOPPIN_CAR_TAB_MSG
								.setBackgroundResource(R.drawable.image_number_bg_pad);
					}
				}
				Commons.TXT_SHOPPIN_CAR_TAB_MSG.setText(count + "");
				Commons.TXT_SHOPPIN_CAR_TAB_MSG.setVisibility(View.VISIBLE);
			} else {
				Commons.TXT_SHOPPIN_CAR_TAB_MSG.setVisibility(View.GONE);
				//购物车为空，将去购物车按钮变为不可见
				if(invisibleRightBtnHandler!=null){
					invisibleRightBtnHandler.sendEmptyMessage(0);
				}
			}
		} else {
			MyFavoriteUtil.removeMyFavorite(mProduct.getProductID());
		}
		notifyDataSetChanged();
		initDatas();
	}

	/**
	 * 展示删除商品对话框
	 * 
	 * @param titleString
	 */
	private void showDeleteCarDialog(String titleString) {
		// Because dismiss nulls the dialog, each confirmation builds a new one, so the message
		// always matches the current mode.
		if (deleteCarDialog == null) {
			deleteCarDialog = DeleteCarDialog.createDialog(mContext);
			deleteCarDialog.setCancelable(false);
			deleteCarDialog.setMessage(titleString);
			deleteCarDialog.setBtnOnClickListener(onClickListener);
		}
		deleteCarDialog.show();
	}

	/**
	 * dismiss dialog
	 */
	private void dismissdeleteCarDialogDialog() {
		try {
			if (deleteCarDialog != null && deleteCarDialog.isShowing()) {
				deleteCarDialog.dismiss();
				deleteCarDialog = null;
			}
		} catch (IllegalArgumentException ex) {

		}
	}
	/**加入购物车操作返回*/
	private AddToShoppingCart mAddToShoppingCartResponse;
	/**
	 * Receives the add_cart reply. A parsed success shows the added-to-cart dialog, and a failure
	 * shows the server's message. Every handled case closes the activity's loading dialog through
	 * mHandler. Message 1000 is shown with the time_out string.
	 */
	private Handler mAdd2CartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				dismissWaitingDialog();
				Log.d("ZHLS", "收藏夹添加购物车操作返回：" + (String) msg.obj);
				if (JsonParser.parserAdd2CartResponse(
						mAddToShoppingCartResponse, (String) msg.obj)) {
					showAlertDialog();
				} else {
					Toast.makeText(mContext,
							mAddToShoppingCartResponse.mResponseMsg,
							Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;
			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_SHORT).show();
				break;

			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The loading dialog is raised on mHandler, but the reply goes to mAdd2CartHandler. The
	 * quantity sent is the product's stored number.
	 */
	private void add2Cart() {
		if (NetUtil.isNetworkConnected(mContext)) {
			mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("Mail", User.getInstance(mContext).getEmail()); // 用户邮箱
			pMap.put("ProductID", String.valueOf(mProduct.getProductID())); // 商品ID
			pMap.put("Quantity", String.valueOf(mProduct.getProductNumber())); // 加入购物车的商品数量
			NetUtil.getNetInfoByPost(
					"http://shop.example/index.php/openapi/mobile.cart.cart/add_cart",
					pMap, mAdd2CartHandler);
			Log.d("ZHLS", "收藏夹添加购物车参数：" + pMap.toString());
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
	}

	private CheckBuyNumResponse mCheckBuyNumResponse;
	/**
	 * Receives the check_quantity reply and drives the activity's loading dialog. Casting mContext
	 * to BaseActivity means the adapter must be created with a BaseActivity context.
	 */
	Handler mCheckCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.DISMISS_LOADING_DIALOG:
				((BaseActivity) mContext).dismissWaitingDialog();
				break;
			case Commons.SHOW_LOADING_DIALOG:
				((BaseActivity) mContext).showWaitingDialog(R.string.append_loading);
				break;

			// Only an accepted reply applies aCount to mProduct and ShoppingCarUtil and then
			// refreshes. A rejected reply shows the server's message and leaves the quantity
			// unchanged.
			case Commons.RESPONSE_SUCCESS:
				Log.d("ZHLS", "更改购买数量返回：" + (String) msg.obj);
				// 数据处理
				if (JsonParser.parserProductCountResponse(
						mCheckBuyNumResponse, (String) msg.obj)) {
					mProduct.setProductNumber(Integer.parseInt(aCount));
					ShoppingCarUtil.changeProductNum(mProduct,
							Integer.parseInt(aCount));
					deleteAndUpdate();
				} else {
					Toast.makeText(mContext, mCheckBuyNumResponse.mResponseMsg,
							Toast.LENGTH_LONG).show();
				}
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;

			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};
	
	private DeleteProductResponse mDeleteProductResponse;
	/**
	 * Receives delete replies and also serves as the loading-dialog channel for requestDelete and
	 * add2Cart.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Commons.DISMISS_LOADING_DIALOG:
				((BaseActivity) mContext).dismissWaitingDialog();
				break;
			case Commons.SHOW_LOADING_DIALOG:
				((BaseActivity) mContext).showWaitingDialog(R.string.append_loading);
				break;
			case Commons.RESPONSE_SUCCESS:
				boolean pSucessful = JsonParser.parserDeleteProductResponse(
						mDeleteProductResponse, (String) msg.obj);
				// The row is removed only when parsing succeeds and the response code is 201. The
				// server message is shown as a toast either way.
				if (201 == mDeleteProductResponse.mCode && pSucessful) { // 删除成功
					long pProductID = mProduct.getProductID();
					if (pageFlag == 0) {
						ShoppingCarUtil.removeProduct(pProductID);
						mData.remove(mPosition);
						deleteAndUpdate();
					} else {
						mData.remove(mPosition);
						if (!MyFavoriteUtil.removeMyFavorite(pProductID)) {
							CustomerCenterMyFavoriteActivity.noContentNote
									.setVisibility(View.VISIBLE);
						}
						
						notifyDataSetChanged();
					}
				}
				Toast.makeText(mContext, mDeleteProductResponse.mResponseMsg,
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;

			case Commons.URL_NOT_EXIST:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.OS_INTERNAL_ERROR:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext, mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Built once per show cycle, because dismissAdd2CarDialogDialog nulls the dialog. Its buttons
	 * route to onClickListenerAdd2car.
	 */
	private void showAlertDialog() {
		if (add2CarDialog == null) {
			add2CarDialog = Add2CarDialog.createDialog(mContext);
			add2CarDialog.setCancelable(false);
			add2CarDialog.setMessage("加入购物车成功！");
			add2CarDialog.setBtnOnClickListener(onClickListenerAdd2car);
		}
		add2CarDialog.show();
	}
	/**
	 * dismiss dialog
	 */
	private void dismissAdd2CarDialogDialog() {
		try {
			if (add2CarDialog != null && add2CarDialog.isShowing()) {
				add2CarDialog.dismiss();
				add2CarDialog = null;
			}
		} catch (IllegalArgumentException ex) {

		}
	}
	/**
	 * 弹出加载框
	 * 
	 * @param aMessage
	 */
	protected void showWaitingDialog(String aMessage) {
		// Does nothing while a dialog already exists, so a second call keeps the first message.
		// Dismissing nulls the dialog so the next call creates a new one.
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressDialog(mContext);
			mWaitingDialog.setTitle(null);
			mWaitingDialog.setCancelable(false);
			mWaitingDialog.setMessage(aMessage);
			mWaitingDialog.show();
		}
	}

	protected void showWaitingDialog(int aStrResID) {
		showWaitingDialog(mContext.getString(aStrResID));
	}

	/**
	 * 取消弹出框
	 */
	protected void dismissWaitingDialog() {
		// Errors from dismissing a detached window are ignored, and the reference is cleared so
		// showWaitingDialog can create a new dialog.
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
		} catch (IllegalArgumentException ex) {

		}
	}

	/**
	 * Short toast using the adapter's context.
	 */
	public void showToast(String aMessage) {
		Toast.makeText(mContext, aMessage, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int aStrResID) {
		Toast.makeText(mContext, aStrResID, Toast.LENGTH_SHORT).show();
	}
}
