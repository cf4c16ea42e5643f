/*
 * Holds the shopping cart's product list and the remaining usable account balance, with the
 * inherited code and message, in one instance that only getShoppingCartListInstance creates.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 该类用于存储从服务器接收到的“购物车列表”的信息，单例
 * */
public class ShoppingCartListResponse extends Response {

    private static ShoppingCartListResponse mCartListResponse = null;

    public int getLeftInnerAmount() {
        return leftInnerAmount;
    }

    /**
     * Clamps negatives to 0, so -5 is stored as 0 while 30 is stored as 30.
     */
    public void setLeftInnerAmount(int leftInnerAmount) { //当小于0时，自动设为0
        if(leftInnerAmount<0){
            this.leftInnerAmount = 0;
        } else {
            this.leftInnerAmount = leftInnerAmount;
        }
    }

    /**
     * 剩余可用账户余额
     * */
    private int leftInnerAmount = 0;
    /**
     * 返回结果的信息，code与responseMsg继承于Response类
     * @see Response
     * */
    private ArrayList<Product> mProducts;

    /**
     * Later calls return the same object, so the cart last stored is shared by every caller of
     * this method.
     */
    public static ShoppingCartListResponse getShoppingCartListInstance() {
        if (mCartListResponse == null)
            mCartListResponse = new ShoppingCartListResponse();
        return mCartListResponse;
    }

    /**
     * Presets code 1, a fixed message and an empty product list; the balance starts at 0.
     */
    private ShoppingCartListResponse() {
        mCode = 1;
        mResponseMsg = "获取购物车内容response假数据";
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
