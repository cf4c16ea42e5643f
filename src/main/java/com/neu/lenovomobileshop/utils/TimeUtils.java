/*
 * Three public formatters pass a pattern to format, which builds a new SimpleDateFormat on every
 * call, so no formatter instance is shared between threads.
 */
package com.neu.lenovomobileshop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class TimeUtils {

	public static String getYearAndMonth(long aTime) {
		return format("yyyy-MM", aTime);
	}

	public static String getDetailDateTime(long aTime) {
		return format("yyyy-MM-dd HH:mm:ss", aTime);
	}

	public static String getDateDay(long aTime) {
		return format("yyyy-MM-dd", aTime);
	}

	private static String format(String aPattern, long aTime) {
		return new SimpleDateFormat(aPattern).format(new Date(aTime));
	}
}
