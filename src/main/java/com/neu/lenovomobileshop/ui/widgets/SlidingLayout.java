package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Horizontal two-pane layout: child 0 is a menu that a sideways drag slides out to the left (by a
 * negative left margin) and back, child 1 the content beside it.
 */
public class SlidingLayout extends LinearLayout {

    /**
     * isSliding is true while the menu moves; callers also set it to block a repeated tap, and
     * every new touch clears it. isDragging is true while a finger drags the menu.
     */
    public static boolean isSliding, isDragging, isLeftViewVisible;
    /** Pixels the menu moves per frame when it slides by itself. */
    private static final int STEP = 40;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDownMargin;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Slides the menu fully into view.
     */
    public void scrollToLeftLayout() {
        slideTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every new touch clears both flags and records the menu's margin, so a drag moves it
            // relative to where it was.
            isSliding = isDragging = false;
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownMargin = getMenuMargin();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            // A drag past the slop that is more sideways than vertical is taken here, and parents
            // may no longer intercept it.
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Child 0 must exist, since its width sets the slide range.
        int menuWidth = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            isSliding = isDragging = true;
            // The margin stays within -menuWidth (hidden) .. 0 (shown), e.g. a 300 px menu at -300
            // dragged 100 px right sits at -200.
            setMenuMargin(Math.max(-menuWidth, Math.min(0, mDownMargin + (int) (ev.getX() - mDownX))));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isDragging = false;
            // Snaps to the nearer end, e.g. for a 300 px menu a margin of -100 is above -150, so
            // it opens.
            slideTo(getMenuMargin() > -menuWidth / 2 ? 0 : -menuWidth);
            break;
        }
        return true;
    }

    private void slideTo(final int target) {
        // The first step runs at once on the caller's thread, later ones every 16 ms; at 40 px a
        // step a 300 px menu takes 8 steps.
        new Runnable() {
            @Override
            public void run() {
                int margin = getMenuMargin();
                margin = target > margin ? Math.min(target, margin + STEP) : Math.max(target, margin - STEP);
                setMenuMargin(margin);
                isSliding = margin != target;
                if (isSliding) {
                    postDelayed(this, 16);
                } else {
                    // Updated only when a slide reaches its end, not while it moves.
                    isLeftViewVisible = target == 0;
                }
            }
        }.run();
    }

    private int getMenuMargin() {
        // Child 0's layout params must be MarginLayoutParams.
        return ((MarginLayoutParams) getChildAt(0).getLayoutParams()).leftMargin;
    }

    private void setMenuMargin(int margin) {
        View menu = getChildAt(0);
        MarginLayoutParams params = (MarginLayoutParams) menu.getLayoutParams();
        params.leftMargin = margin;
        menu.setLayoutParams(params);
    }
}
