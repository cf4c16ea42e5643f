/*
 * Keeps running upload and download traffic totals for Wi-Fi and mobile in static fields, stamped
 * with the year-and-month period they belong to. load restores the totals from PreferencesService
 * only when the stored stamp matches the current period; otherwise verifyTime zeroes them and
 * moves the stamp to now. save runs the same check first, so totals from an earlier period are
 * zeroed before they are written.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;

import com.neu.lenovomobileshop.helpers.PreferencesService;

public class FlowRateRecord {
	public final static String TAG = "FlowRateRecord";
	private static long mWifiUploadFlowRate = 0;
	private static long mWifiDownloadFlowRate = 0;
	private static long mGprsUploadFlowRate = 0;
	private static long mGprsDownloadFlowRate = 0;
	private static String mLastSaveTime = "";
	
	/**
	 * These fields are not final, but addAutoGprsOrWifiFlowRate compares against the literals 0
	 * and 1, so they must keep those values.
	 */
	public static int TYPE_MOBILE =0;
	public static int TYPE_WIFI = 1;
	
	public static long getWifiFlowRate() {
		return mWifiUploadFlowRate + mWifiDownloadFlowRate;
	}
	
	public static long getGprsFlowRate() {
		return mGprsUploadFlowRate + mGprsDownloadFlowRate;
	}
	public static void clear() {
		mWifiUploadFlowRate = 0;
		mGprsUploadFlowRate = 0;
		mWifiDownloadFlowRate = 0;
		mGprsDownloadFlowRate = 0;
		mLastSaveTime = TimeUtils.getYearAndMonth(System.currentTimeMillis());
	}
	
	public static String getLastSaveTime() {
		return mLastSaveTime;
	}
	
	public static void save(Context context) {
		// If the period changed since the last stamp, zeros are saved under the new stamp, and
		// unsaved traffic from the previous period is lost.
		verifyTime();
		PreferencesService preference = PreferencesService.getInstance(context);
		preference.setLong("WifiUploadFlowRate", mWifiUploadFlowRate);
		preference.setLong("WifiDownloadFlowRate", mWifiDownloadFlowRate);
		preference.setLong("GprsUploadFlowRate", mGprsUploadFlowRate);
		preference.setLong("GprsDownloadFlowRate", mGprsDownloadFlowRate);
		preference.setString("SaveTime", mLastSaveTime);
	}
	
	public static void load(Context context) {
		PreferencesService preference = PreferencesService.getInstance(context);
		// The stamp is loaded before verifyTime, so the check compares the stored period, not the
		// in-memory one.
		mLastSaveTime = preference.getString("SaveTime");
		if (verifyTime()) {
			mWifiUploadFlowRate = preference.getLong("WifiUploadFlowRate");
			mWifiDownloadFlowRate = preference.getLong("WifiDownloadFlowRate");
			mGprsUploadFlowRate = preference.getLong("GprsUploadFlowRate");
			mGprsDownloadFlowRate = preference.getLong("GprsDownloadFlowRate");
		}
	}
	
	/**
	 * Returns true when the stamp equals the current period. On a mismatch it calls clear(), which
	 * also updates the stamp, so a second call in a row returns true.
	 */
	public static boolean verifyTime() {
		String time = TimeUtils.getYearAndMonth(System.currentTimeMillis());
		boolean same = time.equals(mLastSaveTime);
		if (!same)
			clear();	
		return same;
	}
	
	public static void addUploadWifiFlowRate(long value) {
		mWifiUploadFlowRate += value;
	}
	
	public static void addGprsUploadFlowRate(long value) {
		mGprsUploadFlowRate += value;
	}
	
	public static void addDownloadWifiFlowRate(long value) {
		mWifiDownloadFlowRate += value;
	}
	
	public static void addGprsDownloadFlowRate(long value) {
		mGprsDownloadFlowRate += value;
	}
	
	/**
	 * Any typeFlag other than 0 or 1 is ignored and no total changes.
	 */
	public static void addAutoGprsOrWifiFlowRate(int typeFlag, boolean bUpload, long value) {
		if (typeFlag == 0) {
			if (bUpload)
				mGprsUploadFlowRate += value;
			else
				mGprsDownloadFlowRate += value;
		}
		else if (1 == typeFlag){
			if (bUpload)
				mWifiUploadFlowRate += value;
			else
				mWifiDownloadFlowRate += value;
		}
	}
	
	/**
	 * Always passes TYPE_MOBILE, so this form counts traffic as mobile regardless of the actual
	 * network.
	 */
	public static void addAutoGprsOrWifiFlowRate(boolean bUpload, long value) {
		addAutoGprsOrWifiFlowRate(TYPE_MOBILE,bUpload,value);
	}
}
