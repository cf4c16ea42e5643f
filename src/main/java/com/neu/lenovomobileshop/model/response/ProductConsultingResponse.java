/*
 * Holds the consumer questions shown on a product detail page: a list of consultations plus the
 * total page count and total consultation count, alongside the inherited code and message. Unlike
 * the singleton responses it has a public constructor, so callers can create separate instances.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.ProductConsulting;

import java.util.ArrayList;

/**
 * 商品详情页中，商品的 “消费者的提问” 模块
 *
 */
public class ProductConsultingResponse extends Response {

    /**
     * 咨询列表
     * @see ProductConsulting
     */
    private ArrayList<ProductConsulting> mConsultings;

    private int totalPageNum;

    /**
     * Returns the count as set, independent of the size of the consultation list.
     */
    public int getConsultTotalNum() {
        return consultTotalNum;
    }

    public void setConsultTotalNum(int consultTotalNum) {
        this.consultTotalNum = consultTotalNum;
    }

    private int consultTotalNum;

    /**
     * Presets code 1, a fixed message and an empty list; both counts start at 0.
     */
    public ProductConsultingResponse() {
        mCode = 1;
        mResponseMsg = "商品咨询response假数据";
        mConsultings = new ArrayList<ProductConsulting>();
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    /**
     * @return the mConsultings
     */
    public ArrayList<ProductConsulting> getConsultings() {
        return mConsultings;
    }

    /**
     * @param aConsultings the mConsultings to set
     */
    public void setConsultings(ArrayList<ProductConsulting> aConsultings) {
        this.mConsultings = aConsultings;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
}
