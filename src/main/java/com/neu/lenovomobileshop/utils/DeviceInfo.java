/*
 * Static helpers that report device and network facts: telephony identifiers, build and app
 * versions, Wi-Fi state, MAC address and screen geometry. Most read through a static application
 * Context, so setContext must run before them. The Build getters need no context, and getMac falls
 * back to a fixed string when none is set. detectDeviceType measures an Activity's screen and
 * writes width, height, diagonal size, a quarter-height value and the phone flag into static
 * fields of Commons.
 */
package com.neu.lenovomobileshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.neu.lenovomobileshop.common.Commons;

public class DeviceInfo {
	private static Context mContext = null;
	private static String sMacAddress="rytry-435-y54-fg";
	
	public static final int IMEI_ERROR = 403;
	public static final int IMEI_USER_ERROR =405;
	public static void setContext(Context aContext){
		// Only the application context is kept, so no Activity is held in a static field for the
		// life of the process.
		mContext = aContext.getApplicationContext();
	}
	/**
	 * Returns null on Wi-Fi; otherwise it returns the system default proxy host, which is itself
	 * null when no proxy is set.
	 */
	public static String getProxyUrl() {  
		String proxyUrl = null; 
		if(!isWifi()){
			proxyUrl = Proxy.getDefaultHost();
		}
		return proxyUrl; 
	} 
	public static String getIMSI() {  
	     TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
	     return telephonyManager.getSubscriberId();  
	}
  
	
	public static String getIMEI() {  
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId(); 
	}   
	public static String getMobileModel(){
		return Build.MODEL;
	}
	
	public static int  getSDKVersionNumber(){
		return Build.VERSION.SDK_INT;
	}
	
	public static String getOSVersion(){
		
		return Build.VERSION.RELEASE;
	}
	
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cm.getActiveNetworkInfo();
		// When there is no active network, info is null and the method reports false.
		if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}else{
			return false;
		}
	}
	 /**
	  * The literal survives only if the package manager cannot find this app's own package;
	  * getVersionCode works the same way.
	  */
	 public static String getVersionName() {
	     String versionName = "1.1.0";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	        return versionName;
	    }
	
	public static int getVersionCode() {
		int versionCode = 2;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionCode;
    }
	
	public static String getMac() {
		if(mContext == null) {
			return sMacAddress;
		}

		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();  
		
		return info.getMacAddress();
	}
	
	public static void detectDeviceType(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080×1920 screen at density 3.0 gives a diagonal of sqrt(1166400 + 3686400) ≈
		// 2202.9 px. With 160 × 3.0 = 480 px per inch, that is about 4.59 inches.
		double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
		double screenSize = diagonalPixels / (160 * dm.density);
		Commons.DeviceWidth = dm.widthPixels;
		Commons.DeviceHeight = dm.heightPixels;
		Commons.ScreenSize = screenSize;
		// Integer division, so a height of 1920 gives 480.
		Commons.TemplateHeight = dm.heightPixels / 4;
		System.out.println ("宽度(像素)：" + dm.widthPixels);
		System.out.println ("高度(像素)：" + dm.heightPixels);
		System.out.println ("密度：" + dm.density);
		System.out.println ("1英寸有多少个像素：" + 160 * dm.density);
		System.out.println ("屏幕尺寸为：" + screenSize);
		// Screens with a diagonal under 7 inches count as phones, larger ones as tablets
		if(screenSize < Commons.DeviceTypeTag) {
			Commons.IsPhone = true;
			System.out.println ("设备是手机");
		} else {
			Commons.IsPhone = false;
			System.out.println ("设备是平板电脑");
		}
		System.out.println ("手机信息：" + Build.MANUFACTURER + "|" + Build.MODEL);
	}
}
