/*
 * Carries the purchase-quantity check reply in a lazily made shared instance. getIsLegal equals
 * IS_LEGAL when the quantity is allowed and 0 when it is not.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 检查购买数量response请求
 */

public class CheckBuyNumResponse extends Response {
	private static CheckBuyNumResponse mBuyNum;		//检查购买数量response
	private int mIsLegal;//0:不合法		1：合法
	public static final int IS_LEGAL = 1;
	
	//实现单例
	public static CheckBuyNumResponse getCheckBuyNumInstance(){
		if(mBuyNum==null){
			mBuyNum = new CheckBuyNumResponse();
		}
		return mBuyNum;
	}
	
	/**
	 * Presets code 1 and sets the flag equal to IS_LEGAL. These values hold until the setters
	 * replace them.
	 */
	private CheckBuyNumResponse(){
		
		mCode = 1;
		mResponseMsg = "检查购买数量response假数据";
		mIsLegal  = 1;
	}
	
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public int getIsLegal() {
		return mIsLegal;
	}

	public void setIsLegal(int aIsLegal) {
		mIsLegal = aIsLegal;
	}

	

}
