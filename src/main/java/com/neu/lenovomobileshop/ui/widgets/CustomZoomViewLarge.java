/*
 * Shows one image from a URL and resizes it by pinch gestures or by enlarge and reduce calls.
 * setZoomView stores the base width, builds the image with a placeholder background and a fixed
 * starting aspect ratio, and sets maxWidth to the device width plus 200. Pinches use the same
 * finger counting and one-pixel dead band as CustomZoomView, but enlarge and reduce change width
 * and height by the same number of pixels. The two buttons are instance fields set through
 * setters, and their icons turn grey near either limit.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.tools.image.ImageBank;

public class CustomZoomViewLarge extends LinearLayout {

    private CustomZoomViewLarge mCustomZoomViewLarge;
    /**
     * Optional; while null, icon changes are skipped.
     */
    private Button btnReduce;
    private Button btnEnlarge;
    private String url;
    private ImageView image;
    private int size;
    /**
     * Base width from setZoomView; reduce stops when the image reaches it.
     */
    private int width;
    private int height;
    private int mode = 0;
    public static final int step = 20;
    float oldDist;
    float textSize = 0;

    private int maxWidth;

    public CustomZoomViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button getBtnReduce() {
        return btnReduce;
    }

    public void setBtnReduce(Button btnReduce) {
        this.btnReduce = btnReduce;
    }

    public Button getBtnEnlarge() {
        return btnEnlarge;
    }

    public void setBtnEnlarge(Button btnEnlarge) {
        this.btnEnlarge = btnEnlarge;
    }

    /**
     * Must run before any touch or zoom call, since enlarge and reduce use image without checking
     * it.
     */
    public void setZoomView(String aUrl, int aWidth, int aHeight) {
        this.width = aWidth;
        this.height = aHeight;
        this.url = aUrl;
        image = new ImageView(getContext());
        // Wrapping content lets this layout follow the image's size as it zooms.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        fillImages();
        mCustomZoomViewLarge = this;
        maxWidth = Commons.DeviceWidth + 200;
    }

    private void fillImages() {
        int i = (width - 780);
        ImageView image = new ImageView(getContext());
        // The background drawable sits behind whatever ImageBank places in the view.
        image.setBackgroundResource(R.drawable.default_pic_character);
        ImageBank.getInstance().setImage(url, image, "0", 780, 311, 5, 0);
        image.setAdjustViewBounds(true);
        // FIT_XY stretches the picture to the view's size, so changing the layout params resizes
        // the picture directly.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starting size is the full device width at a 392:240 ratio, so a width of 784 gives 784 x
        // 480.
        image.setLayoutParams(new LinearLayout.LayoutParams(Commons.DeviceWidth, Commons.DeviceWidth * 240 / 392));
        this.image = image;
        addView(image);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gesture rules as CustomZoomView: mode counts fingers, and with two or more down,
        // each change of over one pixel in finger distance zooms by that amount.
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
                oldDist = spacing(event);
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {
                    float newDist = spacing(event);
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
        return true;
    }

    /**
     * Reads pointers 0 and 1, so it is only called while two fingers are down.
     */
    private float spacing(MotionEvent event) {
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
        // While the measured width is under maxWidth, width and height each grow by step, so 784 x
        // 480 with step 20 becomes 804 x 500 and the aspect ratio drifts as zooming goes on.
        ImageView imageViewCurrent = image;
        int widthCurrent = imageViewCurrent.getMeasuredWidth();
        int width = 0;
        if (widthCurrent < maxWidth) {
            ImageView imageView = image;
            width = imageView.getMeasuredWidth();
            int height = imageView.getMeasuredHeight();
            width += step;
            height += step;
            imageView.setLayoutParams(new LayoutParams(width, height));
        }
        // width stays 0 when nothing grew, so the icon turns grey only when a growth lands within
        // one step of maxWidth.
        if (width > maxWidth - step && btnEnlarge != null) {
            btnEnlarge.setBackgroundResource(R.drawable.image_pic_amplify_grey);
        }
    }

    /**
     * @param step
     */
    public void reduce(int step) {
        // stepLeft is the distance above the base width; with base 720, measured 735 and step 20
        // it is 15, so width and height both shrink by 15 and the width lands on 720.
        ImageView imageViewCurrent = image;
        int widthCurrent = imageViewCurrent.getMeasuredWidth();
        int heightCurrent = imageViewCurrent.getMeasuredHeight();
        int stepLeft = widthCurrent - width;
        if (widthCurrent > width) {
            if (stepLeft > step) {
                widthCurrent -= step;
                heightCurrent -= step;

            } else {
                widthCurrent -= stepLeft;
                heightCurrent -= stepLeft;
            }
            ImageView imageView = image;
            imageView.setLayoutParams(new LayoutParams(widthCurrent, heightCurrent));
        }
        // Uses stepLeft from before shrinking, so the icon turns grey when under two steps of room
        // were left before this call.
        if (stepLeft < step * 2 && btnReduce != null) {
            btnReduce.setBackgroundResource(R.drawable.image_pic_reduce_grey);
        }
    }

}
