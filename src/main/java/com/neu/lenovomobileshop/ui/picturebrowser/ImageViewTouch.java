package com.neu.lenovomobileshop.ui.picturebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its bitmap into the view; pinch or double tap zooms it and a drag pans it.
 * The shown matrix is the fit (base) followed by the user's zoom and pan (supp).
 */
public class ImageViewTouch extends ImageView {

	/**
	 * Upper bound of the user's zoom; zoomTo keeps the lower bound at 1, the plain fit.
	 */
	private static final float MAX_SCALE = 4f;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous event, so it multiplies the
				// current zoom.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between the plain fit and double size, zooming around the tapped point.
				zoomTo(getScale() > 1 ? 1 : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are old minus new position, so they are negated to move the
				// picture with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				return true;
			}
		});
	}

	/**
	 * Shows the bitmap fitted to the view; resetSupp also drops the user's zoom and pan.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		fitBase();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmapResetBase(bm, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size is known only after layout, so the fit is redone here; earlier calls skip
		// it.
		fitBase();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed in, a drag pans the picture instead of turning the page.
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1);
		return true;
	}

	private void fitBase() {
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			center();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Supp only ever gets uniform scales and translations, so MSCALE_X is the zoom level.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float x, float y) {
		// Clamps the target to 1..4 and divides by the current zoom, e.g. at zoom 2 a target of 6
		// gives 4 / 2 = 2.
		float factor = Math.max(1, Math.min(MAX_SCALE, scale)) / getScale();
		mSuppMatrix.postScale(factor, factor, x, y);
		center();
	}

	/**
	 * Centres the picture on each axis where it is smaller than the view, and elsewhere keeps its
	 * edges from moving inside the view; then shows it.
	 */
	private void center() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDisplayMatrix.mapRect(mRect);
		float dx = shift(mRect.left, mRect.right, getWidth());
		float dy = shift(mRect.top, mRect.bottom, getHeight());
		// The correction also goes into supp, so the next gesture starts from the corrected
		// position.
		mSuppMatrix.postTranslate(dx, dy);
		mDisplayMatrix.postTranslate(dx, dy);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * Offset along one axis. E.g. a 200 px span at 100..300 in a 600 px view moves by 100 to
	 * 200..400, and a span of -300..500 in a 600 px view moves by 100 to close the gap at the end.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
