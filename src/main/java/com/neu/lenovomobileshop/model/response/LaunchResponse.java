/*
 * Carries the launch screen reply: result code, message, the picture address and the picture's
 * creation time. Both picture fields are strings that start empty, and one lazily made shared
 * instance holds them.
 */
package com.neu.lenovomobileshop.model.response;

/**
 * 启动页返回数据
 */
public class LaunchResponse extends Response {
	private static LaunchResponse mLaunchResponse;			//启动页response对象
	private String picUrl = "";			//启动页图片url
	private String picUpdateTime = "";	//启动页图片生成时间
	
	//单例模式
	public static LaunchResponse getInstantce(){
		if(mLaunchResponse==null){
			mLaunchResponse = new LaunchResponse();
		}
		return mLaunchResponse;
	}
	
	
	@Override
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUpdateTime() {
		return picUpdateTime;
	}

	public void setPicUpdateTime(String picUpdateTime) {
		this.picUpdateTime = picUpdateTime;
	}
	
	
}
