package com.neu.lenovomobileshop.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps every activity created, so that all of them can be finished at once.
 */
public class ActivityStackUtil {
	private static ActivityStackUtil mInstance;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * Lazily created under the class lock, so all threads share one list.
	 */
	public static synchronized ActivityStackUtil getScreenManager() {
		if (mInstance == null) {
			mInstance = new ActivityStackUtil();
		}
		return mInstance;
	}

	public void pushActivity(Activity aActivity) {
		mActivities.add(aActivity);
	}

	public void popAllActivity() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		// Activities are only removed here, so each pushed one stays referenced until this runs.
		mActivities.clear();
	}
}
