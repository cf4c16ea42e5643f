/*
 * Reads the zoom scale, vertical offset and duration from styled attributes, defaulting to 1.2, 0
 * and 300 ms, and listens to its own selections. On each selection every attached child animates
 * either to those values or back to neutral, and the position goes to the optional handler.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.ui.PromotionDetailActivity;

/**
 * Gallery that zooms the selected picture up (attributes animationScale, animationOffsetY,
 * animationDuration) and the others back, and sends each selection to the bound handler as what
 * REFRESH_GIFTS with the position in arg1.
 */
public class AnimatedSizingGallery extends Gallery implements AdapterView.OnItemSelectedListener {

    private final float mScale, mOffsetY;
    private final int mDuration;
    private Handler mHandler;

    public AnimatedSizingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedSizingGallery);
        mScale = a.getFloat(R.styleable.AnimatedSizingGallery_animationScale, 1.2f);
        mOffsetY = a.getFloat(R.styleable.AnimatedSizingGallery_animationOffsetY, 0);
        mDuration = a.getInt(R.styleable.AnimatedSizingGallery_animationDuration, 300);
        // All three values are copied into final fields first, so recycling the array here is safe
        // for later use.
        a.recycle();
        // Registers itself; a later setOnItemSelectedListener call would replace this and stop
        // both the animation and the messages.
        setOnItemSelectedListener(this);
    }

    public void bindHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Identity test against the selected view, so exactly one attached child is zoomed.
            boolean selected = child == view;
            child.animate().scaleX(selected ? mScale : 1).scaleY(selected ? mScale : 1)
                    .translationY(selected ? mOffsetY : 0).setDuration(mDuration);
        }
        // Without a bound handler, selections still animate but are reported nowhere.
        if (mHandler != null) {
            mHandler.obtainMessage(PromotionDetailActivity.REFRESH_GIFTS, position, 0).sendToTarget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
