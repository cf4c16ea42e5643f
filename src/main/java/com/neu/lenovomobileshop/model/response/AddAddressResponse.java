/*
 * Carries the reply to creating a delivery address: the result code and message plus the new
 * address id. One shared instance holds these, and later replies overwrite them.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 新建配送地址response
 */
public class AddAddressResponse extends Response {
	private static AddAddressResponse mAddAddressResponse;
	/**
	 * Stays 0 until setAddressId runs.
	 */
	private long mAddressId;			//地址id
	
	//实现单例
	public static AddAddressResponse getAddAddressInstance(){
		if(mAddAddressResponse==null){
			mAddAddressResponse = new AddAddressResponse();
		}
		return mAddAddressResponse;
	}
	
	private AddAddressResponse(){
	}
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public long getAddressId() {
		return mAddressId;
	}

	public void setAddressId(long aAddressId) {
		mAddressId = aAddressId;
	}

}
