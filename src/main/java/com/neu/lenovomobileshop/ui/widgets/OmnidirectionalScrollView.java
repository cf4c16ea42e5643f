/*
 * Scrolls its first child in both axes at once. onInterceptTouchEvent claims a gesture once the
 * finger passes the touch slop or a fling is still running; onTouchEvent then moves the scroll
 * position by each finger delta, clamped to the child's range plus an overscroll margin. On
 * release the measured velocity starts an OverScroller fling, which computeScroll steps frame by
 * frame. mLastX and mLastY are shared by both touch methods and hold the previous point.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * FrameLayout that scrolls and flings its child horizontally and vertically at once.
 */
public class OmnidirectionalScrollView extends FrameLayout {

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mLastX, mLastY;
    private boolean mDragging;
    private boolean mFlexible = true;

    public OmnidirectionalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * When flexible, the child can be dragged a quarter of this view past its edges and springs
     * back on release.
     */
    public void setFlexible(boolean flexible) {
        mFlexible = flexible;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // The child is measured with no limit either way, so it can be larger than this view; its
        // size sets the scroll range, and margins and used space are ignored.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            mLastY = ev.getY();
            // A touch landing during a fling is taken at once so the finger catches the moving
            // content.
            mDragging = !mScroller.isFinished();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Distance from the down point until dragging starts, e.g. slop 8 and a move of (6, 6)
            // gives 8.49, which starts the drag.
            mDragging |= Math.hypot(ev.getX() - mLastX, ev.getY() - mLastY) > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        // One margin for both axes, taken from the width: a width of 400 allows 100 px past every
        // edge.
        int over = mFlexible ? getWidth() / 4 : 0;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Stops any running fling so the finger takes over from where it is.
            mScroller.abortAnimation();
            break;
        case MotionEvent.ACTION_MOVE:
            // Previous minus current: a finger moving left raises scrollX, so the content follows
            // the finger.
            scrollTo(clamp(getScrollX() + (int) (mLastX - ev.getX()), getRangeX(), over),
                    clamp(getScrollY() + (int) (mLastY - ev.getY()), getRangeY(), over));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Velocity in pixels per second, negated below because scroll position moves opposite
            // to the finger.
            mVelocityTracker.computeCurrentVelocity(1000);
            mScroller.fling(getScrollX(), getScrollY(), -(int) mVelocityTracker.getXVelocity(),
                    -(int) mVelocityTracker.getYVelocity(), 0, getRangeX(), 0, getRangeY(), over, over);
            // The tracker lives for one gesture and is obtained again on the next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDragging = false;
            // Starts the computeScroll loop that plays the fling.
            postInvalidate();
            break;
        }
        mLastX = ev.getX();
        mLastY = ev.getY();
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the fling runs; each step asks for another frame until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private int getRangeX() {
        // Zero with no child or a child no wider than this view, so there is no scroll room.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int getRangeY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    private static int clamp(int value, int range, int over) {
        // E.g. range 300 and over 100: -150 becomes -100, and 450 becomes 400.
        return Math.max(-over, Math.min(range + over, value));
    }
}
