/*
 * Shows a vertical stack of images loaded from URLs and resizes them together by pinch gestures or
 * by direct calls to enlarge and reduce. setZoomView must run first: it sizes the image array,
 * hands each URL to ImageBank and sets the upper width bound. Touch handling counts fingers down
 * in mode, and while two or more are down, each change of over one pixel in finger distance
 * becomes an enlarge or reduce by that many pixels. The static btnReduce and btnEnlarge buttons,
 * shared by all instances, get black or grey icons to show whether more zooming is possible.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.tools.image.ImageBank;

import java.util.ArrayList;

public class CustomZoomView extends LinearLayout {

    private CustomZoomView mCustomZoomView;
    /**
     * Static and public, so other classes assign them directly; each use checks for null first.
     */
    public static Button btnReduce;
    public static Button btnEnlarge;
    private ArrayList<String> urls;
    private ImageView[] images;
    private int size;
    /**
     * Base width from setZoomView; reduce never shrinks the first image below it.
     */
    private int width;
    private int height;
    private Handler mHandler;
    /**
     * Number of fingers down: set to 1 on the first touch, raised or lowered by one for each extra
     * finger, and reset to 0 when the last finger lifts.
     */
    private int mode = 0;
    public static final int step = 20;
    /**
     * Finger distance at the last zoom step, the baseline the next move is compared with.
     */
    float oldDist;
    float textSize = 0;
    private int counter = 1;

    private int maxWidth;

    public CustomZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any touch or zoom call; with an empty list the array is empty and enlarge
     * and reduce return at once.
     */
    public void setZoomView(ArrayList<String> aUrls, int aWidth, int aHeight, Handler mHandler) {
        this.width = aWidth;
        this.height = aHeight;
        this.mHandler = mHandler;
        this.size = aUrls.size();
        this.urls = aUrls;
        images = new ImageView[size];
        setOrientation(LinearLayout.VERTICAL);
        fillImages();
        mCustomZoomView = this;
        // Lets images grow up to 2000 pixels wider than the device.
        maxWidth = Commons.DeviceWidth + 2000;
    }

    private void fillImages() {
        for (int i = 0; i < size; i++) {
            final ImageView image = new ImageView(getContext());
            // The view is added right away, so the stack order matches the URL order whatever
            // ImageBank does later.
            ImageBank.getInstance().setCharPicImage(urls.get(i), image, "0", Commons.DeviceWidth - 15, 0, 5, 0);
            images[i] = image;
            addView(image);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children see events first and this view's onTouchEvent gets those
        // they do not consume.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits so that POINTER_DOWN and POINTER_UP match for any
        // extra finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode -= 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is taken when the second finger lands, so the first move is
                // compared with the starting spread.
                oldDist = spacing(event);
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {
                    float newDist = spacing(event);
                    // One-pixel dead band: from oldDist 100, a newDist of 100.8 changes nothing,
                    // while 130 enlarges by 30 and moves the baseline to 130.
                    if (newDist > oldDist + 1) {
                        if (btnReduce != null) {
                            btnReduce.setBackgroundResource(R.drawable.image_pic_reduce_black);
                        }
                        enlarge((int) (newDist - oldDist));
                        oldDist = newDist;
                    }
                    if (newDist < oldDist - 1) {
                        if (btnEnlarge != null) {
                            btnEnlarge.setBackgroundResource(R.drawable.image_pic_amplify_black);
                        }
                        reduce((int) (oldDist - newDist));
                        oldDist = newDist;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    //这是两个手指的时候两点的距离
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it needs two fingers down; it is called only on POINTER_DOWN
        // and on moves with mode at 2 or more.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Zoom in
     *
     * @param step
     */
    public void enlarge(int step) {
        // Growth depends on the first image being under maxWidth; then each image gains step in
        // width and the same share in height, so 400 x 300 with step 20 becomes 420 x 315 (300 *
        // 20 / 400 = 15). Measured sizes come from the last layout pass.
        if (images == null || images.length <= 0) {
            return;
        }
        ImageView imageViewCurrent = images[0];
        int widthCurrent = imageViewCurrent.getMeasuredWidth();
        int width = 0;
        if (widthCurrent < maxWidth) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = images[i];

                width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                width += step;
                // Skips the height change for an image not yet measured, which would otherwise
                // divide by zero.
                if (imageView.getMeasuredWidth() != 0) {
                    height += imageView.getMeasuredHeight() * step / imageView.getMeasuredWidth();
                }
                imageView.setLayoutParams(new LayoutParams(width, height));
            }
        }
        // width holds the last image's new width, or 0 if nothing grew, so the icon turns grey
        // only when a growth lands within one step of maxWidth.
        if (width > maxWidth - step && btnEnlarge != null) {
            btnEnlarge.setBackgroundResource(R.drawable.image_pic_amplify_grey);
        }
    }

    /**
     * @param step 宽
     */
    public void reduce(int step) {
        // stepLeft is how far the first image is above the base width; each image shrinks by step,
        // or by stepLeft when that is no larger, so base 400, current 430 and step 50 shrink by 30
        // and the first image lands on 400.
        if (images == null || images.length <= 0) {
            return;
        }
        ImageView imageViewCurrent = images[0];
        int widthCurrent = imageViewCurrent.getMeasuredWidth();
        int heightCurrent = imageViewCurrent.getMeasuredHeight();
        int stepLeft = widthCurrent - width;
        if (widthCurrent > width) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = images[i];
                widthCurrent = imageView.getMeasuredWidth();
                heightCurrent = imageView.getMeasuredHeight();
                if (stepLeft > step) {
                    widthCurrent -= step;
                    if (imageView.getMeasuredWidth() != 0) {
                        // Height shrinks in the same proportion as width, using the sizes from
                        // before this change.
                        heightCurrent -= imageView.getMeasuredHeight() * step / imageView.getMeasuredWidth();
                    }
                } else {
                    widthCurrent -= stepLeft;
                    if (imageView.getMeasuredWidth() != 0) {
                        heightCurrent -= imageView.getMeasuredHeight() * stepLeft / imageView.getMeasuredWidth();
                    }
                }
                imageView.setLayoutParams(new LayoutParams(widthCurrent, heightCurrent));
            }
        }
        // stepLeft is taken before shrinking, so the icon turns grey when under two steps of room
        // were left before this call.
        if (stepLeft < step * 2 && btnReduce != null) {
            btnReduce.setBackgroundResource(R.drawable.image_pic_reduce_grey);
        }
    }

}
