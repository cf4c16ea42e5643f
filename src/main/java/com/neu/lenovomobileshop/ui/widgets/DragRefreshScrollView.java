package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-to-refresh. Its one child is a vertical LinearLayout made here, whose child
 * 0 is the refresh head; content is added with addChild, so the layout gives it no children.
 */
public class DragRefreshScrollView extends ScrollView {

    private final LinearLayout mInnerLayout;
    private final RefreshHead mHead;

    public DragRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.VERTICAL);
        // the page opens at its top: the content takes the first focus, not a list further down
        mInnerLayout.setFocusableInTouchMode(true);
        // A ScrollView takes only one child, so all content goes into this layout.
        addView(mInnerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHead = new RefreshHead(mInnerLayout);
        // The head is added first, so it stays above everything added later with addChild.
        mInnerLayout.addView(mHead.mView);
    }

    public void setonRefreshListener(OnRefreshListener aListener) {
        // With no listener the head ignores every touch.
        mHead.mListener = aListener;
    }

    public void onRefreshComplete() {
        mHead.onRefreshComplete();
    }

    public void addChild(View child) {
        mInnerLayout.addView(child);
    }

    public LinearLayout getInnerLayout() {
        return mInnerLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHead.onTouch(ev, getScrollY() == 0)) {
            // Once the head has moved, the event is passed on as a cancel, so the ScrollView drops
            // its own gesture instead of scrolling or clicking.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Alias, so both widgets share one callback type.
     */
    public interface OnRefreshListener extends SuperListView.OnRefreshListener {
    }
}
