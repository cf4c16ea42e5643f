/*
 * Keeps one shared response for third-level categories. getCategoryInstance creates the single
 * instance on first use, and its constructor presets code 1, a message and a list holding one
 * category. The setters later replace any of these values.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.ThirdCategory;

import java.util.ArrayList;

/**
 * 三级分类的response，单例
 * 
 */
public class ThirdCategoryResponse extends Response {
    private static ThirdCategoryResponse mCategoryResponse;// 单例
    private ArrayList<ThirdCategory> mCategories;

    /**
     * 获取此单例
     * 
     * @return 三级分类response的唯一实例
     */
    public static ThirdCategoryResponse getCategoryInstance() {
        if (mCategoryResponse == null) {
            mCategoryResponse = new ThirdCategoryResponse();
        }
        return mCategoryResponse;
    }

    private ThirdCategoryResponse() {
        // 以下是假数据
        this.mCode = 1;
        this.mResponseMsg = "三级分类response假数据";

        // The starting list holds one category with id 1 and name "1", so getCategories returns a
        // non-empty list until setCategories replaces it.
        ThirdCategory category = new ThirdCategory();
        mCategories = new ArrayList<ThirdCategory>();
        category.setCategoryId(1L);
        category.setCategoryName("1");
        category.setCategoryPicUrl("http://pic1");
        category.setProductListUrl("http://list1");
        mCategories.add(category);
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up for every user of the
     * shared instance.
     */
    public ArrayList<ThirdCategory> getCategories() {
        return mCategories;
    }

    public void setCategories(ArrayList<ThirdCategory> aCategories) {
        this.mCategories = aCategories;
    }

}
