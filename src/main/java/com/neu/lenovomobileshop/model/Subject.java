/*
 * Data record for one promotional topic: image URL, title, summary, a link for clicks on its
 * picture, a refresh time, an integer jump type and product and category IDs. id, mSubjectImgUrl
 * and mSubjectContent are public and also have accessors, so both routes read and write the same
 * fields.
 */
package com.neu.lenovomobileshop.model;

/**
 * 专题model
 */
public class Subject {
	public long id;
	/**
	 * 专题的图片链接
	 */
	public String mSubjectImgUrl = "";
	/**
	 * 专题大标题
	 */
	public String mSubjectContent = "";
	/**
	 * 专题简述
	 */
	private String mSummary = "";
	/**
	 * 专题图片点击后的跳转页面连接
	 */
	private String mPicClickedRUL = "";
	/**
	 * 刷新时间--最后更改时间
	 */
	private String mRefreshTime = "";
	/**
	 * 专题跳转的业务类型
	 */
	private int jumpTo;
	
	/**
	 * Stored as text, unlike the long productID in Product, so callers that match the two must
	 * convert one side.
	 */
	private String productID="";
	
	private String categoryID="";
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getmSubjectImgUrl() {
		return mSubjectImgUrl;
	}

	public void setmSubjectImgUrl(String mSubjectImgUrl) {
		this.mSubjectImgUrl = mSubjectImgUrl;
	}

	public String getmSubjectContent() {
		return mSubjectContent;
	}

	public void setmSubjectContent(String mSubjectContent) {
		this.mSubjectContent = mSubjectContent;
	}

	public String getmSummary() {
		return mSummary;
	}

	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public String getmPicClickedRUL() {
		return mPicClickedRUL;
	}

	public void setmPicClickedRUL(String mPicClickedRUL) {
		this.mPicClickedRUL = mPicClickedRUL;
	}

	public String getmRefreshTime() {
		return mRefreshTime;
	}

	public void setmRefreshTime(String mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}

	public int getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(int jumpTo) {
		this.jumpTo = jumpTo;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

}
