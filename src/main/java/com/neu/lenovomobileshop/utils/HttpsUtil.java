package com.neu.lenovomobileshop.utils;

/**
 * Time-out in ms of the https requests that NetUtil sends.
 */
public class HttpsUtil {
	/**
	 * Not final: a new value applies to requests started after it, as the tests do.
	 */
	public static int mHttps_Time_Out = 30 * 1000;
}
