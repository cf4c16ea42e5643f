/*
 * Drives the flash-sale pager on the home page. The constructor finds the pager, dot strip and
 * error note inside the given ViewFlipper and installs an adapter over the shared, still empty
 * mViews list. It then posts a flash-sale list request whose reply arrives on mHandler. On a
 * code-201 reply with products, fillData appends one item view per product to mViews, initDots
 * builds one dot per view, and the pager moves to the caller's position. Each item's buy button
 * either adds to the local cart at once (logged out) or posts an add-to-cart request, whose 201
 * reply adds locally and shows a confirmation dialog. Show and dismiss requests for the loading
 * dialog go to the caller's handler.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.FlashSaleResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.adapters.LimitBuyAdapter;
import com.neu.lenovomobileshop.ui.itemviews.LimitBuyItemView;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageLimitBuy
{
	private Context			mContext;

	private ViewFlipper		mViewFlipper;

	private LinearLayout	mDots;

	private ViewPager		mLimitBuyPager;

	// Limit Buy
	private ArrayList<View>		mViews;

	private LimitBuyAdapter		mLimitBuyAdapter;

	// Limit Buy Dots
	private ImageView[]			mImgDots;

	/**
	 * Index of the highlighted dot; it starts at 0, matching the first dot that initDots marks as
	 * selected.
	 */
	private int					mDotPosition;

	/**
	 * Index of the previously highlighted dot, so onPageSelected can reset it when the page
	 * changes.
	 */
	private int					mPreDotPosition;

	/**
	 * Shared response object that JsonParser fills in place on each flash-sale reply.
	 */
	private FlashSaleResponse	mFlashSaleResponse	= FlashSaleResponse.getPromotionInstance();

	private AddToShoppingCart	mAddToShoppingCart	= AddToShoppingCart.getAdd2ShoppinCartInstance();

	/**
	 * Product from the latest logged-in buy tap; mAdd2cartHandler adds this one to the local cart
	 * when the server replies 201, so it always uses whichever product was tapped last.
	 */
	private Product				mLimitBuy;

	// Dialog

	private Add2CarDialog		add2CarDialog;

	private Handler				mMainHandler;

	private LinearLayout		errorNote;
	
	private int position;
	
	/**
	 * Static time in milliseconds when the flash-sale list last loaded; it is passed to the detail
	 * screen as "GotPanicTime".
	 */
	public static long gotPanicTime = 0;

	/**
	 * 构造函数
	 * 
	 * @param pContext
	 * @param pViewFlipper
	 * @param aHandler
	 * @param position
	 */
	public HomePageLimitBuy(Context pContext, ViewFlipper pViewFlipper, Handler aHandler, int position)
	{
		mContext = pContext;
		mViewFlipper = pViewFlipper;
		this.mMainHandler = aHandler;
		this.position = position;

		// initComponents must run first because initData sets the adapter on mLimitBuyPager, which
		// initComponents looks up.
		initComponents();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initComponents()
	{
		mLimitBuyPager = (ViewPager) mViewFlipper.findViewById(R.id.vpLimitBuy);
		this.errorNote = (LinearLayout) mViewFlipper.findViewById(R.id.errorNote);
		// Clears any child views already in the pager before the adapter is attached.
		mLimitBuyPager.removeAllViews();
		mLimitBuyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			public void onPageSelected(int pCurrentItem)
			{
				View localView = mViews.get(pCurrentItem);
				// The modulo maps the page index onto the dot array; with one page per view it
				// leaves the index unchanged, for example 3 views and page 2 give dot 2.
				mDotPosition = pCurrentItem % mViews.size();

				mImgDots[mDotPosition].setBackgroundResource(R.drawable.banner_tab_selected);

				// When the same page is selected again, the previous dot equals the current one,
				// so skipping this block keeps the new highlight from being cleared.
				if (mDotPosition != mPreDotPosition)
				{
					mImgDots[mPreDotPosition].setBackgroundResource(R.drawable.banner_tab_unselected);
					mPreDotPosition = mDotPosition;
				}

			}

			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		mDots = (LinearLayout) mViewFlipper.findViewById(R.id.layLimitBuyDots);
		mDots.removeAllViews();
	}

	/**
	 * 为控件添加动态数据
	 */
	private void initData()
	{
		if (mViews == null)
			mViews = new ArrayList<>();

		// The adapter keeps this same list, so the views fillData appends later appear after
		// notifyDataSetChanged.
		mLimitBuyAdapter = new LimitBuyAdapter(mContext, mViews, 0);
		mLimitBuyPager.setAdapter(mLimitBuyAdapter);
		mLimitBuyPager.setCurrentItem(0);
		this.getFlashSaleResponse();
	}

	/**
	 * 创建轮播点
	 */
	private void initDots()
	{
		// Dots are built only once; later calls do nothing. With no views it returns early and
		// leaves mImgDots null, so a later call can still build them.
		if (mImgDots == null)
		{
			int dotCount = mViews.size();

			if (dotCount == 0)
				return;

			mImgDots = new ImageView[dotCount];

			for (int i = 0; i < dotCount; i++)
			{
				if (mImgDots[i] == null)
					mImgDots[i] = new ImageView(mContext);
				mImgDots[i].setBackgroundResource(R.drawable.banner_tab_unselected);

				LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layParams.setMargins(10, 4, 10, 10);
				mDots.addView(mImgDots[i], layParams);
			}
			// Highlights the first dot to agree with the initial mDotPosition of 0.
			mImgDots[0].setBackgroundResource(R.drawable.banner_tab_selected);
		}
	}

	/**
	 * 请求服务端数据
	 */
	private void getFlashSaleResponse()
	{
		// When offline, only a toast is shown; no loading dialog is opened, so none needs
		// dismissing.
		if (NetUtil.isNetworkConnected(mContext))
		{
			this.mMainHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			HashMap<String, String> params = new HashMap<>();
			params.put("ShopType", "0");
			NetUtil.getNetInfoByPost("http://store.example/index.php/openapi/mobile.goods.goods/get_flashsales_list", params, mHandler);
			Log.d("ZHLS", "限时抢购入参：" + params.toString());
		}
		else
		{
			Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles the outcome of the flash-sale request; code 1000 shows the time-out toast, and every
	 * listed branch asks the main handler to dismiss the loading dialog.
	 */
	Handler	mHandler	= new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								switch (msg.what)
								{
									case 1000:
										mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.time_out), Toast.LENGTH_LONG).show();
										break;
									case Commons.URL_NOT_EXIST:
										mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.url_not_exist), Toast.LENGTH_LONG).show();
										break;
									case Commons.OS_INTERNAL_ERROR:
										mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
										Toast.makeText(mContext, mContext.getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
										break;
									case Commons.RESPONSE_SUCCESS:
										JsonParser.parserFlashSaleResponse(mFlashSaleResponse, (String) msg.obj);
										Log.d("ZHLS", "限时抢购返回" + (String) msg.obj);
										// Only code 201 fills the pager; any other code just
										// dismisses the loading dialog. A 201 with no products
										// hides the pager and shows the error note.
										if (mFlashSaleResponse.mCode == 201)
										{
											if (mFlashSaleResponse.getmProducts().size() != 0)
											{
												// Order matters: views must exist before initDots
												// counts them, the adapter is notified afterwards,
												// and only then can the pager move to the requested
												// position.
												HomePageLimitBuy.this.fillData(mFlashSaleResponse); // 填充数据
												initDots(); // 设置圆点
												mLimitBuyAdapter.notifyDataSetChanged(); // 应用到界面
												mLimitBuyPager.setCurrentItem(position);
												gotPanicTime = System.currentTimeMillis();// 记录抢购获取的时间
											}
											else
											{
												mLimitBuyPager.setVisibility(View.GONE);
												errorNote.setVisibility(View.VISIBLE);
											}
										}
										mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
								}
							}
						};

	/**
	 * 填充数据方法，使用完成后调用 {@link #initDots()}创建对应数量的圆点
	 * 
	 * @param aFlashSaleResponse
	 */
	@SuppressWarnings("unchecked")
	private void fillData(FlashSaleResponse aFlashSaleResponse)
	{
		// Appends to mViews without clearing it, and returns without change on a null or empty
		// list.
		final ArrayList<Product> lPromotions = aFlashSaleResponse.getmProducts();
		if (lPromotions == null)
			return;
		int lSize = lPromotions.size();
		if (lSize == 0)
			return;
		for ( int i = 0 ; i < lSize ;i++ )
		{
			final Product limitBuy = lPromotions.get(i);
			LimitBuyItemView mBuyItemView = new LimitBuyItemView(mContext);

			// 图片
			ImageBank.getInstance().setImage(limitBuy.getProductPicUrl(), mBuyItemView.mImgPic, String.valueOf(i), 145, 110, 5, 0);
			// 标题
			mBuyItemView.mTxtTitle.setText(limitBuy.getProductName());
			// 描述
			mBuyItemView.mTxtDescription.setText(limitBuy.getProductDetail());
			// 赠品
			mBuyItemView.mTxtGifts.setText(String.valueOf(limitBuy.getGiftNum()));
			// 媒体价
			mBuyItemView.mTxtMediaPrice.setText("媒体价 ￥" + limitBuy.getMediaPrice());
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// 抢购价
			mBuyItemView.mTxtPanicBuyPrice.setText("￥" + limitBuy.getHotPrice());
			// 限时时间
			mBuyItemView.mLimitTime.setEndTime(limitBuy.getPanicBuyTime());
			// Tags the item view with its panic-buy end time.
			mBuyItemView.setTag(limitBuy.getPanicBuyTime()); //标记此项目
			mBuyItemView.mLimitTime.setClockListener(new CountDownClock.ClockListener()
			{
				@Override
				public void timeEnd()
				{
				}

				@Override
				public void remainFiveMinutes()
				{
				}
			});
			// One listener is shared by the image, description and buy button. The image and
			// description ids open the detail screen with the product and fetch time; any other id
			// is treated as a buy.
			View.OnClickListener onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int id = v.getId();
					switch (id)
					{
						case R.id.imgPic:
						case R.id.layoutDescription:
							mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("Product", limitBuy).putExtra("fromRecommend", "HomePageLimitBuy").putExtra("GotPanicTime", gotPanicTime));
							break;
						default:
							// A logged-out user gets quantity 1 added to the local cart and the
							// confirmation dialog, with no server call.
							if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT)
							{
								//未登录时
								ShoppingCarUtil.addShoppingCar(limitBuy, 1);
								HomePageLimitBuy.this.showAlertDialog();
							}
							else if (NetUtil.isNetworkConnected(mContext))
							{
								//已登录时
								HomePageLimitBuy.this.add2ShoppingCart(limitBuy);
								mLimitBuy = limitBuy;
							}
							else
							{
								Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT)
										.show();
							}
							break;
					}
				}
			};
			mBuyItemView.mImgPic.setOnClickListener(onClickListener);
			mBuyItemView.mBtnBuy.setOnClickListener(onClickListener);
			mBuyItemView.layoutDescription.setOnClickListener(onClickListener);
			mViews.add(mBuyItemView);
		}

	}

	/**
	 * The dialog is created lazily and cannot be cancelled, so it closes only through its buttons,
	 * which all route to onClickListener.
	 */
	private void showAlertDialog()
	{
		if (add2CarDialog == null)
		{
			add2CarDialog = Add2CarDialog.createDialog(mContext);
			add2CarDialog.setCancelable(false);
			add2CarDialog.setMessage("加入购物车成功！");
			add2CarDialog.setBtnOnClickListener(onClickListener);
		}
		add2CarDialog.show();
	}

	private void dismissAdd2CarDialogDialog()
	{
		try
		{
			if ((add2CarDialog != null) && (add2CarDialog.isShowing()))
			{
				add2CarDialog.dismiss();
				// Clearing the field makes the next showAlertDialog build a fresh dialog; an
				// IllegalArgumentException from dismiss is ignored and leaves the field set.
				add2CarDialog = null;
			}
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	/**
	 * gotoCar opens the shopping cart; whichever button is pressed, the dialog is then dismissed.
	 */
	private View.OnClickListener	onClickListener	= new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													int id = v.getId();
													switch (id)
													{
														case R.id.gotoCar:
															Intent intent = new Intent(mContext, ShoppingCarActivity.class);
															mContext.startActivity(intent);
															break;
														default:
															break;
													}
													dismissAdd2CarDialogDialog();
												}
											};

	/**
	 * Sends the user's email, the product id and the product's own quantity, while a successful
	 * reply adds quantity 1 to the local cart.
	 */
	private void add2ShoppingCart(Product aProduct)
	{
		mMainHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
		HashMap<String, String> params = new HashMap<>();
		params.put("ShopType", "0");
		params.put("Mail", User.getInstance(mContext).getEmail());
		params.put("ProductID", String.valueOf(aProduct.getProductID()));
		params.put("Quantity", String.valueOf(aProduct.getProductNumber()));
		NetUtil.getNetInfoByPost("http://store.example/index.php/openapi/mobile.cart.cart/add_cart", params, mAdd2cartHandler);

	}

	/**
	 * Handles the add-to-cart reply with the same error branches as mHandler; on 201 it adds
	 * mLimitBuy locally and shows the dialog, and any other code only dismisses the loading
	 * dialog.
	 */
	private Handler	mAdd2cartHandler	= new Handler()
										{
											@Override
											public void handleMessage(Message msg)
											{
												super.handleMessage(msg);
												switch (msg.what)
												{
													case 1000:
														mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
														Toast.makeText(mContext, mContext.getString(R.string.time_out), Toast.LENGTH_LONG).show();
														break;
													case Commons.URL_NOT_EXIST:
														mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
														Toast.makeText(mContext, mContext.getString(R.string.url_not_exist), Toast.LENGTH_LONG)
																.show();
														break;
													case Commons.OS_INTERNAL_ERROR:
														mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
														Toast.makeText(mContext, mContext.getString(R.string.os_internal_error), Toast.LENGTH_LONG)
																.show();
														break;
													case Commons.RESPONSE_SUCCESS:
														JsonParser.parserAdd2CartResponse(mAddToShoppingCart, (String) msg.obj);
														Log.d("ZHLS", (String) msg.obj);
														if (mAddToShoppingCart.mCode == 201)
														{
															ShoppingCarUtil.addShoppingCar(mLimitBuy, 1);
															showAlertDialog();
														}
														// TODO 其他状态
														mMainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
												}
											}
										};

}
