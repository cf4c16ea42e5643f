// Stand-in for the QQ SDK's open id reply.
package com.tencent.tauth.bean;

public class OpenId {
	private final String mOpenId;

	public OpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
