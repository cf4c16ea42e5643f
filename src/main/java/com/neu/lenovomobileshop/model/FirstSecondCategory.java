/*
 * One node of a category tree: id, name, picture url, product-list url, description, product count
 * and child categories of the same type. The constructor gives each node an empty child list, so
 * getSubCategory returns non-null unless setSubCategory was given null. The contain-subs flag
 * comes from the data source separately and is not derived from the child list.
 */
package com.neu.lenovomobileshop.model;

import java.util.ArrayList;

/**
 * FirstSecondCategory class
 *
 * 一级二级分类(FirstSecondCategory)类
 */
public class FirstSecondCategory {

    // 分类id
    private long mCategoryId;

    // 分类名称
    private String mCategoryName = "";

    // 分类图片地址
    private String mCategoryPicUrl = "";

    // 标记是否包含子集(数据源)
    // 0: 不包含子集
    // 1: 包含子集
    private int mContainSubs;

    // 分类产品列表url
    private String mProductListURL = "";

    // 分类描述
    private String mCategoryDesc = "";

    // 分类下产品个数
    private int mCount = 0;

    // 子分类
    private ArrayList<FirstSecondCategory> mSubCategory;

    public FirstSecondCategory() {
        mSubCategory = new ArrayList<FirstSecondCategory>();
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    /**
     * The id stays 0 until setCategoryId is called.
     */
    public long getmCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(long aCategoryId) {
        mCategoryId = aCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String aCategoryName) {
        mCategoryName = aCategoryName;
    }

    public String getCategoryPicUrl() {
        return mCategoryPicUrl;
    }

    public void setCategoryPicUrl(String aCategoryPicUrl) {
        mCategoryPicUrl = aCategoryPicUrl;
    }

    public int getContainSubs() {
        return mContainSubs;
    }

    /**
     * Accepts any int; only 0 and 1 carry a documented meaning.
     */
    public void setContainSubs(int aContainSubs) {
        mContainSubs = aContainSubs;
    }

    public ArrayList<FirstSecondCategory> getSubCategory() {
        return mSubCategory;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through this node, as do
     * changes to the list returned by getSubCategory.
     */
    public void setSubCategory(ArrayList<FirstSecondCategory> aSubCategory) {
        mSubCategory = aSubCategory;
    }
    public String getmProductListURL() {
        return mProductListURL;
    }
    public void setmProductListURL(String mProductListURL) {
        this.mProductListURL = mProductListURL;
    }
    public String getmCategoryDesc() {
        return mCategoryDesc;
    }
    public void setmCategoryDesc(String mCategoryDesc) {
        this.mCategoryDesc = mCategoryDesc;
    }


}
