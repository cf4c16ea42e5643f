package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;

/**
 * Notified with the URL and its bitmap once an image has loaded.
 */
public interface IImageLoadCallback
{
	public void onImageLoaded(String aUrl, Bitmap aBitmap);
}
