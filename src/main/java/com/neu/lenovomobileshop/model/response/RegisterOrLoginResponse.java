package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 登陆注册返回的信息,单例
 * */
public class RegisterOrLoginResponse extends Response {

    /**
     * Lazily created shared instance holding the logged-in user's data; each login or register
     * response overwrites it.
     */
    private static RegisterOrLoginResponse mRegisterResponse = null;

    /**
     * 用户id
     * */
    private long mUserId;
    /**
     * 用户积分
     * */
    private int mScore;

    /**
     *  用户邮箱
     *  */
    private String mMail = "";

    /**
     * 用户订单数量
     * */
    private String mOrderNum = "";

    /**
     * 用户收藏数量
     * */
    private String mCollectionNum = "";

    /**
     * 最后一外登陆时间
     * */
    private String mLastLoginTime = "";

    /**
     * 用户的名字
     * */
    private String mUserName = "";

    /**
     * 返回购物车列表
     */
    private ArrayList<Product> shoppingCart = new ArrayList<Product>();

    /**
     * 返回收藏夹列表
     * */
    private ArrayList<Product> collection = new ArrayList<Product>();

    /**
     * 返回账户余额
     * */
    private int innerAmount = 0;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static RegisterOrLoginResponse getRegisterInstance() {
        if (mRegisterResponse == null)
            mRegisterResponse = new RegisterOrLoginResponse();
        return mRegisterResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long aUserId) {
        mUserId = aUserId;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int aScore) {
        mScore = aScore;
    }

    /**
     * @return the mMail
     */
    public String getmMail() {
        return mMail;
    }

    /**
     * @param mMail the mMail to set
     */
    public void setmMail(String mMail) {
        this.mMail = mMail;
    }

    /**
     * @return the mOrderNum
     */
    public String getmOrderNum() {
        return mOrderNum;
    }

    /**
     * @param mOrderNum the mOrderNum to set
     */
    public void setmOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    /**
     * @return the mCollectionNum
     */
    public String getmCollectionNum() {
        return mCollectionNum;
    }

    /**
     * @param mCollectionNum the mCollectionNum to set
     */
    public void setmCollectionNum(String mCollectionNum) {
        this.mCollectionNum = mCollectionNum;
    }

    /**
     * @return the mLastLoginTime
     */
    public String getmLastLoginTime() {
        return mLastLoginTime;
    }

    /**
     * @param mLastLoginTime the mLastLoginTime to set
     */
    public void setmLastLoginTime(String mLastLoginTime) {
        this.mLastLoginTime = mLastLoginTime;
    }

    /**
     * @return the mUserName
     */
    public String getmUserName() {
        return mUserName;
    }

    /**
     * @param mUserName the mUserName to set
     */
    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * @return the shoppingCart
     */
    public ArrayList<Product> getShoppingCart() {
        return shoppingCart;
    }

    /**
     * @param shoppingCart the shoppingCart to set
     */
    public void setShoppingCart(ArrayList<Product> shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    /**
     * @return the collection
     */
    public ArrayList<Product> getCollection() {
        return collection;
    }

    /**
     * @param collection the collection to set
     */
    public void setCollection(ArrayList<Product> collection) {
        this.collection = collection;
    }

    /**
     * @return 账户余额
     */
    public int getInnerAmount() {
        return innerAmount;
    }

    /**
     * @param innerAmount 账户余额
     */
    public void setInnerAmount(int innerAmount) { //当小于0时，自动设为0
        // Clamps negative balances to 0. For example -50 is stored as 0, while 0 and 120 are
        // stored as given.
        if (innerAmount < 0) {
            this.innerAmount = 0;
        } else {
            this.innerAmount = innerAmount;
        }
    }

}
