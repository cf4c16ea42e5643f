/*
 * Holds the list of picture URLs for a product detail page's image section, starting as an empty
 * list, with the inherited code and message.
 */
package com.neu.lenovomobileshop.model.response;

import java.util.ArrayList;

/**
 * 商品详情页中，图片模块的变量，每个图片的URL组成一个ArrayList
 * @see Response
 */
public class ProductFeatureResponse extends Response {
    private ArrayList<String> mPicUrls = new ArrayList<String>();

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<String> getPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(ArrayList<String> aPicUrls) {
        mPicUrls = aPicUrls;
    }
}
