/*
 * Holds a page of the user's orders and the total page count in one shared instance, created on
 * the first call and reachable only through getMyOrdersInstance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Order;

import java.util.ArrayList;

public class MyOrdersResponse extends Response {
    private static MyOrdersResponse myOrdersResponse = null;
    private ArrayList<Order> mOrders;
    private int totalPageNum;

    public static MyOrdersResponse getMyOrdersInstance() {
        if (myOrdersResponse == null)
            myOrdersResponse = new MyOrdersResponse();
        return myOrdersResponse;
    }

    /**
     * Presets code 1, a fixed message and an empty order list; totalPageNum stays 0 until set.
     */
    private MyOrdersResponse() {
        mCode = 1;
        mResponseMsg = "我的订单response假数据";
        mOrders = new ArrayList<Order>();
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public ArrayList<Order> getOrders() {
        return mOrders;
    }

    public void setOrders(ArrayList<Order> aOrders) {
        mOrders = aOrders;
    }

    /**
     * Returns the page count exactly as set; nothing here derives it from the order list.
     */
    public int getTotalPageNum() {
        return this.totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
}
