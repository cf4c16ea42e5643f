/*
 * Shared base for the list adapters: it keeps the context, the data list and an inflater, answers
 * count, item and id from the list, and leaves getView to subclasses. A click listener can be
 * stored for subclasses through setItemOnClickListener.
 */
package com.neu.lenovomobileshop.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表基本适配器
 * 
 *
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	/**
	 * Context object
	 */
	protected Context mContext;

	/**
	 * Data source
	 */
	protected ArrayList<?> mData;

	/**
	 * Layout Inflater Object
	 */
	protected LayoutInflater mLayoutInflater;

	/**
	 * View Resource
	 */
	protected int mResource;
	
	protected View.OnClickListener mClickListener;

	/**
	 * Constructor
	 * 
	 * @param aContext
	 */
	public ListBaseAdapter(Context aContext, ArrayList<?> aData) {
		// This constructor keeps the application context rather than the caller's; the Handler
		// variant keeps the caller's context and does not store the Handler.
		this.mContext = aContext.getApplicationContext();
		this.mData = aData;
		mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ListBaseAdapter(Context aContext, ArrayList<?> aData,Handler aHandler) {
		this.mContext = aContext;
		this.mData = aData;
		mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id names the same item only while the list is unchanged.
		return position;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setItemOnClickListener(View.OnClickListener aListener) {
		this.mClickListener = aListener;
	}
}
