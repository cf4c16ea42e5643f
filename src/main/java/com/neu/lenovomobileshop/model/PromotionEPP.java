/*
 * Data holder for one EPP activity, every field text and empty by default.
 */
package com.neu.lenovomobileshop.model;

/**
 * One EPP activity; the times are epoch values kept as text.
 */
public class PromotionEPP {

	/**
	 * The category and product IDs are strings, so callers compare them as text, not as numbers.
	 */
	private String mCategoryID = "";
	private String mTitle = "";
	private String mProductID = "";
	private String mContent = "";
	/**
	 * Start and end stay as strings; a caller must parse them to a long before comparing or
	 * formatting them.
	 */
	private String mStartTime = "";
	private String mEndTime = "";

	public String getCategoryID() {
		return mCategoryID;
	}

	public void setCategoryID(String aCategoryID) {
		mCategoryID = aCategoryID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public String getProductID() {
		return mProductID;
	}

	public void setProductID(String aProductID) {
		mProductID = aProductID;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String aContent) {
		mContent = aContent;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String aStartTime) {
		mStartTime = aStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String aEndTime) {
		mEndTime = aEndTime;
	}
}
