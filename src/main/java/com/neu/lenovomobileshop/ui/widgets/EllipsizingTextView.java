package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ends text cut off by setMaxLines with "…" on its last line.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The "…" appears only when the line count is limited, e.g. by setMaxLines.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
