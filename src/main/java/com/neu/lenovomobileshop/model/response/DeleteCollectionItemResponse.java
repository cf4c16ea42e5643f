/*
 * Carries the reply to removing a saved favourite: result code, message and a success flag. These
 * are kept in one lazily built shared instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 删除某个收藏依赖的response
 */

public class DeleteCollectionItemResponse extends Response {
	private static DeleteCollectionItemResponse mCollectionItemResponse;		//删除某个收藏依赖的response
	private int mIsSuccess;
	
	//实现单例
	public static DeleteCollectionItemResponse getDeleteCollectionInstance(){
		if(mCollectionItemResponse==null){
			mCollectionItemResponse = new DeleteCollectionItemResponse();
		}
		return mCollectionItemResponse;
	}
	
	/**
	 * Presets code 1 and success 1, so before any reply is stored the item reads as removed.
	 */
	private DeleteCollectionItemResponse(){
		
		mCode = 1;
		mResponseMsg = "删除收藏项response假数据";
		mIsSuccess = 1;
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
