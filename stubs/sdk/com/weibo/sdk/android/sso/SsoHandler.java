// Stand-in for the Weibo SDK's sign-in: it completes at once with a token it makes, for a fixed user.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/**
	 * Unlike the SDK, this shows no sign-in and completes at once.
	 */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "weibo-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		values.putString("uid", "1001");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
