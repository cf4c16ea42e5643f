/*
 * Holds the product list of the user's collection plus the inherited code and message in one
 * shared instance, reachable only through getMyCollectionInstance because the constructor is
 * private.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 该类用于存储从服务器接收到的“我的收藏”的信息，单例
 * */
public class MyCollectionResponse extends Response {

    private static MyCollectionResponse myCollectionResponse = null;

    /**
     * 返回结果的信息，code与responseMsg继承于Response类
     * @see Response
     * */
    private ArrayList<Product> mProducts;

    /**
     * The first call builds the instance; later calls return that same object, so products set by
     * one caller are seen by the next.
     */
    public static MyCollectionResponse getMyCollectionInstance() {
        if (myCollectionResponse == null)
            myCollectionResponse = new MyCollectionResponse();
        return myCollectionResponse;
    }

    private MyCollectionResponse() {
        mCode = 1;
        mResponseMsg = "我的收藏response假数据";
        mProducts = new ArrayList<Product>();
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

}
