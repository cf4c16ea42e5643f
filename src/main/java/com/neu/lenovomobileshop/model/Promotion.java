/*
 * Data holder for one promoted product: its ID, picture, name, price and any gift products, with
 * the promotion name settable but not readable here.
 */
package com.neu.lenovomobileshop.model;

import java.util.ArrayList;

/**
 * One product of a promotion (special term); also used as a bare picture holder.
 */
public class Promotion {

	/**
	 * A long that defaults to 0 when never set.
	 */
	private long mProductId;
	private String mPicUrl = "";
	private String mPromotionName = "";
	/**
	 * Unlike the string fields this list has no default, so getGifts returns null until setGifts
	 * is called.
	 */
	private ArrayList<Product> mGifts;
	private String mProductName = "";
	/**
	 * The price is text, so any formatting from the source is kept as is.
	 */
	private String mPrice = "";

	public long getProductId() {
		return mProductId;
	}

	public void setProductId(long aProductId) {
		mProductId = aProductId;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String aPicUrl) {
		mPicUrl = aPicUrl;
	}

	public void setPromotionName(String aPromotionName) {
		mPromotionName = aPromotionName;
	}

	public ArrayList<Product> getGifts() {
		return mGifts;
	}

	public void setGifts(ArrayList<Product> aGifts) {
		mGifts = aGifts;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String aProductName) {
		mProductName = aProductName;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String aPrice) {
		mPrice = aPrice;
	}
}
