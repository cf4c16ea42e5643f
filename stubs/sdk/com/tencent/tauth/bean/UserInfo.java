// Stand-in for the QQ SDK's user info reply.
package com.tencent.tauth.bean;

public class UserInfo {
	private final String mNickName;

	public UserInfo(String nickName) {
		mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}
}
