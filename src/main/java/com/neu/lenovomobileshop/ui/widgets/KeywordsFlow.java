/*
 * Queues up to MAX keyword strings and, once the view has a size, turns them into one-line
 * Buttons. The buttons are laid out left to right in rows of at most itemCountsPerRow (3). show
 * measures each keyword, and computeXY stores each button's x, y and width in an int[3] tag and
 * groups the buttons into row lists. resizeBtnsWidth then spreads each row's spare width over its
 * buttons, and showButtons adds them with a slide-in animation. The first onGlobalLayout that sees
 * a size change triggers show, which then blocks itself through mEnableShow.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;

import java.util.LinkedList;
import java.util.Vector;

/**
 * FlowLayout类似流式布局，item从左到右排列，遇到边界换航继续如上操作<br>
 * <br>
 * 使用步骤
 * 1、填充数据fillKeyword<br>
 * 2、填充数据完成，调用show函数，则显示到GroupView中
 * 3、使用clearKeywords清空数据项目
 * 
 */
public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private View.OnClickListener mItemClickListener;
	/**
	 * Read by init for the vector's capacity and by fillKeyword as the cap; being public and
	 * static, it is shared by every instance.
	 */
	public static int MAX = 20; // 总的数据项条目
	private Vector<String> mVecKeywords;

	/**
	 * sButtonX (0), sButtonY (1) and sButtonWidth (2) are indexes into each button's int[] tag,
	 * not pixel sizes.
	 */
	private static final int sButtonWidth = 2;
	private int sButtonHeight = 50;
	private static final int sBtnsMarginTop = 0;
	private static final int sBtnsMarginBounds = 0;// 标签之间的间隔
	private static final int sButtonPaddingLR = 10;
	private static final int sBtnssMarginLeft = 5;// 标签之间的间隔

	private int mHeight;
	private int mWidth;
	/**
	 * Cleared by the first show that gets past its checks, so later layout passes do not add the
	 * buttons again; nothing in this class sets it back to true.
	 */
	public boolean mEnableShow = true;

	private static final int sButtonX = 0;
	private static final int sButtonY = 1;
	/**
	 * mCurrentWidth is the x cursor of the row being filled, where 0 means no row has started yet;
	 * mCurrentHeight is the current row's y.
	 */
	private int mCurrentWidth = 0;
	private int mCurrentHeight;
	private LinkedList<Button> mLikBtns;
	private LinkedList<LinkedList<Button>> mLikBtnsRaw;// 保存Button的链表数组，以保存没行Button，以计算多余的边界距离并重新计算位置
	
	private Animation mLeft2Center;
	private Animation mRight2Center;
	
	/**
	 * Resolved in a field initializer, which runs after the FrameLayout constructor, so resources
	 * are already available.
	 */
	private int red=getResources().getColor(R.color.deep_red);
	private int itemCountsPerRow=3;

	public KeywordsFlow(Context context) {
		super(context);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		boolean tmpIsPhone = Commons.IsPhone;
		mVecKeywords = new Vector<String>(MAX);
		mLikBtns = new LinkedList<Button>();
		mLikBtnsRaw = new LinkedList<LinkedList<Button>>();
		// show needs mWidth and mHeight, which are only set in onGlobalLayout, so layout waits for
		// the first layout pass.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		mLeft2Center = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_center);
		mRight2Center= AnimationUtils.loadAnimation(getContext(), R.anim.right_to_center);
	}

	public boolean fillKeyword(String aKeyword) {
		boolean isAdd = false;
		if (mVecKeywords.size() < MAX) {
			isAdd = mVecKeywords.add(aKeyword);
		}
		return isAdd;
	}

	public boolean show() {
		if (mWidth <= 0 || mHeight <= 0 || mVecKeywords == null
				|| mVecKeywords.size() <= 0 || !mEnableShow) {
			return false;
		}
		mEnableShow = false;
		int aLen = mVecKeywords.size();
		for (int i = 0; i < aLen; i++) {
			String tmpKey = mVecKeywords.get(i);
			int tmpWidth = 0;
			Button aButton = new Button(getContext());
			// Index 5 is a plain left-aligned label with no background or click listener. Setting
			// mCurrentWidth to mWidth makes computeXY's width test fail, so this label always
			// starts a new row.
			if (i == 5 ) {
				mCurrentWidth=mWidth;
				aButton.setBackgroundDrawable(null);
				aButton.setGravity(Gravity.LEFT);
				aButton.setPadding(5, 1, 10, 1);
			} else{
				aButton.setOnClickListener(mItemClickListener);
				aButton.setBackgroundResource(R.drawable.image_search_word_bg);	
				aButton.setGravity(Gravity.CENTER);
				aButton.setPadding(10, 1, 10, 1);
			}
			if (i<5) {
				aButton.setTextColor(red);
			}else {
				aButton.setTextColor(0xFF000000);
			}
			if (i==5) {
				sButtonHeight=60;
			}else if (i==6) {
				sButtonHeight=50;
			}else {
				sButtonHeight=64;
			}
			aButton.setTextSize(15);
			aButton.setText(tmpKey);
			aButton.setLines(1);
			aButton.setHeight(sButtonHeight);
			int textWidth = 0;
			android.graphics.Paint tmpPaint = aButton.getPaint();
			// The width is the rounded-up text width plus 20 for the 10-pixel side padding. If
			// measuring throws, tmpWidth stays 0 and computeXY gets only sButtonPaddingLR (10).
			try {
				textWidth = (int) android.util.FloatMath.ceil(tmpPaint
						.measureText(tmpKey));// 获取标签的文本宽度
				tmpWidth = textWidth + 20;
			} catch (Exception e) {
				e.printStackTrace();
			}
			computeXY(tmpWidth + sButtonPaddingLR, sButtonHeight, aButton, i);
		}

		resizeBtnsWidth();
		return true;
	}

	/**
	 * 将按钮显示到GrouView
	 * 
	 * @param aButton
	 */
	private void showButtons(final Button aButton,Animation animation) {
		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The x offset is used as stored, while y is scaled: y = 64 gives 64 * 6 / 5 = 76 on a
		// phone wider than 320, and 48 otherwise.
		int[] loc = (int[]) aButton.getTag();
		aButton.setWidth(loc[sButtonWidth]);// 设置按钮的新的宽度（用于调整每行之间的空隙）
		layParams.leftMargin = loc[sButtonX];
		if (Commons.DeviceWidth>320&&Commons.IsPhone) {
			layParams.topMargin = loc[sButtonY] * 6 / 5;	
		}else {
			layParams.topMargin = loc[sButtonY] * 3 / 4;
		}
		aButton.setLines(1);
		addView(aButton, layParams);
		aButton.startAnimation(animation);
		Log.d("ZHLS", "button width：" + aButton.getMeasuredWidth());
	}

	/**
	 * 计算每行多余的间隔，并将多余的间隔均分到每个按钮上【按钮宽度重设，不重新实例化按钮。按钮坐标需要重新调整】
	 */
	private void resizeBtnsWidth() {
		int rowCounts = mLikBtnsRaw.size();
		Log.i("ZHLS", "总数组个数：：" + rowCounts);
		for (int i = 0; i < rowCounts; i++) {
			LinkedList<Button> tmpBtns = mLikBtnsRaw.get(i);
			int aColsLen = tmpBtns.size();
			Log.i("ZHLS", "每个数组的元素数：：：" + aColsLen);
			int[] tmpLoc = (int[]) (tmpBtns.get(aColsLen - 1)).getTag();
			// Integer division spreads the row's spare width evenly. With mWidth 480 and a last
			// button at x 230, width 90, the space is 160 and size is 53.
			int space = mWidth - (tmpLoc[sButtonX] + tmpLoc[sButtonWidth] + sBtnsMarginBounds);
			double size = space / aColsLen;
			Log.i("ZHLS", "剩余空间---" + space + "除余后的值---" + size);
			for (int j = 0; j < aColsLen; j++) {
				Button aBtn = tmpBtns.get(j);
				int[] tmpLocc = (int[]) aBtn.getTag();
				// Each button gains size in width, and each button after the first also moves
				// right by size. In a full row, the last button moves once more and is stretched
				// to end at mWidth, so x 230 becomes 336 and its width becomes 480 - 336 = 144.
				if (j == 0) {
					tmpLocc[sButtonWidth] += size;
				}
				if (j > 0) {
					tmpLocc[sButtonX] += size;
					tmpLocc[sButtonWidth] += size;
				}
				if (aColsLen - 1 == j && aColsLen==itemCountsPerRow) {
					tmpLocc[sButtonX] += size;
					tmpLocc[sButtonWidth] = mWidth - tmpLocc[sButtonX] + sBtnsMarginBounds;
				}
				aBtn.setTag(tmpLocc);
				Log.d("ZHLS", aBtn.getText().toString());
				showButtons(aBtn, (j % 2 == 0 ? mLeft2Center : mRight2Center));
			}
		}
	}

	/**
	 * 计算Button应该所在的坐标位置，并将坐标位置保存到Button的Tag中
	 * 
	 * @param aWidth
	 *            当前标签的测量宽度
	 * @param aHeight
	 *            当前标签的高度
	 * @param aButton
	 * @param aIndex
	 *            标签的序号
	 */
	private void computeXY(int aWidth, int aHeight, Button aButton, int aIndex) {
		Log.d("ZHLS", "the index is:" + aIndex);
		int[] XY = new int[3];
		XY[sButtonWidth] = aWidth;
		// While a row is in progress, a button joins it only if the advanced cursor stays under
		// mWidth and its index is not a multiple of itemCountsPerRow; otherwise it opens a new
		// row.
		if (mCurrentWidth > 0) {
			mCurrentWidth += aWidth + sBtnssMarginLeft + sBtnsMarginBounds;
			if (mCurrentWidth < mWidth
					&& (itemCountsPerRow + aIndex) % itemCountsPerRow != 0) {
				// The cursor already includes this button, so subtracting its width gives its left
				// edge with a 5-pixel gap. For example, a cursor of 100 plus 120 + 5 gives 225, so
				// x is 105.
				XY[sButtonX] = mCurrentWidth - aWidth + sBtnsMarginBounds;
				mCurrentWidth += sBtnsMarginBounds;
				XY[sButtonY] = mCurrentHeight;
				setXY2Btn(XY, aButton);
				mLikBtns.add(aButton);

				/*
				 * 当元素个数统计到最后一个的时候，当前数组已到达尾部--- 考虑数组长度不为 sWordsOfLine 的情况
				 */
				if (aIndex == mVecKeywords.size() - 1) {
					mLikBtnsRaw.add(mLikBtns);
				}

			} else {
				mCurrentWidth = 0;
				XY[sButtonX] = mCurrentWidth;
				// The row step uses the height of the button that opens the new row.
				mCurrentHeight += aHeight + sBtnsMarginTop;
				XY[sButtonY] = mCurrentHeight;
				mCurrentWidth += aWidth;
				setXY2Btn(XY, aButton);

				mLikBtnsRaw.add(mLikBtns); // 保存当前行所在的数组
				mLikBtns = new LinkedList<Button>();
				mLikBtns.add(aButton);

				if (aIndex == mVecKeywords.size() - 1) {
					mLikBtnsRaw.add(mLikBtns);
				}
			}
		} else {
			XY[sButtonX] = mCurrentWidth;
			mCurrentWidth += aWidth;
			XY[sButtonY] = mCurrentHeight;
			setXY2Btn(XY, aButton);
			mLikBtns.add(aButton); // 添加到当前操作的链表

			if (aIndex == mVecKeywords.size() - 1) {
				mLikBtnsRaw.add(mLikBtns);
			}
		}
	}

	public void setTextColor(int aColor) {

	}

	// 计算完成后再将其显示至VIEW中
	private void setXY2Btn(int[] XY, Button aButton) {
		aButton.setTag(XY);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		int tmpW = this.getWidth();
		int tmpH = this.getHeight();
		if (mWidth != tmpW || mHeight != tmpH) {
			// The stored size becomes the device size from Commons rather than the view's measured
			// size.
			mWidth = Commons.DeviceWidth;
			mHeight = Commons.DeviceHeight;
			show();
		}
	}

	public void clearKeywords() {
		mVecKeywords.clear();
		mLikBtns.clear();
		mLikBtnsRaw.clear();
		mCurrentHeight = 0;
		mCurrentWidth = 0;
	}
	
	/**
	 * Set this before show, since each button takes the listener held when it is created.
	 */
	public void setOnItemClickListener(View.OnClickListener aListener) {
		mItemClickListener = aListener;
	}

}
