package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gallery of large pictures that moves one picture per fling.
 */
public class CustomGallery extends UnAutoScrollGallery {

    /**
     * Adds nothing; all behaviour comes from UnAutoScrollGallery.
     */
    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
