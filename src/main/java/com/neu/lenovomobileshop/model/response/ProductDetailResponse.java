/*
 * Holds a product's detail result: a list of picture URLs, a Product object and a left inner
 * amount kept as a string, with the inherited code and message; instances are made with new.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

public class ProductDetailResponse extends Response {

    /**
     * Both fields start non-null, an empty list and a new Product, so the getters return objects
     * before any setter runs.
     */
    private ArrayList<String> mPicUrls = new ArrayList<String>();
    private Product mProduct = new Product();

    private String LeftInnerAmount = "";
    public String getLeftInnerAmount() {
        return LeftInnerAmount;
    }

    public void setLeftInnerAmount(String leftInnerAmount) {
        LeftInnerAmount = leftInnerAmount;
    }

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

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product aProduct) {
        mProduct = aProduct;
    }

}
