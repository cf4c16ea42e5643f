/*
 * Converts any Drawable to a Bitmap and makes scaled copies of bitmaps, optionally with rounded
 * corners drawn by a shader.
 */
package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/**
	 * A BitmapDrawable gives back its own bitmap rather than a copy, so changing the result
	 * changes what the drawable shows.
	 */
	public static Bitmap drawableToBitmap(Drawable aDrawable) {
		if (aDrawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) aDrawable).getBitmap();
		}
		// Shapes and colours have no size of their own.
		int width = Math.max(aDrawable.getIntrinsicWidth(), 1);
		int height = Math.max(aDrawable.getIntrinsicHeight(), 1);
		// A ColorDrawable reports -1 for both sizes, so it becomes a 1×1 bitmap filled with its
		// colour.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		aDrawable.setBounds(0, 0, width, height);
		aDrawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Scales aBitmap to the given size and rounds its corners by aRadius pixels.
	 */
	public static Bitmap getResizedBitmap(Bitmap aBitmap, int aWidth, int aHeight, int aRadius) {
		// The true flag asks for filtering, giving smoother results when sizes differ a lot.
		Bitmap scaled = Bitmap.createScaledBitmap(aBitmap, aWidth, aHeight, true);
		// A zero or negative radius means square corners, so the scaled bitmap is returned with no
		// extra copy.
		if (aRadius <= 0) {
			return scaled;
		}
		Bitmap rounded = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP fills the round rectangle with the scaled image at its own size; pixels outside
		// the rounded corners stay transparent in the ARGB_8888 result.
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, aWidth, aHeight), aRadius, aRadius, paint);
		return rounded;
	}
}
