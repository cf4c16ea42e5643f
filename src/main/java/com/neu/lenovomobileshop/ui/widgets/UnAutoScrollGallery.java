package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one picture per fling. A tap sends what -10 with the tapped adapter position
 * as obj to the bound handler.
 */
public class UnAutoScrollGallery extends Gallery {

    private Handler mHandler;

    public UnAutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Each fling becomes one arrow-key press, so it moves exactly one picture. A rightward
        // swipe (velocityX > 0) goes to the previous one.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        // A tap between pictures (INVALID_POSITION), or with no handler bound, sends nothing.
        if (mHandler != null && position != INVALID_POSITION) {
            mHandler.obtainMessage(-10, position).sendToTarget();
        }
        return super.onSingleTapUp(e);
    }
}
