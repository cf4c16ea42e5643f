/*
 * Minimal contract for a bitmap cache keyed by URL, plus two placeholder bitmaps built from
 * drawables when the interface is initialized.
 */
package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.utils.ResourceUtils;

public  interface IBitmapCache
{
	public final static Bitmap DEFAULT_IMAGE_PIC = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(R.drawable.default_pic_small));
	public final static Bitmap DEFAULT_IMAGE_BIG_PIC = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(R.drawable.default_pic_large));
	Bitmap load(String aUrl,int id);
	void store(String aUrl);
	void store(String aUrl, Bitmap aBitmap);
	void finish();
	
}
