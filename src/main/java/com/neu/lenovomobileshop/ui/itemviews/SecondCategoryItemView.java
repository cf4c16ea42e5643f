/*
 * Inflates second_category_item into itself when constructed and keeps its category name and
 * description text views in public fields for callers to fill.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class SecondCategoryItemView extends LinearLayout {
	private LayoutInflater mLayoutInflater;
	public TextView mTxtCategoryName;
	public TextView mTxtCategoryDesc;
    public SecondCategoryItemView(Context context) {
    	super(context);
    	init();
    }
    
    private void init()
    {
    	this.mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// attachToRoot true adds the inflated views under this layout, so the lookups below search
    	// its own children.
    	this.mLayoutInflater.inflate(R.layout.second_category_item, this,true);
    	this.mTxtCategoryName = (TextView)findViewById(R.id.txtCategoryName);
    	this.mTxtCategoryDesc = (TextView)findViewById(R.id.txtCategoryDesc);
    }
}
