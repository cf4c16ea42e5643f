/*
 * Inflates the business reply layout into this LinearLayout and exposes its content and time
 * TextViews as public fields for a list adapter to fill.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class BusinessReplyItemView extends LinearLayout {

	private LayoutInflater mLayoutInflater;
	public TextView mTxtBusinessContent,mTxtButinessDate;
	
	public BusinessReplyItemView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mLayoutInflater = (LayoutInflater) getContext().getSystemService((Context.LAYOUT_INFLATER_SERVICE));
	    // Passing this with true attaches the inflated views as children, so the following
	    // findViewById calls on this view find them.
	    mLayoutInflater.inflate(R.layout.business_replay, this, true);
	    mTxtBusinessContent = (TextView)findViewById(R.id.txtBusinessContent);
	    mTxtButinessDate=(TextView)findViewById(R.id.txtBusinessTime);
	}

}
