/*
 * Holds the result of adding a product to favorites as an integer flag, with the inherited code
 * and message, in one instance that only getSetFavoriteInstance creates.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 添加到收藏夹的时候服务器的返回信息
 */
public class SetFavoriteResponse extends Response {

    private static SetFavoriteResponse mFavoriteResponse = null;

    private int mIsSuccess;

    public static final int ADD_SUCCESS = 1;

    public static SetFavoriteResponse getSetFavoriteInstance() {
        if (mFavoriteResponse == null)
            mFavoriteResponse = new SetFavoriteResponse();
        return mFavoriteResponse;
    }

    /**
     * Presets code 1, a fixed message and the flag to ADD_SUCCESS.
     */
    private SetFavoriteResponse() {
        mCode = 1;
        mResponseMsg = "添加到收藏夹的response假数据";
        mIsSuccess = ADD_SUCCESS;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public int getIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(int aIsSuccess) {
        mIsSuccess = aIsSuccess;
    }

    /**
     * Parses the text as an integer, so "1" equals ADD_SUCCESS; null or non-numeric input is
     * caught, prints a message and stores 0.
     */
    public void setIsSuccess(String aIsSuccess) {
        try {
            mIsSuccess = Integer.parseInt(aIsSuccess);
        } catch (Exception e) {
            mIsSuccess = 0;
            System.out.println("添加收藏格式错误！");
        }
    }
}
