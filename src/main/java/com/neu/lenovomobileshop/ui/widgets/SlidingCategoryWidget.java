/*
 * A horizontal two-pane widget, twice the given width, that holds the two lists inflated from
 * R.layout.sliding_category and slides between a right position and a left position. A sideways
 * drag scrolls the whole layout by up to DISTANCE_SCROLLX and narrows or widens the left list, and
 * a release snaps to one position with a Scroller animation. Background threads post the width
 * steps for that snap to mhHandler, while text transparency values and a final snap-to-right
 * notice go to the handler given to setHandler. setWidth and setHandler must be called before any
 * snap or drag, because both supply values that later steps read. Dragging is possible only after
 * snapToLeft's thread has set mIfRightViewShowing to 1, which is also the point where mShrunkWidth
 * and multiple have been computed.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;

public class SlidingCategoryWidget extends LinearLayout {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 300;
	/**
	 * Static, so every instance shares the value that setWidth last wrote.
	 */
	private static int DISTANCE_SCROLLX;
	private static final int DECREASE_WIDTH = 0;
	private static final int INCREASE_WIDTH = 1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int mTouchState;
	private float mLastMotionX;
	private float mLastMotionY;

	private int mWidth; // 屏幕宽度
	private int mShrunkWidth; // 宽度的三分之一，左边列表收缩后的宽度
	private int mDistanceDecrease; // 需要变化的宽度
	/**
	 * Divides drag-right scroll steps. Its value is 0 until the first snapToLeft call sets it.
	 */
	private int multiple; // mDistanceDecrease 是 DISTANCE_SCROLLX 的几倍（向上取整）
	private int mColor = 255; // 初始化颜色,
	private int mColorStep = 10; // 以此变换颜色值
	private int mTransferStep = 25; // 一次移动25像素

	private int mTouchSlop;
	// If rightView is showing
	public int mIfRightViewShowing;
	/**
	 * Stays 0 until snapToLeft has computed mShrunkWidth, mDistanceDecrease and multiple, so those
	 * values are derived only once.
	 */
	private int mFirstTimeSnap;
	private ListView mLstLeft; // 左边的listview
	private ListView mLstRight;
	private Handler mHandler;

	/**
	 * Records the direction chosen by the last release, true for snapToLeft.
	 */
	public boolean isLeft = false;

	public SlidingCategoryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	private void initComponents() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		mScroller = new Scroller(getContext());
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.sliding_category, this, true);
		mLstLeft = (ListView) findViewById(R.id.firstListView);
		mLstRight = (ListView) findViewById(R.id.secondListView);
	}

	/**
	 * 根据手机屏幕赋值宽度
	 */
	public void setWidth(int aWidth) {
		mWidth = aWidth;
		Log.d("ZHLS", "from FirstCategoryPage width::" + aWidth);
		// The widget spans two list widths, so scrolling by up to DISTANCE_SCROLLX brings part of
		// the right list into view.
		this
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						aWidth * 2, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		mLstLeft.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				aWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		mLstRight.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				aWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// On a phone 720 pixels wide this gives 180. On any other device it uses a sixth of the
		// width.
		if (Commons.IsPhone)
			DISTANCE_SCROLLX = Commons.DeviceWidth / 4;
		else
			DISTANCE_SCROLLX = Commons.DeviceWidth / 6;
	}

	/**
	 * Sets the handler that receives text transparency changes and the
	 * message sent when snapping to the right has finished.
	 * 
	 * @param aHandler
	 */
	public void setHandler(Handler aHandler) {
		mHandler = aHandler;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Disallow touch sliding to left
		if (mIfRightViewShowing != 1)
			return false;

		final int action = ev.getAction();
		// Once a drag has been recognised, every further move is taken from the children without
		// checking the slop again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch that lands during a running snap animation counts as scrolling straight
			// away, so it can catch the content.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);

			boolean xMoved = xDiff > mTouchSlop;
			boolean yMoved = yDiff > mTouchSlop;

			// Moves dominated by vertical travel return false, which leaves them to the lists so
			// they can scroll vertically.
			if (xMoved || yMoved) {
				// scrolling, if move X more than move Y
				if (xDiff >= yDiff) {
					mTouchState = TOUCH_STATE_SCROLLING;
				} else
					return false;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			if ((mTouchState == TOUCH_STATE_SCROLLING)) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				Log.d("ZHLS", "滑动   deltax:" + deltaX);
				// A negative delta means the finger moved right. The clamp stops scrollX at 0.
				// Example: scrollX 30 and deltaX -50 scroll by -30.
				if (deltaX < 0) {
					Log.d("ZHLS", "deltaX:" + deltaX + "        -getScrollX:"
							+ (-getScrollX()));
					scrollBy(Math.max(-getScrollX(), deltaX), 0);

					// Change left list width and transparency
					ViewGroup.LayoutParams params = mLstLeft.getLayoutParams();
					int distanceToRight = params.width;
					if (distanceToRight < mWidth) {
						int distance = -(mWidth - distanceToRight);
						// Both values are negative, so subtracting move widens the list by no more
						// than its gap to mWidth. Example: width 440, mWidth 480, deltaX -60 gives
						// distance -40 and move -40, so the width becomes 480 and mColor resets to
						// 255.
						int move = Math.max(deltaX, distance);

						if (distance > deltaX) {
							mColor = 255;
						} else {
							mColor += mColorStep;
						}
						changeTextTransparency(mColor);
						params.width -= move;
						mLstLeft.setLayoutParams(params);

						Log.e("ZHLS", "distanceToRight:" + distanceToRight
								+ "   move:" + move);
					}
				} else if (deltaX > 0) {
					// Remaining room before scrollX reaches DISTANCE_SCROLLX. When it is 0 or
					// less, the list can still shrink but the layout does not scroll.
					int availableToScroll = DISTANCE_SCROLLX - getScrollX();
					Log
							.e("ZHLS", "availableToScroll:" + availableToScroll
									+ "   mLstLeft.getWidth():"
									+ mLstLeft.getWidth() + "   getScrollX:"
									+ getScrollX() + "   getWidth:"
									+ this.getWidth());

					// Scroll the LinearLayout
					if (availableToScroll > 0) {
						// Dividing by multiple slows the scroll so it finishes about when the list
						// reaches its narrow width. Example: mWidth 480, DISTANCE_SCROLLX 120,
						// mShrunkWidth 160, mDistanceDecrease 40, multiple 1.
						scrollBy(Math.min(availableToScroll, deltaX) / multiple,
								0);
					}
					// Change left list width and transparency
					ViewGroup.LayoutParams params = mLstLeft.getLayoutParams();
					// Subtracting DISTANCE_SCROLLX means the list stops shrinking at mShrunkWidth
					// plus DISTANCE_SCROLLX, matching the limit used in snapToLeft.
					int distanceToLeft = params.width - DISTANCE_SCROLLX;
					if (distanceToLeft > mShrunkWidth) {
						Log.i("ZHLS", "distanceToLeft:" + distanceToLeft
								+ "   mHalfWidth:" + mShrunkWidth
								+ "   multiple:" + multiple);
						int distance = distanceToLeft - mShrunkWidth;
						// A move is capped so the width never drops below mShrunkWidth plus
						// DISTANCE_SCROLLX.
						int move = Math.min(deltaX, distance);

						if (distance < deltaX) {
							mColor = 0;
						} else {
							mColor -= mColorStep;
						}
						changeTextTransparency(mColor);
						params.width -= move;
						mLstLeft.setLayoutParams(params);

						Log.d("ZHLS", "distance:" + distanceToLeft
								+ "   deltaX:" + deltaX);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// The units are pixels per 500 ms. A positive value means the finger was moving
				// right, back toward scrollX 0.
				velocityTracker.computeCurrentVelocity(500);
				int velocityX = (int) velocityTracker.getXVelocity();
				Log.e("ZHLS", "velocityX:" + velocityX);
				// Example with DISTANCE_SCROLLX 120: scrollX 70 is at least 60, so a velocity of
				// 100 snaps left and a velocity of 400 snaps right.
				if (getScrollX() >= (DISTANCE_SCROLLX / 2)
						&& velocityX <= SNAP_VELOCITY) {
					if (getScrollX() > (DISTANCE_SCROLLX / 2)) {
						// Snap back to left view
						isLeft = true;
						snapToLeft();
					} else {
						isLeft = true;
						snapToLeft();
					}
				} else {
					// Snap back to right view
					isLeft = false;
					snapToRight();
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
		}

		return true;
	}

	public void snapToLeft() {
		if( mFirstTimeSnap == 0 )
		{
			Log.d("ZHLS", "slided2 left width::" + mWidth);
			// Example: mWidth 1440 and DISTANCE_SCROLLX 180 give mShrunkWidth 480 and
			// mDistanceDecrease 300. Since 300 % 180 is 120, multiple becomes 2, which is the
			// quotient rounded up.
			mShrunkWidth = mWidth / 3;
			mDistanceDecrease = mShrunkWidth - DISTANCE_SCROLLX;
			Log.d("ZHLS", "halfDistance:" + mShrunkWidth);
			if (mDistanceDecrease % DISTANCE_SCROLLX != 0)
				multiple = (mDistanceDecrease / DISTANCE_SCROLLX + 1);
			else
				multiple = mDistanceDecrease / DISTANCE_SCROLLX;
			mFirstTimeSnap = 1;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = mLstLeft.getLayoutParams();
				int distanceToLeft = params.width - DISTANCE_SCROLLX;
				// Sends steps of at most mTransferStep until the list width equals mShrunkWidth
				// plus DISTANCE_SCROLLX. Example: a width of 480 with a DISTANCE_SCROLLX of 120
				// and a mShrunkWidth of 160 takes eight steps of 25, ending at 280.
				while (distanceToLeft > mShrunkWidth) {
					int decreaseX = Math.min(mTransferStep, distanceToLeft - mShrunkWidth);
					Message message = new Message();
					message.what = DECREASE_WIDTH;
					message.arg1 = decreaseX;
					mhHandler.sendMessage(message);

					distanceToLeft -= decreaseX;
					if (decreaseX <= mTransferStep) {
						mColor = 0;
					} else {
						mColor -= mColorStep;
					}
					changeTextTransparency(mColor);
				}
				// Set only after all steps are queued, so touches are intercepted only once the
				// left position is reached.
				mIfRightViewShowing = 1;
			};
		}).start();

		Log.i("ZHLS", "getScrollX():" + getScrollX());
		// Animates scrollX from its current value to DISTANCE_SCROLLX over 500 ms. computeScroll
		// applies the frames.
		mScroller.startScroll(getScrollX(), 0, DISTANCE_SCROLLX - getScrollX(),
				0, 500);
		invalidate();
	}

	public void snapToRight() {
		// Widen the left list step by step, start scroll animation
		new Thread(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams params = mLstLeft.getLayoutParams();
				int distanceToRight = params.width - DISTANCE_SCROLLX;
				while (distanceToRight < mWidth) {
					Message message = new Message();
					int increaseX = Math.min(mTransferStep, mWidth
							- distanceToRight);
					message.what = INCREASE_WIDTH;
					message.arg1 = increaseX;
					mhHandler.sendMessage(message);

					distanceToRight += increaseX;
					// A step is never larger than mTransferStep, so this test holds on the first
					// pass and the loop ends after one message. mhHandler then sets the width
					// straight to mWidth.
					if ((increaseX - mTransferStep) < mTransferStep) {
						mColor = 255;
						changeTextTransparency(mColor);
						break;
					} else {
						mColor += mColorStep;
					}
					changeTextTransparency(mColor);
				}
				Log.e("ZHLS", "mLstLeft.getWidth():" + mLstLeft.getWidth());
				mIfRightViewShowing = 0;
				// Empty message with what 0, sent after the width steps are queued.
				// changeTextTransparency uses what 1, which keeps the two apart.
				mHandler.sendEmptyMessage(0);
			}
		}).start();

		// Animates scrollX back to 0 over 500 ms.
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
		invalidate();
	}

	/**
	 * Built during construction, so it runs on the constructing thread's looper. The width changes
	 * posted by the snap threads are therefore applied on that thread and in the order they were
	 * sent.
	 */
	Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DECREASE_WIDTH:
				ViewGroup.LayoutParams params = mLstLeft.getLayoutParams();
				params.width -= msg.arg1;
				mLstLeft.setLayoutParams(params);
				break;
			case INCREASE_WIDTH:
				params = mLstLeft.getLayoutParams();
				// Any step under 50 sets the width to exactly mWidth instead of adding to it, so
				// widening never overshoots the full width.
				if ((msg.arg1 - mTransferStep) < mTransferStep) {
					params.width = mWidth;
					Log.d("ZHLS", "剩余宽度小于mTransferStep,，总宽度为：" + mWidth);
				} else {
					params.width += msg.arg1;
				}
				mLstLeft.setLayoutParams(params);
				break;
			}
		}
	};

	/**
	 * 通知 mHandler 修改字体透明度
	 * 
	 * @param aColor
	 */
	private void changeTextTransparency(int aColor) {
		// what 1 marks a transparency value, which travels in arg1. mHandler must already be set,
		// or this call fails.
		Message message = new Message();
		message.what = 1;
		message.arg1 = aColor;
		mHandler.sendMessage(message);
	}

	private LayoutInflater mInflater;

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Posting an invalidate after each scroll makes computeScroll run again on the next frame,
		// which keeps the Scroller animation going until it finishes.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, and the scroll then
		// stays at its last position.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int childCount = getChildCount();
		// Makes each direct child focusable and clickable.
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			child.setFocusable(true);
			child.setClickable(true);
		}
	}
}
