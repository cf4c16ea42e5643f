/*
 * Holds one order's details for the order detail page: product list, recipient name, address,
 * delivery method, logistics number, company and time, invoice header, order state and whether the
 * order can be cancelled. All of it lives in one instance created on the first call to
 * getOrderDetailInstance, since the constructor is private. Cancelability can be set either as a
 * boolean or from a string code, where "0" means cancellable and any other value, including
 * unparsable text, means not.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 从服务器端获取到的某个订单的详细信息，这些信息用订单详情页面的显示
 * */
public class OrderDetailResponse extends Response {
    private static OrderDetailResponse mDetailResponse;
    private ArrayList<Product> mProducts;
    // 地址，配送方式，物流单号，物流公司，配送时间
    private String mName = "";
    private String mAddress = "";
    private String mDeliveryMethod = "";
    /**
     * 物流单号
     * */
    private String mLogisticOrderNum = "";
    /**
     * 物流时间
     * */
    private String mDeliverTime = "";
    /**
     * 物流公司
     * */
    private String mLogisticCompany = "";

    /**
     * 发票抬头
     * */
    private String mBillHead;

    /**
     * 订单状态
     * */
    private int mOrderState;
    /**
     * Starts true through the constructor and is changed by either setCancelable overload.
     */
    private boolean mCancelable;

    /**
     * Presets code 1, a fixed message, an empty product list and fixed address, delivery,
     * logistics and time strings, with cancellation allowed; mName stays empty and mBillHead null
     * until set.
     */
    private OrderDetailResponse() {
        mCode = 1;
        mResponseMsg = "订单详情response假数据";
        mProducts = new ArrayList<Product>();
        mAddress = "bejing";
        mDeliveryMethod = "kuaidi";
        mLogisticOrderNum = "1";
        mDeliverTime = "2013-3-12";
        mLogisticCompany = "1";
        mCancelable = true;
    }

    /**
     * @return the mName
     */
    public String getmName() {
        return mName;
    }

    /**
     * @param mName the mName to set
     */
    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * @return the mBillHead
     */
    public String getmBillHead() {
        return mBillHead;
    }

    /**
     * @param mBillHead the mBillHead to set
     */
    public void setmBillHead(String mBillHead) {
        this.mBillHead = mBillHead;
    }

    /**
     * @return the orderState
     */
    public int getOrderState() {
        // Returns the raw integer state as set; no mapping is applied here.
        return mOrderState;
    }

    /**
     * @param orderState the orderState to set
     */
    public void setOrderState(int orderState) {
        this.mOrderState = orderState;
    }

    /**
     * Returns the one shared instance, building it on the first call.
     */
    public static OrderDetailResponse getOrderDetailInstance() {
        if (mDetailResponse == null)
            mDetailResponse = new OrderDetailResponse();
        return mDetailResponse;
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

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String aAddress) {
        this.mAddress = aAddress;
    }

    public String getDeliveryMethod() {
        return mDeliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.mDeliveryMethod = deliveryMethod;
    }

    public String getLogisticOrderNum() {
        return mLogisticOrderNum;
    }

    public void setLogisticOrderNum(String aLogisticOrderNum) {
        mLogisticOrderNum = aLogisticOrderNum;
    }

    public String getDeliverTime() {
        return mDeliverTime;
    }

    public void setDeliverTime(String aDeliverTime) {
        mDeliverTime = aDeliverTime;
    }

    public String getLogisticCompany() {
        return mLogisticCompany;
    }

    public void setLogisticCompany(String aLogisticCompany) {
        mLogisticCompany = aLogisticCompany;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    /**
     * Parses the text as an integer: "0" gives true, any other number such as "1" gives false, and
     * a null or non-numeric string such as "abc" is caught, prints a message and gives false.
     */
    public void setCancelable(String cancelable) {
        try {
            this.mCancelable = ((Integer.parseInt(cancelable) == 0) ? true
                    : false);
        } catch (Exception e) {
            this.mCancelable = false;
            System.out.println("数据格式错误！");
        }
    }
}
