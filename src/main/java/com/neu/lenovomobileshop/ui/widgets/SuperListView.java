/*
 * Adds the refresh head as a non-selectable header in the constructor and creates the load-more
 * footer on the first setOnLoadMoreListener call. Each touch is offered to the head first; when
 * the head uses it, the event is turned into a cancel so the list neither scrolls nor clicks.
 * mLoadState lets one load run at a time: loadMore sets LOADING, and only the caller's
 * onLoadMoreComplete makes a further load possible again.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.neu.lenovomobileshop.R;

/**
 * ListView with pull-to-refresh, whose head is the one header row at position 0, and a load-more
 * footer (AppendButton) that is tapped or scrolled to.
 */
public class SuperListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /** Load-more states: more pages can be loaded, last page reached, loading. */
    private static final int MORE = 0, LAST = 1, LOADING = 2;

    private final RefreshHead mHead;
    private AppendButton mFooter;
    private OnLoadMoreListener mLoadMoreListener;
    private int mLoadState;
    private boolean mOpen = true;

    public SuperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHead = new RefreshHead(this);
        // Added in the constructor, so it is in place before any setAdapter call and always sits
        // at position 0.
        addHeaderView(mHead.mView, null, false);
        setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener aListener) {
        mHead.mListener = aListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener aListener) {
        mLoadMoreListener = aListener;
        // Only the first call builds the footer; later calls just replace the listener.
        if (mFooter == null) {
            mFooter = new AppendButton(getContext());
            mFooter.setOnClickListener(this);
            addFooterView(mFooter, null, false);
            // A new footer starts in the MORE state with its idle text.
            onLoadMoreComplete(MORE);
        }
    }

    public void onRefreshComplete() {
        mHead.onRefreshComplete();
    }

    /**
     * @param flag 0: more pages can be loaded, 1: last page reached
     */
    public void onLoadMoreComplete(int flag) {
        // Any value other than MORE shows the no-more text, and only MORE lets loadMore run again.
        mLoadState = flag;
        if (mFooter != null) {
            mFooter.setText(flag == MORE ? R.string.append_more : R.string.no_more_datas, R.string.append_loading);
            mFooter.setLoading(false);
        }
    }

    public boolean isRefreshing() {
        return mHead.isRefreshing();
    }

    /**
     * Turns pull-to-refresh on or off.
     */
    public void setOpen(boolean open) {
        mOpen = open;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull counts only while refresh is open and the header row is the first visible row.
        if (mHead.onTouch(ev, mOpen && getFirstVisiblePosition() == 0)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so this fires when scrolling stops with the last
        // row in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        // Does nothing while loading, after the last page, or without a listener; a set listener
        // guarantees mFooter exists.
        if (mLoadState == MORE && mLoadMoreListener != null) {
            // Set before calling the listener, so a tap or scroll during a slow call is ignored.
            mLoadState = LOADING;
            mFooter.setLoading(true);
            mLoadMoreListener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
