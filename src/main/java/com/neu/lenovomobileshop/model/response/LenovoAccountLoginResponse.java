/*
 * Carries the account login reply: result code, message, user id and user name. These are held in
 * one lazily created shared instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 联想账户登录response请求
 * 可以直接生成假数据
 */
public class LenovoAccountLoginResponse extends Response {
	
	private static LenovoAccountLoginResponse mAccountLoginResponse;			//联想账户登录response
	private long mUserId;
	private String mUserName = "";
	
	//单例模式
	public static LenovoAccountLoginResponse getLenovoAccountLoginInstance(){
		if(mAccountLoginResponse==null){
			mAccountLoginResponse = new LenovoAccountLoginResponse();
		}
		return mAccountLoginResponse;
	}
	
	//联想账户登录response假数据
	private LenovoAccountLoginResponse(){
		mCode = 1;
		mResponseMsg = "联想账户登录response假数据";
		mUserId = 1;
		mUserName = "testuser";
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long aUserId) {
		mUserId = aUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String aUserName) {
		mUserName = aUserName;
	}

}
