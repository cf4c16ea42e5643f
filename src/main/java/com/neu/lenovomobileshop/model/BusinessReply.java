/*
 * Holds one after-sales reply as a content string and a date string, both starting empty rather
 * than null; the accessors store and return values without checks.
 */
package com.neu.lenovomobileshop.model;

/**
 * BusinessReply class
 *
 * 售后服务(BusinessReply)类
 */

public class BusinessReply {

    private String mBusinessContent = "";
    public String getmBusinessContent() {
        return mBusinessContent;
    }
    public void setmBusinessContent(String mBusinessContent) {
        this.mBusinessContent = mBusinessContent;
    }

    private String mBusinessDate = "";
    public String getmBusinessDate() {
        return mBusinessDate;
    }
    public void setmBusinessDate(String mBusinessDate) {
        this.mBusinessDate = mBusinessDate;
    }
}
