/*
 * Carries the reply to a feedback submission: result code, message and an integer success flag
 * that stays 0 until set. These are kept in one shared, lazily created instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 意见反馈
 */
public class FeedBackResponse extends Response {
	private static FeedBackResponse mBackResponse;
	private int mIsSuccess;
	
	public static FeedBackResponse getFeedBackInstance(){
		if(mBackResponse==null){
			mBackResponse = new FeedBackResponse();
		}
		return mBackResponse;
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public int getIsSuccess() {
		return mIsSuccess;
	}

	public void setIsSuccess(int aIsSuccess) {
		mIsSuccess = aIsSuccess;
	}
	
}
