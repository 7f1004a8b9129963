package app.config.fetch;

import app.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class ConfigSnapshotHolder {
    public volatile Set<String> activeKeys = new HashSet<>();

    public ConfigOverrides latestSnapshot;

    public ConfigOverrides currentSnapshot;

    /**
     * A version takes precedence; param values are used only when there is no version.
     */
    public Set<String> getCurrentKeys() {
        Set<String> currentKeys = new HashSet<>();
        if (latestSnapshot != null) {
            if (!StringUtils.isEmpty(this.latestSnapshot.version)) {
                currentKeys.add(latestSnapshot.version);
            } else if (latestSnapshot.params != null) {
                currentKeys.addAll(latestSnapshot.params.values());
            }
        }
        return currentKeys;
    }

    public Set<String> getPendingKeys() {
        Set<String> pendingKeys = new HashSet<>();
        if (currentSnapshot != null) {
            if (!StringUtils.isEmpty(this.currentSnapshot.version)) {
                pendingKeys.add(currentSnapshot.version);
            } else if (currentSnapshot.params != null) {
                pendingKeys.addAll(currentSnapshot.params.values());
            }
        }
        return pendingKeys;
    }

    /**
     * Rebuilds the shared set under its lock and returns a copy, so callers cannot change it.
     */
    public Set<String> getAllKeys() {
        synchronized (activeKeys) {
            activeKeys.clear();
            activeKeys.addAll(getPendingKeys());
            activeKeys.addAll(getCurrentKeys());
            return new HashSet<>(activeKeys);
        }
    }
}
