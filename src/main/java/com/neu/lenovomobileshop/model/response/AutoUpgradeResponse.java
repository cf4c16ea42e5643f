package com.neu.lenovomobileshop.model.response;

/**
 * 自动更新
 */
public class AutoUpgradeResponse extends Response {
	/**
	 * Shared singleton. mVersionName and mUrl start as empty strings rather than null until a
	 * reply sets them.
	 */
	private static AutoUpgradeResponse mAutoUpgradeResponse;
	private int mVersionCode;
	private String mVersionName = "";
	private String mUrl = "";
	
	//单例模式
	public static AutoUpgradeResponse getAutoUpgradeInstance(){
		if(mAutoUpgradeResponse==null){
			mAutoUpgradeResponse = new AutoUpgradeResponse();
		}
		return mAutoUpgradeResponse;
	}
	
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int aVersionCode) {
		mVersionCode = aVersionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String aVersionName) {
		mVersionName = aVersionName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String aUrl) {
		mUrl = aUrl;
	}

}
