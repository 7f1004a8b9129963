/*
 * Keeps two config snapshots and reports the keys that identify them, which are used to tag
 * analytics. ConfigCache.notifyListeners sets latestSnapshot. A snapshot contributes its version
 * when that is non-empty, and otherwise the values of its filters map.
 */
package app.config.fetch;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ConfigSnapshotHolder {
    public volatile Set<String> activeKeys = new HashSet<>();

    public ConfigOverrides latestSnapshot;

    public ConfigOverrides currentSnapshot;

    public Set<String> getCurrentKeys() {
        Set<String> currentKeys = new HashSet<>();
        if (latestSnapshot != null) {
            if (!TextUtils.isEmpty(this.latestSnapshot.version)) {
                currentKeys.add(latestSnapshot.version);
            } else if (latestSnapshot.filters != null) {
                currentKeys.addAll(latestSnapshot.filters.values());
            }
        }
        return currentKeys;
    }

    public Set<String> getPendingKeys() {
        Set<String> pendingKeys = new HashSet<>();
        if (currentSnapshot != null) {
            if (!TextUtils.isEmpty(this.currentSnapshot.version)) {
                pendingKeys.add(currentSnapshot.version);
            } else if (currentSnapshot.filters != null) {
                pendingKeys.addAll(currentSnapshot.filters.values());
            }
        }
        return pendingKeys;
    }

    public Set<String> getAllKeys() {
        synchronized (activeKeys) {
            // activeKeys is cleared and refilled under its own lock, and a copy is returned so
            // callers never see it change.
            activeKeys.clear();
            activeKeys.addAll(getPendingKeys());
            activeKeys.addAll(getCurrentKeys());
            return new HashSet<>(activeKeys);
        }
    }
}
