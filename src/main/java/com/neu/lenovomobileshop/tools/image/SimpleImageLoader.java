/*
 * Fetches each picture straight from its URL through NetUtil, without caching and ignoring width,
 * height and radius.
 */
package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;

import com.neu.lenovomobileshop.utils.NetUtil;

/**
 * @ClassName: SimpleImageLoader
 * @Description:简单图片加载类
 */
public class SimpleImageLoader extends ImageLoader {
	
	@Override
	protected Bitmap getImage(String aUrl, int aWidth, int aHeight, int aRadius) {
		return NetUtil.getBitmapFromUrl(aUrl);
	}
}
