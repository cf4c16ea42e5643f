// Stand-in for the Weibo SDK's user API: every user is shown with a fixed name.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * The uid is ignored and nothing is fetched.
	 */
	public void show(long uid, RequestListener listener) {
		listener.onComplete("{\"screen_name\":\"Weibo user\"}");
	}
}
