/*
 * Static helpers built around one stored application context and the DeviceInfo helper: drawable
 * lookup, version code and name, a non-empty string test, and copying the bundled city database to
 * storage once.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.neu.lenovomobileshop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtils {
	/**
	 * Must be set before getDrawable is used.
	 */
	private static Context mContext;

	public static void setContext(Context aContext) {
		// The application context is kept, not aContext itself, so this static field does not hold
		// on to an activity.
		mContext = aContext.getApplicationContext();
	}

	public static Drawable getDrawable(int aResId) {
		return mContext.getResources().getDrawable(aResId);
	}

	public static int getVersionCode(Context aContext) {
		DeviceInfo.setContext(aContext);
		return DeviceInfo.getVersionCode();
	}

	public static String getVersionName(Context aContext) {
		DeviceInfo.setContext(aContext);
		return DeviceInfo.getVersionName();
	}

	public static boolean isNotEmpty(String aText) {
		return aText != null && aText.length() > 0;
	}

	/**
	 * Copies the city database (R.raw.cities) to aDbFile unless that file already exists.
	 */
	public static void copyDBFile(Context aContext, String aDbFile, String aDir) {
		new File(aDir).mkdirs();
		File dbFile = new File(aDbFile);
		if (dbFile.exists()) {
			return;
		}
		try {
			InputStream in = aContext.getResources().openRawResource(R.raw.cities);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// A partly written file is removed, so the exists check above lets the next call try
			// the copy again.
			dbFile.delete();
		}
	}
}
