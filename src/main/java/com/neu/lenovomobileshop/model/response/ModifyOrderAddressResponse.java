/*
 * Carries the result of changing an order's address: the inherited code and message, an integer
 * success flag and an address ID that starts as an empty string, with plain getters and setters
 * and no shared instance.
 */
package com.neu.lenovomobileshop.model.response;

public class ModifyOrderAddressResponse extends Response {

    private int isSuccess;//修改是否成功
    private String addressID = "";

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getAddressID() {
        return addressID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }
}
