// Stand-in for the QQ SDK's sign-in page: it broadcasts a token it makes and closes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {
	public static final String CLIENT_ID = "client_id";
	public static final String SCOPE = "scope";
	public static final String TARGET = "target";
	public static final String CALLBACK = "callback";
	public static final String AUTH_BROADCAST = "com.tencent.tauth.AUTH";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String EXPIRES_IN = "expires_in";

	/**
	 * Unlike the SDK's page, this shows no sign-in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent(AUTH_BROADCAST).putExtra(ACCESS_TOKEN, "qq-" + System.currentTimeMillis())
				.putExtra(EXPIRES_IN, "86400"));
		finish();
	}
}
