// Stand-in for the QQ SDK's open API: every call succeeds at once for a fixed user, nothing is sent.
package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

/**
 * Sends nothing, unlike the SDK.
 */
public class TencentOpenAPI {

	public static void openid(String accessToken, Callback callback) {
		callback.onSuccess(new OpenId("2001"));
	}

	public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
		callback.onSuccess(new UserInfo("QQ user"));
	}

	public static void addTopic(String accessToken, String appId, String openId, Bundle params, Callback callback) {
		callback.onSuccess(params);
	}
}
