/*
 * Keeps one shared result of a coupon check. getUseCouponInstance creates the single instance on
 * first use. The setters record whether the coupon applies, the discount amount and the order it
 * applies to, and the getters read these back.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 优惠券使用信息的response，单例
 * 
 */
public class UseCouponResponse extends Response {
    private static UseCouponResponse useCouponResponse;// 单例
    /**
     * No constructor sets these fields, so they keep the Java defaults, false and 0, until their
     * setters run.
     */
    private boolean available;// 优惠券是否可用
    private int preferentialAmount;// 优惠金额
    private String onWhichOrder = "";// 优惠券作用的订单号

    /**
     * 获取优惠券response类的单例方法
     *
     * @return 优惠券response类的唯一实例
     */
    public static UseCouponResponse getUseCouponInstance() {
        if (useCouponResponse == null) {
            useCouponResponse = new UseCouponResponse();
        }
        return useCouponResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(int preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getOnWhichOrder() {
        return onWhichOrder;
    }

    public void setOnWhichOrder(String onWhichOrder) {
        this.onWhichOrder = onWhichOrder;
    }

}
