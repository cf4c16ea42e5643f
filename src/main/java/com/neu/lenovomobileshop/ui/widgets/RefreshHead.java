package com.neu.lenovomobileshop.ui.widgets;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

import java.util.Date;

/**
 * Pull-to-refresh head (layout head) of SuperListView and DragRefreshScrollView. It is hidden by a
 * negative top padding and shown as far as the finger pulls.
 */
class RefreshHead {

    /**
     * DONE hidden, PULL partly shown, RELEASE pulled past full height, REFRESHING waiting for
     * onRefreshComplete.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** Pixels of finger travel per pixel of head shown. */
    private static final int RATIO = 2;

    final View mView;
    SuperListView.OnRefreshListener mListener;
    private final ProgressBar mProgressBar;
    private final TextView mTxtTips, mTxtLastUpdated;
    private final int mHeight;
    private int mState;
    private float mStartY = -1;

    RefreshHead(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head, parent, false);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mTxtTips = (TextView) mView.findViewById(R.id.txtTips);
        mTxtLastUpdated = (TextView) mView.findViewById(R.id.txtLastUpdated);
        // A 0 spec is UNSPECIFIED on both axes, giving the head's natural height before it is
        // attached.
        mView.measure(0, 0);
        mHeight = mView.getMeasuredHeight();
        setState(DONE);
    }

    boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /**
     * Follows a pull that starts while the owner is at its top. Returns true when the event moved
     * the head, so the owner must not handle it as a scroll or a click.
     */
    boolean onTouch(MotionEvent ev, boolean atTop) {
        // While refreshing, or with no listener, touches go to the owner unchanged.
        if (mListener == null || mState == REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A pull is tracked only from the top; -1 means not tracking.
            mStartY = atTop ? ev.getY() : -1;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mStartY < 0) {
                // If the owner reaches its top mid-drag, tracking starts from that point.
                if (atTop) {
                    mStartY = ev.getY();
                }
                return false;
            }
            // E.g. a 300 px drag shows 150 px; with a 120 px head that is RELEASE.
            int shown = (int) (ev.getY() - mStartY) / RATIO;
            if (shown <= 0) {
                setState(DONE);
                return false;
            }
            setState(shown >= mHeight ? RELEASE : PULL);
            // Top padding is 0 when the head is fully shown and grows past that as the pull
            // continues.
            mView.setPadding(0, shown - mHeight, 0, 0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mStartY = -1;
            if (mState == RELEASE) {
                setState(REFRESHING);
                mListener.onRefresh();
                return true;
            }
            // A short pull just hides the head again, but still returns true so the release is not
            // taken as a click.
            boolean pulled = mState == PULL;
            setState(DONE);
            return pulled;
        }
        return false;
    }

    void onRefreshComplete() {
        if (mState == REFRESHING) {
            // The time is updated only after a real refresh.
            mTxtLastUpdated.setText(mView.getContext().getString(R.string.last_update_time,
                    DateFormat.getTimeFormat(mView.getContext()).format(new Date())));
        }
        setState(DONE);
    }

    private void setState(int state) {
        mState = state;
        mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        mTxtTips.setText(state == RELEASE ? R.string.remind_pull
                : state == REFRESHING ? R.string.reflasing : R.string.pull_down);
        // During PULL and RELEASE the padding is left to onTouch.
        if (state == DONE || state == REFRESHING) {
            mView.setPadding(0, state == DONE ? -mHeight : 0, 0, 0);
        }
    }
}
