/*
 * Keeps bitmaps in a HashMap under their name alone, ignoring the width passed to load, and locks
 * on the instance for each read and write; an absent name yields the inherited DEFAULT_IMAGE_PIC.
 */
package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * @ClassName: MemoryBitmapCache
 * @Description:内存缓存图片    
 */
public class MemoryBitmapCache implements IBitmapCache {
	
	private HashMap<String, Bitmap> mCache;
	
	public MemoryBitmapCache() {
		mCache = new HashMap<String, Bitmap>();
	}
	
	@Override
	public void finish() { }
	
	@Override
	public Bitmap load(String aName, int aWidth) {
		synchronized (this) {
			Bitmap result = mCache.get(aName);
			return result == null ? DEFAULT_IMAGE_PIC : result;
		}
	}
	
	@Override
	public void store(String aName) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void store(String aName, Bitmap aBitmap) {
		synchronized (this) {
			mCache.put(aName, aBitmap);
		}
	}
	
}
