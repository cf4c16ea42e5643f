/*
 * Category tab built on a three-page ViewFlipper: page 0 shows first categories, page 1 shows
 * third categories and page 2 shows the goods list. The page helpers post message codes to
 * mHandler, which flips pages, sets titles, opens the detail and gift screens and shows or hides
 * the waiting dialog. Static fields such as the titles, fromThirdCategory, needToReturn and
 * currentPage are shared with those helpers and with TabBarActivity. The left title button and
 * Back each go back one page, and Back on an idle page 0 switches to the home tab.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;

public class CategoryActivity extends BaseActivity {

	private ViewFlipper mViewFlipper;
	public static String title;
	/**
	 * Message code that hides both title buttons.
	 */
	public static final int DISABLE_LEFT_BTN = -20;
	public static String goodsListTitle;
	public static String thirdCategoryTitle;
	/**
	 * A value of 1 means the goods list was reached from page 1, so going back returns there. Any
	 * other value returns to page 0.
	 */
	public static int fromThirdCategory;
	private FirstCategory mFirstCategory;
	private ThirdCategory mThirdCategory;
	private GoodsList mGoodsList;
	/**
	 * Set whenever a deeper page is shown, so that the next onResume resets the flipper to page 0.
	 */
	public static boolean needToReturn = false;
	public static int currentPage = 0;// 分类当前ViewFlipper上可视View的序号
	private Intent mIntent;
	/**
	 * Set only before the product detail opens, so returning from it keeps the current page.
	 * Returning from the gift list takes the normal reset path.
	 */
	private boolean doNothing = false;
	public static boolean backKeyClicked = false;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Commons.SHOW_THIRD_CATEGORY:
				needToReturn = true;
				setTitleText(thirdCategoryTitle);
				flipView(Commons.SHOW_THIRD_CATEGORY);
				// The third-category helper is built once and reused. A Long in msg.obj refills it
				// with that id.
				if (mThirdCategory == null) {
					mThirdCategory = new ThirdCategory(CategoryActivity.this,
							mViewFlipper, mHandler);
				}
				if (msg.obj != null) {
					mThirdCategory.fillDatas((Long) msg.obj);
				}
				break;
			case Commons.SHOW_GOODS_LIST:
				needToReturn = true;
				flipView(Commons.SHOW_GOODS_LIST);
				setTitleText(goodsListTitle);
				// Unlike the third-category helper, a new goods list is built for each message.
				// The loading dialog is posted after it, so it appears once this message has been
				// handled.
				mGoodsList = new GoodsList(CategoryActivity.this, mViewFlipper,
						mHandler);
				if (msg.obj != null) {
					mGoodsList.fillDatas((Long) msg.obj, 0);
				}
				mHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				break;
			case Commons.SHOW_PRODUCT_DETAIL:
				doNothing = true;
				mIntent = new Intent(CategoryActivity.this,
						GoodsDetailsActivity.class);
				mIntent.putExtra("Product", (Product) msg.obj);
				CategoryActivity.this.startActivity(mIntent);
				break;
			case Commons.SHOW_GIFT_LIST:
				mIntent = new Intent(CategoryActivity.this,
						GiftListActivity.class);
				mIntent.putExtra("Product", (Product) msg.obj);
				CategoryActivity.this.startActivity(mIntent);
				break;
			case Commons.SHOW_FIRST_CATEGORY:
				flipView(Commons.SHOW_FIRST_CATEGORY);
				if (mFirstCategory == null) {
					mFirstCategory = new FirstCategory(CategoryActivity.this,
							mViewFlipper, mHandler);
				}
				break;
			// Code 1000 is handled as a time-out: it hides the waiting dialog and shows a long
			// toast.
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_out), Toast.LENGTH_LONG).show();
				break;
			case DISABLE_LEFT_BTN:
				setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
				break;
			case Commons.SHOW_LOADING_DIALOG:
				showWaitingDialog(getString(R.string.append_loading));
				break;
			case Commons.RESET_TITLE:
				setTitleText(goodsListTitle);
				break;
			case Commons.DISMISS_LOADING_DIALOG:
				dismissWaitingDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_category);
		setupViews();
		initData();
	}

	/**
	 * Checks run in this order: returning from product detail changes nothing; after deeper
	 * browsing the screen resets to page 0; otherwise an open side view is closed, or data is
	 * reloaded if TabBarActivity asked for it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		backKeyClicked = false;
		if (doNothing) {
			doNothing = false;
		} else {
			if (needToReturn) {
				needToReturn = false;
				flipView(Commons.SHOW_FIRST_CATEGORY);// 返回至第一个页面
				if (mFirstCategory == null) {
					mFirstCategory = new FirstCategory(this, mViewFlipper,
							mHandler);
				}
				if (mFirstCategory.mCategoryWidget.mIfRightViewShowing != 0) {
					mFirstCategory.mCategoryWidget.snapToRight();
				}
			} else {
				// mFirstCategory is assumed non-null here, because onCreate creates it through
				// initData.
				if (mFirstCategory.mCategoryWidget.mIfRightViewShowing != 0) {
					mFirstCategory.mCategoryWidget.snapToRight();
				} else {
					// 从其他页面返回到分类界面的这个逻辑
					if (TabBarActivity.flipToCategoryPage) {
						initData();
						TabBarActivity.flipToCategoryPage = false;
					}

				}
			}
		}
	}

	/**
	 * BaseActivity.setupViews needs the layout, so onCreate calls setContentView first.
	 */
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
		setTitleText(R.string.product_category);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vfGoods_Category);
	}

	/**
	 * The first call builds the helper, and later calls reload it starting from 0.
	 */
	private void initData() {
		if (mFirstCategory == null) {
			mFirstCategory = new FirstCategory(CategoryActivity.this,
					mViewFlipper, mHandler);
		} else {
			mFirstCategory.initData(0);
		}
	}

	/**
	 * Keeps currentPage equal to the flipper index. On page 0 the left button shows only while the
	 * category widget's side view is open, because that is the only thing it can close there.
	 */
	private void flipView(int aAction) {
		switch (aAction) {
		case Commons.SHOW_FIRST_CATEGORY:
			currentPage = 0;
			backKeyClicked = false;
			mViewFlipper.setDisplayedChild(0);
			setTitleText(R.string.product_category);
			if (mFirstCategory.mCategoryWidget.mIfRightViewShowing != 0) {
				setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			} else {
				setBtnVisibility(View.INVISIBLE, View.INVISIBLE);
			}
			break;
		case Commons.SHOW_THIRD_CATEGORY:
			currentPage = 1;
			mViewFlipper.setDisplayedChild(1);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			setTitleText(thirdCategoryTitle);
			break;
		case Commons.SHOW_GOODS_LIST:
			currentPage = 2;
			mViewFlipper.setDisplayedChild(2);
			setBtnVisibility(View.VISIBLE, View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors the Back logic in onKeyDown, except that on page 0 with no side view open it does
	 * nothing.
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		if (mViewFlipper.getDisplayedChild() == 2) {
			if (fromThirdCategory == 1) {
				flipView(Commons.SHOW_THIRD_CATEGORY);
			} else {
				flipView(Commons.SHOW_FIRST_CATEGORY);
			}
		} else if (mViewFlipper.getDisplayedChild() == 1) {
			flipView(Commons.SHOW_FIRST_CATEGORY);
		} else if (mViewFlipper.getDisplayedChild() == 0) {
			if (mFirstCategory.mCategoryWidget.mIfRightViewShowing != 0) {
				mFirstCategory.mCategoryWidget.snapToRight();
				mLeftBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandleBackButton = true;
			// Ends any pull-to-refresh or load-more state on both lists before the page changes.
			if (FirstCategory.dragListView != null) {
				FirstCategory.dragListView.onRefreshComplete();
				FirstCategory.dragListView.onLoadMoreComplete(0);
			}
			if (GoodsList.dragListView != null) {
				GoodsList.dragListView.onRefreshComplete();
				GoodsList.dragListView.onLoadMoreComplete(0);
			}
			switch (mViewFlipper.getDisplayedChild()) {
			case 0:
				if (mFirstCategory.mCategoryWidget.mIfRightViewShowing != 0) {
					mFirstCategory.mCategoryWidget.snapToRight();
					mLeftBtn.setVisibility(View.INVISIBLE);
				} else {
					mHandleBackButton = false;
					// Hands off to the home tab by checking its radio button in TabBarActivity.
					TabBarActivity.mRadioGroup.check(R.id.rdHomePage);
				}
				break;
			case 1:
				flipView(Commons.SHOW_FIRST_CATEGORY);
				break;
			case 2:
				if (fromThirdCategory == 1) {
					flipView(Commons.SHOW_THIRD_CATEGORY);
				} else {
					flipView(Commons.SHOW_FIRST_CATEGORY);
				}
				break;
			}
		}

		// Only back is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
