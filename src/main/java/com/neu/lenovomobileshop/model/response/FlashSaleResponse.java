/*
 * Carries the flash-sale reply: result code, message and the list of Product items on sale. These
 * are kept in one lazily made shared instance.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

/**
 * 整点抢购response
 */

public class FlashSaleResponse  extends Response{
	private static FlashSaleResponse mFlashSaleResponse;	//整点抢购
	private ArrayList<Product> mProducts;					//抢购商品列表
	
	//实现单例
	public static FlashSaleResponse getPromotionInstance(){
		if(mFlashSaleResponse==null){
			mFlashSaleResponse = new FlashSaleResponse();
		}
		return mFlashSaleResponse;
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}
	
	/**
	 * Creates an empty list when none is held, so callers get a non-null list even after
	 * setmProducts(null).
	 */
	public ArrayList<Product> getmProducts() {
		if(mProducts==null){
			mProducts = new ArrayList<Product>();
		}
		return mProducts;
	}

	public void setmProducts(ArrayList<Product> mProducts) {
		this.mProducts = mProducts;
	}
}
