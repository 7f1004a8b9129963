package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ConfigMeta as a container to keep track of metadata for a given config.
 */
public class ConfigMeta {

  private static final String KEY_APP_VERSION = "appVersion";
  private static final String KEY_LAST_FETCH = "lastFetch";
  /**
   * Fetch interval bounds, 300000 ms and 3600000 ms. The interval starts at the maximum.
   */
  private static final long MINIMUM_FETCH_INTERVAL = 300000L; // 5 mins, in msecs
  private static final long MAXIMUM_FETCH_INTERVAL = 3600000L; // 1 hour, in msecs

  private final Context mContext;
  private final SharedPreferences mStore;
  private int mCurrentAppVersion = 0;

  private Object mRetryLock = new Object();
  private Timer mRetryTimer;
  private Set<String> mDefaultedProperties = new HashSet<String>();
  private Set<String> mReadProperties = new HashSet<String>();
  private boolean mIsDebug;
  private boolean mExperimentEnabled = true;
  private long mFetchInterval = MAXIMUM_FETCH_INTERVAL;

  public ConfigMeta(Context context) {
    mContext = context;

    // Multi-process mode from API 11 onward, so other processes of the app see the same metadata.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      mStore = context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
    } else {
      mStore = context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
    }

    // If the version cannot be read it stays 0, the same value getRecordedAppVersion returns when
    // nothing is stored.
    try {
      mCurrentAppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    } catch (Exception e) {
      // keep the default app version of 0
    }
  }

  public int getCurrentAppVersion() {
    return mCurrentAppVersion;
  }

  public boolean isExperimentationEnabled() {
    return mExperimentEnabled;
  }

  public void setExperimentationEnabled(boolean enabled) {
    mExperimentEnabled = enabled;
  }

  /**
   * Returns the recorded app version
   *
   * @return returns an int with a value of zero if the recorded app version can't be retrieved
   */
  public int getRecordedAppVersion() {
    if (mStore != null) {
      return mStore.getInt(KEY_APP_VERSION, 0);
    }
    return 0;
  }

  /**
   * Removes the recorded app version from prefs.
   */
  public void clearRecordedAppVersion() {
    if (mStore != null) {
      mStore.edit().remove(KEY_APP_VERSION).apply();
    }
  }

  /**
   * Stores the current app version in prefs
   */
  public void recordCurrentAppVersion() {
    if (mStore != null) {
      mStore.edit().putInt(KEY_APP_VERSION, mCurrentAppVersion).apply();
    }
  }

  /**
   * Schedules a retry to fetch configs to run after the delay has elapsed.
   *
   * @param task  - method to be invoked once the timer task has run
   * @param delay - time in msecs to delay
   */
  public synchronized void recordRetry(TimerTask task, long delay) {
    // Each call creates a new timer and overwrites the reference, so only the newest timer can
    // later be cancelled by clearRetry.
    synchronized (mRetryLock) {
      mRetryTimer = new Timer("retry-scheduler");
      mRetryTimer.schedule(task, delay);
    }
  }

  /**
   * Cleans up the retry timer and removes the timer if one has been scheduled.
   */
  public void clearRetry() {
    synchronized (mRetryLock) {
      if (mRetryTimer != null) {
        mRetryTimer.cancel();
        mRetryTimer.purge();
        mRetryTimer = null;
      }
    }
  }

  /**
   * Adds the defaulted property to a set of defaulted properties.
   *
   * @param prop - The property that was defaulted.
   */
  public void addDefaultedProperty(final PropertyKey prop) {
    // The set is also its own lock, so adds, clears and snapshot reads do not interleave. Keys are
    // stored as strings and parsed back on read.
    synchronized (mDefaultedProperties) {
      if (!mDefaultedProperties.contains(prop.toString())) {
        mDefaultedProperties.add(prop.toString());
      }
    }
  }

  /**
   * Removes all of stored defaulted properties.
   */
  public void clearDefaultedProperties() {
    synchronized (mDefaultedProperties) {
      mDefaultedProperties.clear();
    }
  }

  /**
   * Returns a copy of all of the defaulted properties.
   *
   * @return - A set of defaulted properties.
   */
  public Set<PropertyKey> getDefaultedProperties() {
    // Returns a fresh set of parsed keys, so callers never touch the shared set.
    Set<PropertyKey> result = new HashSet<PropertyKey>();
    synchronized (mDefaultedProperties) {
      for (String prop : mDefaultedProperties) {
        result.add(PropertyKey.parse(prop));
      }
    }
    return result;
  }

  public void addReadProperty(final PropertyKey prop) {
    synchronized (mReadProperties) {
      if (!mReadProperties.contains(prop.toString())) {
        mReadProperties.add(prop.toString());
      }
    }
  }

  public void clearReadProperties() {
    synchronized (mReadProperties) {
      mReadProperties.clear();
    }
  }

  public Set<PropertyKey> getReadProperties() {
    Set<PropertyKey> result = new HashSet<PropertyKey>();
    synchronized (mReadProperties) {
      for (String prop : mReadProperties) {
        result.add(PropertyKey.parse(prop));
      }
    }
    return result;
  }

  /**
   * Clears all of the meta data.
   */
  public void clearAll() {
    clearDefaultedProperties();
    clearReadProperties();
    clearRetry();
    clearRecordedAppVersion();
    clearTimeOfLastSuccessfulFetch();
  }

  public boolean isDebug() {
    return mIsDebug;
  }

  public void setIsDebug(boolean isDebug) {
    mIsDebug = isDebug;
  }

  /**
   * Returns 0 when no successful fetch has been recorded.
   */
  public long getTimeOfLastSuccessfulFetch() {
    if (mStore != null) {
      return mStore.getLong(KEY_LAST_FETCH, 0);
    }
    return 0;
  }

  public void clearTimeOfLastSuccessfulFetch() {
    if (mStore != null) {
      mStore.edit().remove(KEY_LAST_FETCH).apply();
    }
  }

  /**
   * Persists the last time we made a successful fetch.
   *
   * @param time The time in milliseconds.
   */
  public void recordTimeOfLastSuccessfulFetch(long time) {
    if (mStore != null) {
      mStore.edit().putLong(KEY_LAST_FETCH, time).apply();
    }
  }

  public long getFetchInterval() {
    return mFetchInterval;
  }

  /**
   * Sets the minimum time (msecs) before the next request to fetch configuration, clamped
   * between the minimum and maximum fetch interval.
   *
   * @param fetchIntervalMsec the new field minimum fetch interval
   */
  public void setFetchInterval(long fetchIntervalMsec) {
    if (fetchIntervalMsec > MAXIMUM_FETCH_INTERVAL) {
      mFetchInterval = MAXIMUM_FETCH_INTERVAL;
    } else if (fetchIntervalMsec < MINIMUM_FETCH_INTERVAL) {
      mFetchInterval = MINIMUM_FETCH_INTERVAL;
    } else {
      mFetchInterval = fetchIntervalMsec;
    }
  }
}
