// Stand-in for the Weibo SDK's access token holder; the stand-in API needs no token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	/**
	 * Stores nothing, unlike the SDK.
	 */
	public void setToken(String token) {
	}

	public void setExpiresTime(long expiresTime) {
	}
}
