/*
 * Returns one of two shared executors, created on first use: an unbounded cached pool or a fixed
 * pool of five threads; synchronized so racing first calls create only one of each.
 */
package com.neu.lenovomobileshop.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

	private static ExecutorService mFixed, mCached;
	private static final int THREAD_COUNT = 5;

	public static synchronized ExecutorService getTheadPool(boolean isCached) {
		ExecutorService lService;
		if (isCached) {
			if (mCached == null) {
				mCached = Executors.newCachedThreadPool();
			}
			lService = mCached;
		} else {
			if (mFixed == null) {
				mFixed = Executors.newFixedThreadPool(THREAD_COUNT);
			}
			lService = mFixed;
		}
		return lService;
	}
}
