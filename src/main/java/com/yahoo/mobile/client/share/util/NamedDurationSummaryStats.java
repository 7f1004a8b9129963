/*
 * Accumulates the count, sum, min and max of long values per name, where the name is the class of
 * the key object after unwrapping any Delegator chain. The first accept or getTimeStartedStats
 * call loads earlier totals from a SharedPreferences file, and accept saves the whole map at most
 * once per throttle interval. On disk each name becomes a "name,count,sum,min,max" string inside
 * one string set stored under a single key, which is the formatted start time of the stats period.
 * The aggregate getters read only the in-memory map.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.logging.Delegator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Summary statistics of durations, keyed by class name and persisted in shared preferences.
 */
public class NamedDurationSummaryStats {
    @NonNull
    private String mSharedPrefsName;
    private Context mContext;
    /**
     * The default save interval is 300,000 ms, which is five minutes.
     */
    private long mThrottleTimeMs = 300_000;
    /**
     * Set to the construction time, so the first save happens only after a full interval of accept
     * calls.
     */
    private long mTimeLastWroteToDisk;
    /**
     * The preference key that holds all rows; it is also the start time that getTimeStartedStats
     * parses.
     */
    private String mKeyName;
    /**
     * Volatile so the unlocked check in loadFromDiskIfNeeded sees a load finished on another
     * thread.
     */
    private volatile boolean mLoaded;

    /**
     * Map from name of duration to summary stats about that duration.
     */
    private Map<String, LongSummaryStatistics> mStats;

    private static final String TAG = "NamedDurationSummaryStats";

    private static final String PREFS_FORMAT = "%s,%d,%d,%d,%d";

    /**
     * Mutable per-name totals; an empty instance has min Long.MAX_VALUE and max Long.MIN_VALUE, so
     * the first accepted value becomes both.
     */
    public static class LongSummaryStatistics {
        private long count;
        private long sum ;
        private long min = Long.MAX_VALUE;
        private long max = Long.MIN_VALUE;
        public LongSummaryStatistics() { }

        public LongSummaryStatistics(long count, long sum, long min, long max) {
            this.count = count;
            this.sum = sum;
            this.min = min;
            this.max = max;
        }

        public synchronized void accept(long value) {
            count++;
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }

        public synchronized void combine(LongSummaryStatistics other) {
            count += other.count;
            sum += other.sum;
            min = Math.min(min, other.min);
            max = Math.max(max, other.max);
        }

        public final long getCount() {
            return count;
        }

        public final double getAvg() {
            // An empty instance averages to 0 instead of dividing by zero.
            return (count > 0) ? (double) sum / count : 0;
        }

        public final long getMin() {
            return min;
        }

        public final long getMax() {
            return max;
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("{count=%d, sum=%d, min=%d, average=%.0f, max=%d}",
                count, sum, min, getAvg(), max);
        }
    }


    @NonNull
    public String getName() {
        return mSharedPrefsName;
    }

    public NamedDurationSummaryStats(Context context, String sharedPrefsName) {
        mTimeLastWroteToDisk = System.currentTimeMillis();
        mStats = new ConcurrentHashMap<>();
        mSharedPrefsName = sharedPrefsName;
        mContext = context;
    }

    public void setSaveThrottling(long throttleTimeMs) {
        mThrottleTimeMs = throttleTimeMs;
    }

    public void accept(@NonNull Object key, long value) {
        loadFromDiskIfNeeded();

        String name = getClassName(key);
        // A name seen for the first time gets a new stats object; the value is then folded in
        // under that object's lock.
        LongSummaryStatistics stats = mStats.get(name);
        if (stats == null) {
            stats = new LongSummaryStatistics();
            mStats.put(name, stats);
        }

        stats.accept(value);

        writeToDiskIfNeeded();
    }

