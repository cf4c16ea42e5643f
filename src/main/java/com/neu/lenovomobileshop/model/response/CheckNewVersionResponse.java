package com.neu.lenovomobileshop.model.response;

/**
 * 自动更新
 */
public class CheckNewVersionResponse extends Response {
	/**
	 * Not a singleton: callers make their own. The strings start empty rather than null until a
	 * reply sets them.
	 */
	private String mVersionCode = "";
	private String mVersionName = "";
	private String mUrl = "";
	private int mSize;
	
	/**
	 * Writes the mCode field inherited from Response.
	 */
	public void setCode(int aCode) {
	    mCode = aCode;
	}
	
	@Override
	public void setResponseMsg(String aMessage) {
	    mResponseMsg = aMessage;
	}

	/**
	 * The version code is text, so parse it before comparing versions numerically.
	 */
	public String getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(String aVersionCode) {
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

	public int getSize() {
		return mSize;
	}

	public void setSize(int aSize) {
		mSize = aSize;
	}

}
