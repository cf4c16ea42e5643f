// Stand-in for the statistics SDK class: it records nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Records nothing, unlike the SDK.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
