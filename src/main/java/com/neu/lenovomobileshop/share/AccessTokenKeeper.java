package com.neu.lenovomobileshop.share;

import android.content.Context;

import com.neu.lenovomobileshop.helpers.PreferencesService;

/**
 * Keeps the QQ token in the app's preferences.
 */
public class AccessTokenKeeper {

	public static void keepQQAccessToken(Context context, AuthData data) {
		PreferencesService preferences = PreferencesService.getInstance(context);
		preferences.setString("qq_access_token", data.accessToken);
		preferences.setString("qq_user_id", data.userId);
		preferences.setString("qq_expires_time", data.expiresTime);
	}

	/**
	 * Never null; its fields are empty when no token was kept.
	 */
	public static AuthData readQQAccessToken(Context context) {
		PreferencesService preferences = PreferencesService.getInstance(context);
		AuthData data = new AuthData();
		data.accessToken = preferences.getString("qq_access_token");
		data.userId = preferences.getString("qq_user_id");
		data.expiresTime = preferences.getString("qq_expires_time");
		return data;
	}
}
