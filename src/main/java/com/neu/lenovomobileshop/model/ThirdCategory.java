/*
 * Holds one product category for listing: ID, name, picture URL, product list URL, description and
 * a count. Strings start empty and the numbers start at zero.
 */
package com.neu.lenovomobileshop.model;

public class ThirdCategory {
	/**
	 * 分类ID
	 */
	private long mCategoryId;
	/**
	 * 分类名称
	 */
	private String mCategoryName="";
	/**
	 * 分类图片
	 */
	private String mCategoryPicUrl="";
	/**
	 * 商品列表页面URL
	 */
	private String mProductListUrl="";
	/** 
     * 商品分类描述
     */  
	private String mCategoryDesc = "";
	/** 
     * 商品分类数量
     */  
	private int mCount=0;
	/**
	 * The count is only stored and returned here; nothing in this class derives it from other
	 * fields.
	 */
	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long aCategoryId) {
		this.mCategoryId = aCategoryId;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String aCategoryName) {
		this.mCategoryName = aCategoryName;
	}

	public String getCategoryPicUrl() {
		return mCategoryPicUrl;
	}

	public void setCategoryPicUrl(String aCategoryPicUrl) {
		this.mCategoryPicUrl = aCategoryPicUrl;
	}

	public String getProductListUrl() {
		return mProductListUrl;
	}

	public void setProductListUrl(String aProductListUrl) {
		this.mProductListUrl = aProductListUrl;
	}

	public String getmCategoryDesc() {
		return mCategoryDesc;
	}

	public void setmCategoryDesc(String mCategoryDesc) {
		this.mCategoryDesc = mCategoryDesc;
	}
	
}
