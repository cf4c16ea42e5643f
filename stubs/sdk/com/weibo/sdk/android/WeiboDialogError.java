// Stand-in for the Weibo SDK's sign-in page error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
