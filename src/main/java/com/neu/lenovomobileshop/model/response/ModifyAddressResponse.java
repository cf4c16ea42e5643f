/*
 * Holds the result of adding a user address: the inherited code and message plus an integer
 * success flag, shared through one lazily created instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 用户添加一个地址的时候的返回信息
 * */
public class ModifyAddressResponse extends Response {
    private static ModifyAddressResponse addressResponse = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ModifyAddressResponse getModifyAddressInstance() {
        if (addressResponse == null)
            addressResponse = new ModifyAddressResponse();
        return addressResponse;
    }

    /**
     * 成功标志
     * */
    private int isSuccess;

    public int getSuccess() {
        return isSuccess;
    }

    public void setSuccess(int success) {
        isSuccess = success;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

}
