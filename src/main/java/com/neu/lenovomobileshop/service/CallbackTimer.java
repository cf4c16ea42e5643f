/*
 * Wraps AlarmManager so that an ITimerCallback runs after a delay, either once or repeatedly.
 * start registers an inner broadcast receiver for an action built from "TimeOut" plus this
 * object's hex hash code. It then wraps that action in a PendingIntent and schedules it with
 * RTC_WAKEUP. mIntent acts as the running flag: start refuses while it is set, cancel clears it
 * and unregisters the receiver, and a one-shot timer clears it when it fires.
 */
package com.neu.lenovomobileshop.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Time;

import java.util.concurrent.TimeUnit;

public class CallbackTimer {
    private static final String TAG = "HeartbeatService";

    private static String TIME_OUT = "TimeOut";

    private static String TIMER_TAG = "tag";

    /**
     * Return codes of start: NONE when the alarm is scheduled, STARTED when one is already
     * pending.
     */
    public static int CALL_BACK_TIMER_ERROR_NONE = 0;

    public static int CALL_BACK_TIMER_ERROR_ILLEGAL_ARGUMENTS = 1;

    public static int CALL_BACK_TIMER_ERROR_STARTED = 2;

    private ITimerCallback mCallback = null;

    private long mDelay = 0;

    private TimeUnit mTimeUnit = TimeUnit.MILLISECONDS;

    private boolean mRepeat = false;

    private Context mContext = null;

    private AlarmManager mAlarmManager = null;

    private PendingIntent mIntent = null;

    private TimeOutBroadCastReceiver mReceiver = null;

    /**
     * Suffix that makes the broadcast action unique to each instance, so two timers do not receive
     * each other's alarms.
     */
    private String mTag = Integer.toHexString(hashCode());

    public CallbackTimer(ITimerCallback aCallback, long aDelay, TimeUnit aTimeUnit, boolean aRepeat,
            Context aContext) {

        mContext = aContext;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        mCallback = aCallback;
        mDelay = aDelay;
        mTimeUnit = aTimeUnit;
        mRepeat = aRepeat;

    }

    public void setDelay(long aDelay, TimeUnit aTimeUnit) {
        mDelay = aDelay;
        mTimeUnit = aTimeUnit;
    }

    public void setDelay(long aDelay) {
        mDelay = aDelay;
    }

    public void setTimeUnit(TimeUnit aTimeUnit) {
        mTimeUnit = aTimeUnit;
    }

    public TimeUnit getDelayTimeUnit() {
        return mTimeUnit;
    }

    public long getDelay() {
        return mDelay;
    }

    public void setRepeat(boolean aRepeat) {
        mRepeat = aRepeat;
    }

    boolean isRepeat() {
        return mRepeat;
    }

    public void setCallback(ITimerCallback aCallback) {
        mCallback = aCallback;
    }

    public int start() {

        int error = CALL_BACK_TIMER_ERROR_NONE;

        // A second start while an alarm is pending returns CALL_BACK_TIMER_ERROR_STARTED and
        // leaves the existing schedule unchanged.
        if (mIntent == null) {
            // The receiver is registered by start and unregistered by cancel.
            if (mReceiver == null) {
                mReceiver = new TimeOutBroadCastReceiver();
                mContext.registerReceiver(mReceiver, new IntentFilter(TIME_OUT + mTag));
            }
            // The receiver's filter matches this same action, so the alarm's broadcast reaches
            // only this timer's receiver.
            mIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(TIME_OUT + mTag), 0);

            long delay = getDelayInMills();
            Time now = new Time();
            now.setToNow();
            // The trigger is wall-clock time. For example, 86400 SECONDS adds 86,400,000 ms to
            // now, and for a repeating timer the same delay also sets the interval.
            long tiggerMills = now.toMillis(false) + delay;

            if (mRepeat) {
                mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, tiggerMills, delay, mIntent); // 设置闹钟，延时后开始，每隔一段时间执行一次
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, tiggerMills, mIntent); // 设置闹钟，延时后执行一次
            }
        } else {
            error = CALL_BACK_TIMER_ERROR_STARTED;
        }

        return error;
    }

    public void cancel() {
        if (mIntent != null) {
            // Clearing mIntent after cancelling lets a later start schedule again. The receiver is
            // unregistered because start registered it on the context, and the next start
            // registers a new one.
            mAlarmManager.cancel(mIntent);
            mIntent = null;
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Get current set timer value in milliseconds
     * 
     * @return time in milliseconds
     */
    private long getDelayInMills() {
        // Units not listed, such as MINUTES or HOURS, are converted by the unit itself.
        // Sub-millisecond values are truncated, for example 1500 microseconds becomes 1 ms.
        long delay = 0;

        // For example, 3 SECONDS gives 3000 ms and 2,500,000 NANOSECONDS gives 2 ms.
        switch (mTimeUnit) {
            case MICROSECONDS:
                delay = mDelay / 1000;
                break;
            case MILLISECONDS:
                delay = mDelay;
                break;
            case NANOSECONDS:
                delay = mDelay / 1000000;
                break;
            case SECONDS:
                delay = mDelay * 1000;
                break;
            default:
                delay = mTimeUnit.toMillis(mDelay);
                break;
        }
        return delay;
    }

    class TimeOutBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A one-shot alarm fires once, so mIntent is cleared to mark the timer idle. The
            // receiver stays registered until cancel, and a later start reuses it.
            if (!mRepeat) {
                mIntent = null;
            }
            if (mCallback != null) {
                mCallback.timedOut(CallbackTimer.this);
            }

        }

    }
}
