/*
 * Lazily builds and then reuses two shared executors, chosen by aCached: an unbounded cached pool
 * or a pool fixed at three threads. The method is synchronized, so each is created only once.
 */
package com.neu.lenovomobileshop.tools.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: ImageDownloadThreadPool
 * @Description:图片下载线程池    
 */
final class ImageDownloadThreadPool {
	
	private final static int MAX_THREAD_COUNT = 3;
	
	private static ExecutorService mCached;
	private static ExecutorService mFixed;
	
	public static synchronized ExecutorService getTheadPool(boolean aCached) {
		if (aCached) {
			if (mCached == null) {
				mCached = Executors.newCachedThreadPool();
			}
			return mCached;
		}
		
		if (mFixed == null) {
			mFixed = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
		}
		return mFixed;
		
	}
	
}
