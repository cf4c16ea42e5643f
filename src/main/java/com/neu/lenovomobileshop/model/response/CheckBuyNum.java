/*
 * Carries the purchase-quantity check reply in a lazily made shared instance. Its legality flag
 * uses 0 for not allowed and 1 for allowed.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 检查购买数量response请求
 */

public class CheckBuyNum extends Response {
	private static CheckBuyNum mBuyNum;
	private int mIsLegal;//0:不合法		1：合法
	
	//实现单例
	public static CheckBuyNum getCheckBuyNumInstance(){
		if(mBuyNum==null){
			mBuyNum = new CheckBuyNum();
		}
		return mBuyNum;
	}
	
	/**
	 * Starts with code 1, a preset message and the flag at 1, so a reader sees an allowed quantity
	 * until a reply overrides these values.
	 */
	private CheckBuyNum(){
		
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
