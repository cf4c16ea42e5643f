/*
 * Holds the user's coupons split into unused and used lists, plus an integer maximum preferential
 * amount, in one shared instance built on the first call to getMyCouponsInstance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Coupon;

import java.util.ArrayList;

public class MyCouponsResponse extends Response {

    private static MyCouponsResponse myCouponsResponse = null;

    private ArrayList<Coupon> mUnusedCoupons = new ArrayList<Coupon>();
    private ArrayList<Coupon> mUsedCoupons = new ArrayList<Coupon>();
    private int maxPeferentialAmount;

    /**
     * On creation both coupon lists are empty and the maximum amount is 0 until the setters fill
     * them.
     */
    private MyCouponsResponse() {
        mUnusedCoupons = new ArrayList<Coupon>();
    }

    /**
     * Builds the single instance lazily; later calls return the same object with whatever lists
     * and amount were last set on it.
     */
    public static MyCouponsResponse getMyCouponsInstance() {
        if (myCouponsResponse == null)
            myCouponsResponse = new MyCouponsResponse();
        return myCouponsResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<Coupon> getUnusedCoupons() {
        return mUnusedCoupons;
    }

    public void setUnusedCoupons(ArrayList<Coupon> aUnusedCoupons) {
        mUnusedCoupons = aUnusedCoupons;
    }

    public ArrayList<Coupon> getUsedCoupons() {
        return mUsedCoupons;
    }

    public void setUsedCoupons(ArrayList<Coupon> aUsedCoupons) {
        mUsedCoupons = aUsedCoupons;
    }

    public int getMaxPeferentialAmount() {
        return maxPeferentialAmount;
    }

    public void setMaxPeferentialAmount(int maxPeferentialAmount) {
        this.maxPeferentialAmount = maxPeferentialAmount;
    }
}
