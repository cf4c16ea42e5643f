/*
 * Base of the response classes, holding a public integer result code and a message string that
 * starts empty.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 所有网络请求响应类的父类
 * */
public class Response {

    /**
     * 返回码
     * */
    public int mCode;

    /**
     * 返回信息
     * */
    public String mResponseMsg = "";

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }
}
