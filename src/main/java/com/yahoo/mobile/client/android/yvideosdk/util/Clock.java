/*
 * Repeating tick timer driven by an Android Handler. start(delay) posts one shared runnable, which
 * calls onTick(mName) on every registered listener and then reposts itself after mInterval for as
 * long as mIsRunning is true. stop() clears that flag and removes the pending post, so the loop
 * ends either before the next dispatch or right after the one in progress.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Handler;

import app.runnable.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public class Clock {

    public interface ClockEventListener {
        void onTick(String name);
    }

    /**
     * Simple publish-subscribe clock event timer.
     *
     * @param name     Name passed to the listeners on each tick
     * @param interval In milli seconds
     */
    public Clock(String name, long interval) {
        // new Handler() binds to the calling thread's Looper, so ticks run on that thread, and
        // that thread must have a Looper.
        this(name, interval, new Handler());
    }

    public Clock(String name, long interval, Handler handler) {
        mName = name;
        mInterval = interval;
        mHandler = handler;
    }

    public void addClockEventListener(ClockEventListener clockEventListener) {
        mClockEventListenerList.add(clockEventListener);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    public void removeClockEventListener(ClockEventListener clockEventListener) {
        mClockEventListenerList.remove(clockEventListener);
    }

    public void start(long delay) {
        // Without this guard, a second start would post the runnable again, giving two interleaved
        // chains and twice the ticks.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        // The delay applies only to the first tick; later ticks are spaced mInterval after each
        // dispatch finishes.
        mHandler.postDelayed(mDispatchClockEventRunnable, delay);
    }

    /**
     * Removing the pending callback ends the loop; a tick that is already running reposts itself
     * only while the clock is running.
     */
    public void stop() {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        mHandler.removeCallbacks(mDispatchClockEventRunnable);
    }

    public static final String TAG = "Clock";

    public final List<ClockEventListener> mClockEventListenerList = new ArrayList<>();
    public final DispatchClockEventRunnable mDispatchClockEventRunnable = new DispatchClockEventRunnable();

    public final String mName;
    public final long mInterval;
    public final Handler mHandler;
    public boolean mIsRunning;

    public class DispatchClockEventRunnable extends SafeRunnable {
        private DispatchClockEventRunnable() {}

        @Override
        public void safeRun() {
            // Listeners run in the order they were added; one added twice is called twice per
            // tick.
            for (ClockEventListener clockEventListener : mClockEventListenerList) {
                clockEventListener.onTick(mName);
            }
            if (mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
