/*
 * Sends url-encoded form posts from a shared worker pool and reports each outcome to an Android
 * Handler as a message code plus the reply body, next to small helpers for connectivity, the
 * device id and picture downloads. getNetInfoByPost opens the connection, writes the text from
 * encodeForm, maps the status code, reads the body through readAll only on 200, then posts one
 * message if a handler was given. Nothing waits for the reply: callers see it only when the
 * handler's looper runs.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.neu.lenovomobileshop.common.Commons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts form parameters on a worker thread. The handler, if any, gets what 200 with the body
 * String as obj, 404 (also when the server cannot be reached), 500, or 1000 on a time-out.
 */
public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static String getImei(Context context) {
		// DeviceInfo is given the context on every call, so no earlier set-up is needed.
		DeviceInfo.setContext(context);
		return DeviceInfo.getIMEI();
	}

	public static void getNetInfoByPost(String strUrl, Handler handler) {
		getNetInfoByPost(strUrl, null, handler);
	}

	public static void getNetInfoByPost(final String strUrl,
			final HashMap<String, String> postInfo, final Handler handler) {
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			@Override
			public void run() {
				int what;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					// Only https connections take the adjustable HttpsUtil time-out; plain http
					// keeps a fixed 30 s, and one value bounds both connecting and each read.
					int timeOut = conn instanceof HttpsURLConnection ? HttpsUtil.mHttps_Time_Out : 30 * 1000;
					conn.setConnectTimeout(timeOut);
					conn.setReadTimeout(timeOut);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(encodeForm(postInfo).getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					// Only exactly 200 is success; 500 and above map to the internal-error code,
					// and everything else, such as 302, 401 or 404, maps to the not-found code.
					what = code == 200 ? Commons.RESPONSE_SUCCESS : code >= 500 ? Commons.OS_INTERNAL_ERROR : Commons.URL_NOT_EXIST;
					if (what == Commons.RESPONSE_SUCCESS) {
						body = new String(readAll(conn.getInputStream()), "UTF-8");
					}
					conn.disconnect();
				} catch (SocketTimeoutException e) {
					what = 1000;
				} catch (IOException e) {
					what = Commons.URL_NOT_EXIST;
				}
				if (handler != null) {
					handler.obtainMessage(what, body).sendToTarget();
				}
			}
		});
	}

	/**
	 * Joins key=value pairs with '&' in HashMap order, percent-encoded as UTF-8: {Name: Wáng & Co}
	 * becomes Name=W%C3%A1ng+%26+Co. A null map gives an empty body, and a null value gives just
	 * key=.
	 */
	private static String encodeForm(HashMap<String, String> postInfo) throws IOException {
		StringBuilder form = new StringBuilder();
		if (postInfo != null) {
			for (Map.Entry<String, String> entry : postInfo.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		return form.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static InputStream getStreamFromUrl(String strUrl) throws MalformedURLException, IOException {
		return new URL(strUrl).openStream();
	}

	/**
	 * Returns null when the picture cannot be fetched.
	 */
	public static Bitmap getBitmapFromUrl(String strUrl) {
		try {
			InputStream in = getStreamFromUrl(strUrl);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
