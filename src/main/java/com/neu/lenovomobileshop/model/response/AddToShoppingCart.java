/*
 * Carries the add-to-cart reply: result code, message and a success flag that equals ADD_SUCCESS
 * when the item was added. The shared instance is made lazily and reused.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 加入购物车response
 */

public class AddToShoppingCart extends Response {
	private static AddToShoppingCart mAddToShoppingCart;
	private int mIsSuccess;
	public static final int ADD_SUCCESS = 1;
	
	//单例模式
	public static AddToShoppingCart getAdd2ShoppinCartInstance(){
		if(mAddToShoppingCart==null){
			mAddToShoppingCart = new AddToShoppingCart();
		}
		return mAddToShoppingCart;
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
	 * Parses the flag text, so "1" gives 1. Text that is not a whole number, such as "ok", sets 0
	 * and prints a notice instead of throwing.
	 */
	public void setIsSuccess(String aIsSuccess) {
		try {
			mIsSuccess = Integer.valueOf(aIsSuccess);
		} catch (Exception e) {
			mIsSuccess = 0;
			System.out.println("加入购物车数据格式错误！");
		}
		
	}

}
