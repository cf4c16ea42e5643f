/*
 * Carries the logout reply: result code, message and an integer success flag that is 0 until set.
 * These are kept in one lazily made shared instance, reached through getUnregisterInstance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 用户登出时对应的response
 */
public class LogoutResponse extends Response {
	private static LogoutResponse mResponse;		//登出response对象
	private int mIsSuccess;
	
	//单例模式
	public static LogoutResponse getUnregisterInstance(){
		if(mResponse==null){
			mResponse = new LogoutResponse();
		}
		return mResponse;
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
