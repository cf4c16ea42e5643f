/*
 * Holds a single SharedPreferences file named "shop" behind a lazily created singleton, with typed
 * getters that supply fixed defaults and setters that write each value at once.
 */
package com.neu.lenovomobileshop.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the app; absent strings read as "", ints as -1 (not logged in), longs as 0.
 */
public class PreferencesService {
	private static PreferencesService mInstance;
	private final SharedPreferences mPreferences;

	private PreferencesService(Context aContext) {
		// The application context is used so the long-lived singleton does not keep an Activity
		// alive.
		mPreferences = aContext.getApplicationContext().getSharedPreferences("shop", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads calling at the same time cannot both see null and create two
	 * instances.
	 */
	public static synchronized PreferencesService getInstance(Context aContext) {
		if (mInstance == null) {
			mInstance = new PreferencesService(aContext);
		}
		return mInstance;
	}

	public String getString(String aKey) {
		return mPreferences.getString(aKey, "");
	}

	public int getInt(String aKey) {
		return mPreferences.getInt(aKey, -1);
	}

	public long getLong(String aKey) {
		return mPreferences.getLong(aKey, 0);
	}

	/**
	 * Each setter opens its own editor and commits synchronously; the boolean result of commit is
	 * ignored.
	 */
	public void setString(String aKey, String aValue) {
		mPreferences.edit().putString(aKey, aValue).commit();
	}

	public void setInt(String aKey, int aValue) {
		mPreferences.edit().putInt(aKey, aValue).commit();
	}

	public void setLong(String aKey, long aValue) {
		mPreferences.edit().putLong(aKey, aValue).commit();
	}
}
