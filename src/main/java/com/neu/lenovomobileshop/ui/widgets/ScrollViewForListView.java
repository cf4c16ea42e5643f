/*
 * Adds every item of a BaseAdapter as a child of this LinearLayout at once, inside setAdapter, so
 * setOnClickListener must be called first for the rows to get the listener.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

@SuppressWarnings("rawtypes")
public class ScrollViewForListView extends LinearLayout {
	private BaseAdapter mAdapter;
	private OnClickListener mOnClickListener=null;
	public ScrollViewForListView(Context aContext) {
		super(aContext);
	}
	
	public ScrollViewForListView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
	}
	
	public void bindLinearLayout() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Rows come from getDropDownView with no recycled view or parent; each is tagged with
			// its position so one listener can tell them apart.
			View v = mAdapter.getDropDownView(i, null, null);
			v.setTag(i);
			v.setOnClickListener(mOnClickListener);
			addView(v,i);
		}
	}
    
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(BaseAdapter mAdapter) {
		this.mAdapter = mAdapter;
		bindLinearLayout();
	}

	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	/**
	 * This only stores the listener for rows added later; the layout itself gets none.
	 */
	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

}
