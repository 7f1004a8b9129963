package com.dratemex.mobile.client.android.player.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple clock utility class.
 */
public class Clock {
    private final static String TAG = Clock.class.getSimpleName();
    private final List<ClockEventListener> mClockEventListenerList =
            new ArrayList<ClockEventListener>();
    private final String mName;
    private final long mInterval;

    private final DispatchClockEventRunnable mDispatchClockEventRunnable =
            new DispatchClockEventRunnable();
    private final Handler mHandler;

    private boolean mIsRunning;

    /**
     * Lets tests inject a Handler; callbacks then run on that Handler's looper instead of the main
     * looper.
     */
    @VisibleForTesting
    Clock(final String name, final long interval, final Handler handler) {
        mName = name;
        mInterval = interval;
        mHandler = handler;
    }

    public Clock(final String name, final long interval) {
        // Ticks and listener callbacks run on the main thread, so listeners must not block.
        this(name, interval, new Handler(Looper.getMainLooper()));
    }

    /**
     * Duplicates are kept, so a listener added twice gets two calls per tick and needs two
     * removals.
     */
    public void addClockEventListener(ClockEventListener clockEventListener) {
        mClockEventListenerList.add(clockEventListener);
    }

    public void removeClockEventListener(ClockEventListener clockEventListener) {
        mClockEventListenerList.remove(clockEventListener);
    }

    public boolean containClockEventListener(ClockEventListener clockEventListener) {
        if (!mClockEventListenerList.isEmpty()) {
            if (mClockEventListenerList.contains(clockEventListener)) {
                return true;
            }
        }
        return false;
    }

    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    /**
     * Calling start while already running does nothing, including ignoring the new initial delay,
     * so only one runnable is ever posted.
     */
    public void start(long initialDelay) {
        if (!mIsRunning) {
            mIsRunning = true;
            mHandler.postDelayed(mDispatchClockEventRunnable, initialDelay);
        }
    }

    /**
     * Removing the pending callback is what ends the cycle; run() reposts itself only while the
     * clock is running.
     */
    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            mHandler.removeCallbacks(mDispatchClockEventRunnable);
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Clock tick event listener.
     */
    public interface ClockEventListener {
        /**
         * Event triggered when the clock ticked.
         *
         * @param clockName name of the clock
         */
        void onTick(final String clockName);
    }

    /**
     * Runnable that dispatches ticks to the registered listeners and reschedules itself.
     */
    class DispatchClockEventRunnable implements Runnable {

        private DispatchClockEventRunnable() {
        }

        @Override
        public void run() {
            // A copy, since a listener may add or remove listeners from inside onTick.
            for (ClockEventListener listener : new ArrayList<>(mClockEventListenerList)) {
                listener.onTick(mName);
            }
            // Rescheduling happens after the listeners return, so the real period is the interval
            // plus the time the listeners take.
            if (mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
