package app.config.fetch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Cache of configuration properties.
 */
public class ConfigCache {
    public ConfigSnapshotHolder holder;

    public volatile boolean updated = false;

    public HashMap<PropertyKey, FeatureEntry> entries = new HashMap<>();

    public String version;
    public HashMap<String, String> params = new HashMap<>();

    public PriorityBlockingQueue<Long> queue = new PriorityBlockingQueue<>();
    public Timer timer = new Timer();
    public Object lock = new Object();

    public TimerCallback timerCallback = new ScheduleCallback();

    /**
     * Schedules the next listener notification at the earliest future check point.
     */
    public class ScheduleCallback implements TimerCallback {

        /**
         * Discards check points already in the past, then schedules one timer for the nearest
         * future one; that timer reschedules itself after notifying.
         */
        public void onTimer() {
            synchronized (lock) {
                if (!queue.isEmpty()) {
                    long date = -1;
                    while (queue.size() > 0) {
                        // Check points are in seconds. 1000L converts them to ms, leaving the
                        // delay from now.
                        date = 1000L * queue.poll() - System.currentTimeMillis();
                        if (0 < date) {
                            break;
                        }
                    }
                    if (0 < date) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                notifyListeners();
                                ((ScheduleCallback) timerCallback).onTimer();
                            }
                        }, date);
                    }
                }
            }
        }
    }

    public ConfigCache(ConfigSnapshotHolder holder) {
        this.holder = holder;
    }

    /**
     * Update the data in the cache with the new data.
     * 
     * @param features
     *            New feature values. If {@code null}, nothing is updated.
     * @param flightingInfo
     *            New feature metadata. This may be {@code null}.
     * @param startDates
     *            New feature value start dates. This may be {@code null}.
     * @param eTag
     *            Tag supplied with this data update. This may be {@code
     * null}.
     */
    public void update(HashMap<PropertyKey, FeatureEntry> features, HashMap<String, String> flightingInfo, List<Long> startDates, String eTag, boolean fromCache) {
        if (features == null) {
            return;
        }
        synchronized (lock) {
            // Cached data never overwrites data already applied from the network.
            if (fromCache && updated) {
                return;
            }
            queue.clear();
            // A cancelled Timer cannot be reused, so a fresh one replaces it.
            timer.cancel();
            timer = new Timer();
            if (startDates != null) {
                queue.addAll(startDates);
            }
            entries = features;
            // Cache loads update entries but keep the previous params and version, and do not
            // notify listeners.
            if (!fromCache) {
                if (flightingInfo != null) {
                    this.params = flightingInfo;
                }
                if (eTag != null) {
                    this.version = eTag;
                }
                notifyListeners();
            }
            ((ScheduleCallback) timerCallback).onTimer();
            updated = true;
        }
    }

    public void notifyListeners() {
        ConfigOverrides overrides;
        {
            HashMap<PropertyKey, Object> properties = new HashMap<>();
            // Snapshots the entries under the lock; the holder is then published outside it.
            synchronized (lock) {
                // Create a snapshot of all property entries.
                for (Map.Entry<PropertyKey, FeatureEntry> entry : entries.entrySet()) {
                    PropertyKey key = entry.getKey();
                    Object value = entry.getValue().getValue();
                    if (key != null) {
                        properties.put(key, value);
                    }
                }

                overrides = new ConfigOverrides(properties, params, version);
            }
        }
        holder.latestSnapshot = overrides;

        // Only if config manager is already initialized.
        if (ConfigManager.instance != null) {
            // Post the notification through the manager's handler.
            ConfigManager configManager = (ConfigManager) ConfigManager.instance;
            configManager.handler.post(new ConfigUpdateTask(configManager));
        }
    }
}
