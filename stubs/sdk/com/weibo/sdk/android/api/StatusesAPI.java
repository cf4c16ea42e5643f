// Stand-in for the Weibo SDK's status API: a post completes at once, nothing is sent.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * Posts nothing and completes at once.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onComplete("{}");
	}
}