    public final long getTimeStartedStats() {
        try {
            loadFromDiskIfNeeded();
            // Loading first ensures mKeyName is set; a key that does not parse with the
            // ISO8601_FORMAT pattern yields the current time.
            Date startDate = ISO8601_FORMAT.get().parse(mKeyName);
            return startDate.getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    @NonNull
    public final Map<String, LongSummaryStatistics> getStats() {
        // The copy is a new map, but the stats objects in it are the same live instances.
        return new HashMap<>(mStats);
    }

    public final long getCount() {
        long result = 0;

        for (LongSummaryStatistics stats : mStats.values()) {
            result += stats.getCount();
        }

        return result;
    }

    public final long getSum() {
        long result = 0;

        for (LongSummaryStatistics stats : mStats.values()) {
            result += stats.sum;
        }

        return result;
    }

    public final long getMin() {
        // With no entries the result stays Long.MAX_VALUE; getMax likewise returns Long.MIN_VALUE.
        long result = Long.MAX_VALUE;

        for (LongSummaryStatistics stats : mStats.values()) {
            if (stats.min < result) {
                result = stats.min;
            }
        }

        return result;
    }

    public final long getMax() {
        long result = Long.MIN_VALUE;

        for (LongSummaryStatistics stats : mStats.values()) {
            if (stats.max > result) {
                result = stats.max;
            }
        }

        return result;
    }

    public final double getAverage() {
        long total = getCount();

        // Weighted across names as total sum over total count; 0 when nothing was recorded.
        return total > 0 ? (double) getSum() / total : 0;
    }

    public void reset() {
        // On the UI thread the clear is applied asynchronously; on other threads commit writes
        // synchronously.
        boolean isUiThread = UiThreadUtils.checkUIThread();
        SharedPreferences prefs = mContext
            .getSharedPreferences(mSharedPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit().clear();

        if (isUiThread) {
            editor.apply();
        } else {
            editor.commit();
        }

        // A new map and a new start key begin the next period; mLoaded stays true, so the cleared
        // file is not read back.
        mStats = new ConcurrentHashMap<>();
        mKeyName = ISO8601_FORMAT.get().format(new Date());
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Sorts entries by name; each output line is the name followed directly by its stats in
        // braces.
        TreeSet<Map.Entry<String, LongSummaryStatistics>> sortedByKey =
            new TreeSet<>(new Comparator<Map.Entry<String, LongSummaryStatistics>>() {
                @Override
                public int compare(Map.Entry<String, LongSummaryStatistics> o1,
                        Map.Entry<String, LongSummaryStatistics> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });

        sortedByKey.addAll(mStats.entrySet());

        Iterator<Map.Entry<String, LongSummaryStatistics>> it = sortedByKey.iterator();
        while (it.hasNext()) {
            Map.Entry<String, LongSummaryStatistics> entry = it.next();
            result.append(entry.getKey());
            result.append(entry.getValue().toString());
            result.append(System.lineSeparator());
        }

        return result.toString();
    }

    private Set<String> toStringSet() {
        // One "name,count,sum,min,max" row per name, the layout that loadFromDiskIfNeeded splits
        // on commas.
        Set<String> result = new HashSet<>(mStats.size());
        for (Map.Entry<String, LongSummaryStatistics> entry : mStats.entrySet()) {
            LongSummaryStatistics longSummaryStatistics = entry.getValue();
            result.add(String.format(PREFS_FORMAT, entry.getKey(),
                longSummaryStatistics.count, longSummaryStatistics.sum,
                longSummaryStatistics.min, longSummaryStatistics.max));
        }

        return result;
    }

    private void loadFromDiskIfNeeded() {
        if (mLoaded) {
            return;
        }
        // Double-checked: the lock is on the class, shared by every instance, and the flag is
        // tested again inside it so only one thread loads.
        synchronized (NamedDurationSummaryStats.class) {
            if (mLoaded) {
                return;
            }
            SharedPreferences prefs =
                mContext.getSharedPreferences(mSharedPrefsName, Context.MODE_PRIVATE);

            // Only the first key found is used; an empty file starts a new period keyed by the
            // current time.
            Map<String, ?> all = prefs.getAll();
            Set<String> keys = all.keySet();
            if (keys.size() == 0) {
                mKeyName = ISO8601_FORMAT.get().format(new Date());
            } else {
                mKeyName = keys.iterator().next();
                Object o = all.get(mKeyName);
                Set<String> set;

                // A value that is not a string set is treated as having no rows.
                if (o instanceof Set) {
                    set = (Set<String>) o;
                } else {
                    set = Collections.emptySet();
                }

                for (String row : set) {
                    // A row with fewer than five columns or a non-numeric field throws here,
                    // leaving mLoaded false so the next call tries again.
                    String[] columns = row.split(",");

                    String name = columns[0];
                    long count = Long.parseLong(columns[1]);
                    long sum = Long.parseLong(columns[2]);
                    long min = Long.parseLong(columns[3]);
                    long max = Long.parseLong(columns[4]);

                    mStats.put(name, new LongSummaryStatistics(count, sum, min, max));
                }
            }

            mLoaded = true;
        }
    }

    private void writeToDiskIfNeeded() {
        // Saves only when more than mThrottleTimeMs has passed since the last save or
        // construction; values accepted in between stay in memory until a later accept.
        if ((System.currentTimeMillis() - mTimeLastWroteToDisk) > mThrottleTimeMs) {
            mTimeLastWroteToDisk = System.currentTimeMillis();
            SharedPreferences prefs =
                mContext.getSharedPreferences(mSharedPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // The whole set replaces the earlier one under the same key; apply writes
            // asynchronously.
            editor.putStringSet(mKeyName, toStringSet()).apply();
        }
    }

    private String getClassName(Object instance) {
        // Follows getDelegate until the object is not a Delegator, so wrappers are counted under
        // the wrapped class.
        while (instance instanceof Delegator) {
            instance = ((Delegator) instance).getDelegate();
        }

        // Drops the numeric suffix of lambda class names, so "Foo$$Lambda$12" becomes
        // "Foo$$Lambda" and all lambdas of one class share a name.
        return instance.getClass().getName().replaceFirst("\\$\\$Lambda\\$\\d+", "\\$\\$Lambda");
    }

    /**
     * Each thread gets its own formatter, since SimpleDateFormat keeps mutable state; the trailing
     * Z is a literal character, and the time is in the formatter's default time zone.
     */
    public static final ThreadLocal<SimpleDateFormat> ISO8601_FORMAT
        = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        }
    };
}
