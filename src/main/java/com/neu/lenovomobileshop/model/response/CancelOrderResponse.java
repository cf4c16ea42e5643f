/*
 * Carries the order-cancel reply: result code, message and a success flag to compare with
 * CANCEL_SUCCESS. These are kept in one lazily made shared instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 取消订单response请求
 */
public class CancelOrderResponse extends Response {
	private static CancelOrderResponse mCancelOrderResponse;		//取消订单对象
	private int mIsSuccess;					//是否成功
	public static final int CANCEL_SUCCESS = 1;
	
	//实现单例
	public static CancelOrderResponse getCancelOrderInstance(){
		if(mCancelOrderResponse==null){
			mCancelOrderResponse = new CancelOrderResponse();
		}
		return mCancelOrderResponse;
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
	
	/**
	 * Parses the flag text with Integer.parseInt, so "1" becomes CANCEL_SUCCESS. Null or
	 * non-numeric text, such as "yes", sets the flag to 0 and prints a notice rather than
	 * throwing.
	 */
	public void setIsSuccess(String aIsSuccess) {
		try {
			mIsSuccess = Integer.parseInt(aIsSuccess);
		} catch (Exception e) {
			mIsSuccess = 0;
			System.out.println("数据格式错误！");
		}
		
	}

}
