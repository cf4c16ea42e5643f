package com.neu.lenovomobileshop.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3-D flip about the horizontal axis through (centerX, centerY). The second half turns back from
 * the other side, so content swapped at the halfway point is not shown mirrored.
 */
public class RotateAnimation extends Animation {

	private final float mCenterX, mCenterY;
	/** true: the angle decreases. */
	private final boolean mDecrease;
	private final Camera mCamera = new Camera();
	private InterpolatedTimeListener mListener;

	public RotateAnimation(float centerX, float centerY, boolean decrease) {
		mCenterX = centerX;
		mCenterY = centerY;
		mDecrease = decrease;
		setDuration(800);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		// At t = 0.75 the angle is 135 - 180 = -45, so the second half comes back to flat from the
		// far side. At the halfway point the angle jumps from 90 to -90.
		float degrees = 180 * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degrees -= 180;
		}
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateX(mDecrease ? -degrees : degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Together with the postTranslate this puts the pivot at the centre: shift the centre to
		// the origin, rotate, then shift it back.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	public static interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
