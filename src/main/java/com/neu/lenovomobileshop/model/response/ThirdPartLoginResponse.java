/*
 * Keeps one shared profile of a user who signed in through a third-party account.
 * getThirdPartLoginInstance creates the single instance on first use. Other code stores the name,
 * last login time, points, counts, mail, cart and favourites through plain setters and reads them
 * through the getters. Every caller gets the same object, so a value stays until it is
 * overwritten.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 第三方账户登录成功后获取用户信息
 * 
 */
public class ThirdPartLoginResponse extends Response {

    private static ThirdPartLoginResponse mLoginResponse;//单例
    /**
     * These text fields start empty rather than null, so a getter never returns null before its
     * setter runs. mail has no initial value and stays null until setMail is called.
     */
    private String mUserName = "";// 用户名
    private String lastLoginTime = "";// 上次登录时间
    private String score = "";// 用户积分
    /**
     * Counts are held as strings, so any arithmetic on them needs a parse first.
     */
    private String collectionNum = "";// 收藏商品数
    private String orderNum = "";// 历史订单数
    private String mail;
    /**
     * Both lists start empty, so their getters return a list until a setter stores something else.
     * The getters hand out the stored list itself, not a copy.
     */
    private ArrayList<Product> shoppingCart = new ArrayList<Product>();// 购物车商品
    private ArrayList<Product> collection = new ArrayList<Product>();// 收藏的商品

    /**
     * 获取此单例
     * 
     * @return 第三方登陆response的唯一实例
     */
    public static ThirdPartLoginResponse getThirdPartLoginInstance() {
        if (mLoginResponse == null) {
            mLoginResponse = new ThirdPartLoginResponse();
        }
        return mLoginResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String aUserName) {
        this.mUserName = aUserName;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public ArrayList<Product> getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ArrayList<Product> shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public ArrayList<Product> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<Product> collection) {
        this.collection = collection;
    }

}
