/*
 * Shows a countdown of remaining seconds as HTML text, with the digits in red and the unit labels
 * in black, on top of a DigitalClock. setEndTime gives the number of seconds; once the view is
 * attached, a Handler runnable subtracts one per tick, with each tick set to the next whole second
 * of uptime, and redraws the text. When the count reaches zero it shows all zeros, runs the detach
 * cleanup and calls the listener's timeEnd. A ContentObserver, registered on attach and removed on
 * detach, resets the 12/24-hour format field when system settings change.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

/**
 * 倒计时的widget
 *
 */
public class CountDownClock extends DigitalClock {

    private Handler mHandler;
    private Runnable mTicker;
    private boolean mTickerStopped = false;
    Calendar mCalendar;
    private String mFormat;
    private FormatChangeObserver mFormatChangeObserver;
    /**
     * Static, so every constructor overwrites it and it holds the context of the most recently
     * created clock.
     */
    private static Context sContext;
    private ClockListener mClockListener;

    /**
     * Remaining seconds, not a point in time; each tick subtracts one.
     */
    private long endTime;

    private static final String m12 = "h:mm aa";
    private static final String m24 = "k:mm";

    /**
     * 构造函数
     *
     * @param context
     */
    public CountDownClock(Context context) {
        super(context);
        sContext = context;
        initClock(sContext);
    }

    public CountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        sContext = context;
        initClock(sContext);
    }

    /**
     * 初始化时间控件
     *
     * @param context
     */
    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mFormatChangeObserver = new FormatChangeObserver();

        setFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        // Cleared before the ticker is built so that a view attached again counts down again.
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Watches all system settings so a 12/24-hour change re-runs setFormat while the view
        // is attached.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        // A Handler made here is bound to the thread calling onAttachedToWindow, so every tick
        // runs on that thread.
        mHandler = new Handler();

        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped)
                    return;
                // The count is lowered before it is shown, so after setEndTime(10) the first text
                // drawn, during attach, is "00 时 00 分 09 秒".
                endTime--;

                long time = endTime;

                // At exactly zero the detach cleanup runs, which sets mTickerStopped so later runs
                // return at once, then timeEnd is called; a count that starts at zero or below
                // goes negative and just keeps showing zeros on every tick.
                if (time == 0) {
                    setText(Html.fromHtml(dealTime()));
                    onDetachedFromWindow();
                    if (mClockListener != null) {
                        mClockListener.timeEnd();
                    }
                } else if (time < 0) {
                    setText(Html.fromHtml(dealTime()));
                } else {
                    setText(Html.fromHtml(dealTime(time)));
                }

                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime: now = 12345 ms gives next = 13000
                // ms.
                long next = now + (1000 - now % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * 计算时间
     *
     * @param time 剩余秒数
     * @return 剩余时间
     */
    public static String dealTime(long time) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 3725 / 3600 = 1 hour, 125 /
        // 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01, 02, 05; zero or a negative value
        // gives all zeros.
        int kSecondInterval = 1;
        int kMinuteInterval = kSecondInterval * 60;
        int kHourInterval = kMinuteInterval * 60;

        long hours = 0;
        long minutes = 0;
        long second = 0;
        if (time > 0) {
            hours = time / kHourInterval;
            minutes = (time % kHourInterval) / kMinuteInterval;
            second = (time % kMinuteInterval) / kSecondInterval;
        }

        // Hours are not capped, so 100 hours or more shows three digits, since padding only
        // lengthens single digits.
        String hoursStr = timeStrFormat(String.valueOf(hours));
        String minutesStr = timeStrFormat(String.valueOf(minutes));
        String secondStr = timeStrFormat(String.valueOf(second));

        return "<font color='red'>" + hoursStr + "</font>" + "<font color='black'> 时 </font>" + "<font color='red'>" + minutesStr + "</font>" + "<font color='black'> 分 </font> " + "<font color='red'>" + secondStr + "</font><font color='black'> 秒</font>";
    }

    /**
     * @return 00 时 00 分 00 秒
     */
    public static String dealTime() {
        String hoursStr = "00";
        String minutesStr = "00";
        String secondStr = "00";

        return "<font color='red'>" + hoursStr + "</font>" + "<font color='black'> 时 </font>" + "<font color='red'>" + minutesStr + "</font>" + "<font color='black'> 分 </font> " + "<font color='red'>" + secondStr + "</font><font color='black'> 秒</font>";
    }

    /**
     * 时间工具类
     *
     * @param timeStr
     * @return
     */
    private static String timeStrFormat(String timeStr) {
        // Pads a one-character string with a leading zero, so "7" becomes "07"; longer strings
        // come back unchanged.
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
            default:
                break;
        }

        return timeStr;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in onAttachedToWindow so the observer does not outlive the
        // attachment.
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
        // The posted run is removed, so a reattach within the second starts one chain only;
        // clearing mTicker leaves nothing to post again.
        mTickerStopped = true;
        mHandler.removeCallbacks(mTicker);
        mTicker = null;
    }

    /**
     * 设置当前时间endTime
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        // Can be called before attaching or while ticking, since each tick reads this field
        // afresh.
        this.endTime = endTime;
    }

    /**
     * Returns the remaining seconds as the ticker last left them, not the time of day.
     */
    public long getCurrentTime() {
        return endTime;
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    /**
     * 时间设置,判断是否12小时整
     */
    private void setFormat() {
        // Picks the pattern from the system's 24-hour setting, which is read again each time this
        // runs.
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }

    /**
     * 内部类,用于获取时间设置
     */
    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            // The Handler belongs to the thread that builds the clock, so onChange calls to
            // setFormat arrive on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            setFormat();
        }
    }

    public void setClockListener(ClockListener clockListener) {
        this.mClockListener = clockListener;
    }

    /**
     * Among the shown code, only timeEnd is called, from the ticker once the count reaches zero.
     */
    public interface ClockListener {
        void remainFiveMinutes();

        void timeEnd();
    }

}
