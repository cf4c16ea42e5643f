/*
 * Saves and loads one AuthData per provider through PreferencesService, using the provider prefix
 * to separate the two sets of keys.
 */
package com.neu.lenovomobileshop.share;

import android.content.Context;

import com.neu.lenovomobileshop.helpers.PreferencesService;

/**
 * Keeps the QQ and Sina tokens in the app's preferences.
 */
public class AccessTokenKeeper {

	public static void keepQQAccessToken(Context context, AuthData data) {
		keep(context, "qq", data);
	}

	public static void keepSinaAccessToken(Context context, AuthData data) {
		keep(context, "sina", data);
	}

	/**
	 * Keys are the prefix plus a suffix, e.g. "qq" gives "qq_access_token", "qq_user_id" and
	 * "qq_expires_time"; saving again overwrites the three values.
	 */
	private static void keep(Context context, String name, AuthData data) {
		PreferencesService preferences = PreferencesService.getInstance(context);
		preferences.setString(name + "_access_token", data.accessToken);
		preferences.setString(name + "_user_id", data.userId);
		preferences.setString(name + "_expires_time", data.expiresTime);
	}

	/**
	 * Never null; its fields are empty when no token was kept.
	 */
	public static AuthData readQQAccessToken(Context context) {
		return read(context, "qq");
	}

	public static AuthData readSinaAccessToken(Context context) {
		return read(context, "sina");
	}

	/**
	 * Absent keys read back as "" through PreferencesService, which is how callers detect that no
	 * token was saved.
	 */
	private static AuthData read(Context context, String name) {
		PreferencesService preferences = PreferencesService.getInstance(context);
		AuthData data = new AuthData();
		data.accessToken = preferences.getString(name + "_access_token");
		data.userId = preferences.getString(name + "_user_id");
		data.expiresTime = preferences.getString(name + "_expires_time");
		return data;
	}
}
