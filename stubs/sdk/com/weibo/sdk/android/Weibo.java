// Stand-in for the Weibo SDK's app registration; it holds nothing.
package com.weibo.sdk.android;

public class Weibo {
	private static final Weibo INSTANCE = new Weibo();

	/**
	 * Both arguments are ignored.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return INSTANCE;
	}
}
