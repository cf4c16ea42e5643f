/*
 * Inflates the product_feature_item layout into itself on construction and exposes its feature
 * image and two buttons as public fields; callers attach click handlers and set the image through
 * them.
 */
package com.neu.lenovomobileshop.ui.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;

public class ProductFeatureItemView extends LinearLayout {
	private LayoutInflater mLayoutInflater;
	public ImageView mImgFeature;
	public Button mBtnEnlarge;
	public Button mBtnReduce;
    public ProductFeatureItemView(Context context) {
    	super(context);
    	init();
    }
    
    private void init()
    {
    	this.mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.mLayoutInflater.inflate(R.layout.product_feature_item, this,true);
    	// Lookups yield null when the layout lacks an id, and a view of another type makes the
    	// cast throw.
    	this.mImgFeature = (ImageView)findViewById(R.id.imgFeature);
    	this.mBtnEnlarge = (Button)findViewById(R.id.btnEnlarge);
    	this.mBtnReduce = (Button)findViewById(R.id.btnReduce);
    }
}
