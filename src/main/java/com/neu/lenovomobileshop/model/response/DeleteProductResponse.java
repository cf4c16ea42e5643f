/*
 * Carries the reply to removing a product from the cart, with a success flag that is
 * DELETE_SUCCESS or DELETE_FALSE. The flag is held in one lazily made shared instance.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 删除购物车某商品的response
 */
public class DeleteProductResponse extends Response {
	private static DeleteProductResponse mDeleteProductResponse;			//删除购物车某商品的response对象
	private int mIsSuccess;
	public static int DELETE_SUCCESS = 1;
	public static int DELETE_FALSE = 0;
	
	public static DeleteProductResponse getDeleteProductInstance(){
		if(mDeleteProductResponse==null){
			mDeleteProductResponse = new DeleteProductResponse();
		}
		
		return mDeleteProductResponse;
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
	 * Text "1" parses to DELETE_SUCCESS. Anything Integer.parseInt rejects, such as null or
	 * "true", quietly falls back to DELETE_FALSE.
	 */
	public void setIsSuccess(String aIsSuccess) 
	{
		try 
		{
			mIsSuccess = Integer.parseInt(aIsSuccess);
		} 
		catch (Exception e) 
		{
			mIsSuccess = DELETE_FALSE;	
		}
	}

}
