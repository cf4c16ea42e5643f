/*
 * Holds a product list with its total item count and total page count, alongside the inherited
 * code and message.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 边栏推广界面响应结果
 * */
public class ProductListResponse extends Response {

    /**
     * 根据条件检索到的产品列表
     * @see Product
     * */
    private ArrayList<Product> mProducts = new ArrayList<Product>();

    /**
     * Both counts are stored as given; neither is computed from the product list, which starts
     * empty.
     */
    private int totalNum;
    private int totalPageNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(ArrayList<Product> aProducts) {
        mProducts = aProducts;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
}
