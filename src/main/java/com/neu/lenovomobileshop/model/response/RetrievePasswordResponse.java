/*
 * Holds whether a password retrieval succeeded as an integer flag, with the inherited code and
 * message, in one shared instance created on the first call to getRetrievePasswordInstance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 用来封装取回密码的时候的操作是否成功，单例
 * */
public class RetrievePasswordResponse extends Response {

    private static RetrievePasswordResponse mPasswordResponse = null;
    /**
     * 取回密码是否成功
     * */
    private int mIsSuccess;

    public static RetrievePasswordResponse getRetrievePasswordInstance() {
        if (mPasswordResponse == null)
            mPasswordResponse = new RetrievePasswordResponse();
        return mPasswordResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    /**
     * Returns 0 until setIsSuccess is called.
     */
    public int getIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(int aIsSuccess) {
        mIsSuccess = aIsSuccess;
    }
}
