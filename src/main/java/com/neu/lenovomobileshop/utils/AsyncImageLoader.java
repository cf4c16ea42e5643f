/*
 * Loads drawables from URLs on a pool of worker threads and caches them in a map keyed by URL,
 * holding each one through a soft reference. loadDrawable returns a cached drawable at once while
 * its reference still holds one. Otherwise it returns null, downloads the image on the pool,
 * caches it, and posts the callback through the Handler. That makes imageLoaded run on the thread
 * that built the loader, which must therefore have a Looper, such as the main thread.
 */
package com.neu.lenovomobileshop.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Soft references let the garbage collector drop images under memory pressure. A cleared entry
	 * stays in the map and fails the get() check, so the image is downloaded again and the entry
	 * is overwritten.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * At most five downloads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler();

    /**
     * A null return means the image is not cached yet, and it then arrives only through the
     * callback. Two calls for the same uncached URL start two downloads.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
            if(imageCache.containsKey(imageUrl)) {
                    SoftReference<Drawable> softReference = imageCache.get(imageUrl);
                    if(softReference.get() != null) {
                    	System.out.println("从缓存中读取图片");
                            return softReference.get();
                    }
            }

            executorService.submit(new Runnable() {
                    public void run() {
                            try {
                                    final Drawable drawable = loadImageFromUrl(imageUrl);
                                    // The map is written from pool threads and read from the
                                    // caller's thread, so it is synchronized.
                                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                                    handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                    callback.imageLoaded(drawable);
                                            }
                                    });
                            } catch (Exception e) {
                            	System.out.println("异步拉取图片异常");
                                    // On failure nothing is cached and the callback is not called.
                                    // Because the task went through submit, the rethrown exception
                                    // is held in the unused Future rather than ending the worker
                                    // thread.
                                    throw new RuntimeException(e);
                            }
                    }
            });
            return null;
    }


    protected Drawable loadImageFromUrl(String imageUrl) {
            try {
    				// The second argument to createFromStream is only a source name for the
    				// drawable; no file of that name is read.
    				return Drawable.createFromStream(new URL(imageUrl).openStream(), "default_pic_limit_buy_list.png");
            } catch (Exception e) {
                    throw new RuntimeException(e);
            }
    }

    public interface ImageCallback {
            void imageLoaded(Drawable imageDrawable);
    }
}
