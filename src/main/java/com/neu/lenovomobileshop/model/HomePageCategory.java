/*
 * Data holder for one home-page category: its ID, its display name and a list of its products.
 */
package com.neu.lenovomobileshop.model;

import java.util.ArrayList;

/**
 * A first-level category on the home page with its products (never null).
 */
public class HomePageCategory {

	private String mCategoryID = "";
	private String mCategoryName = "";
	/**
	 * Starts as an empty list; getmProducts returns this same list, not a copy, so callers can add
	 * to it directly.
	 */
	private ArrayList<Product> mProducts = new ArrayList<Product>();

	public void setCategoryID(String aCategoryID) {
		mCategoryID = aCategoryID;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String aCategoryName) {
		mCategoryName = aCategoryName;
	}

	public ArrayList<Product> getmProducts() {
		return mProducts;
	}

	public void setmProducts(ArrayList<Product> aProducts) {
		mProducts = aProducts;
	}
}
