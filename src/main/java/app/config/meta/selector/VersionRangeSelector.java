/*
 * Chooses the value of the first key in a tag map whose version constraint the held version
 * satisfies, falling back to __def. A key is either a bare version, tested for equality, or a
 * version after one of the prefixes ~>, >=, <=, > or <. MetaTagResolver uses it for OS, app, SDK
 * and API level tags.
 */
package app.config.meta.selector;

import java.util.Map;

public class VersionRangeSelector implements Selector {

    /**
     * Holds the current version that each key is tested against, such as an API level like "33".
     */
    public String range;

    public VersionRangeSelector(String range) {
        this.range = range;
    }

    @Override
    public Object select(Object data) {
        Object defaultValue = null;
        if (data instanceof Map) {
            Map<String, Object> inputMap = (Map<String, Object>) data;
            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // __def is checked before trimming, so it must be spelled exactly.
                if (key.equals("__def")) {
                    defaultValue = value;
                    continue;
                }

                key = key.trim();
                boolean eq = key.equals("");
                // Two-character prefixes also match the one-character patterns: ">=1.0" sets both
                // plus and gt, and "<=1.0" sets both minus and lt.
                boolean tilda = key.matches("^~>(.*)");
                boolean plus = key.matches("^>=(.*)");
                boolean minus = key.matches("^<=(.*)");
                boolean gt = key.matches("^>(.*)");
                boolean lt = key.matches("^<(.*)");
                eq = !(eq | tilda | plus | minus | gt | lt);
                // Stripping two characters first, and testing plus and minus before gt and lt
                // below, keeps such keys as >= or <=. Text after the operator is not trimmed, so
                // "> 2" becomes " 2", fails isValid and is skipped.
                if (tilda | plus | minus) {
                    key = key.substring(2);
                } else if (lt | gt) {
                    key = key.substring(1);
                }

                boolean range = false;
                // An invalid held version makes every key fail, leaving only __def.
                if (Version.isValid(key) && Version.isValid(this.range)) {
                    Version current = Version.parse(this.range);
                    Version target = Version.parse(key);

                    // Exact match compares all three parts with missing ones read as 0, so key
                    // "5.1" matches a held "5.1.0".
                    if (eq) {
                        int currentMajor = current.orZero(current.major);
                        int currentMinor = current.orZero(current.minor);
                        int currentPatch = current.orZero(current.patch);
                        int targetMajor = current.orZero(target.major);
                        int targetMinor = current.orZero(target.minor);
                        int targetPatch = current.orZero(target.patch);
                        range = (currentMajor == targetMajor && currentMinor == targetMinor && currentPatch == targetPatch);
                    } else if (tilda) {
                        // ~> fixes every part above the last one given and lets the last one rise:
                        // "~>1.2.3" accepts 1.2.3 and later 1.2.x, "~>1.2" accepts 1.2 and later
                        // 1.x, and "~>1" accepts any 1.x.
                        if (target != null && target.patch >= 0) {
                            range = current != null && (current.patch != -1 ? current.patch : 0) >= target.patch && current.minor == target.minor && current.major == target.major;
                        } else if (target != null && target.minor >= 0) {
                            range = current != null && (current.minor != -1 ? current.minor : 0) >= target.minor && current.major == target.major;
                        } else {
                            range = current != null && current.major == target.major;
                        }
                    } else if (plus) {
                        // >= is taken as "not older", so equal versions match; likewise <= below
                        // is "not newer".
                        range = !current.isOlderThan(target);
                    } else if (minus) {
                        range = !current.isNewerThan(target);
                    } else if (gt) {
                        range = current.isNewerThan(target);
                    } else if (lt) {
                        range = current.isOlderThan(target);
                    }

                    // Keys are tried in the map's iteration order and the first satisfied one
                    // wins, so overlapping constraints depend on that order.
                    if (range) {
                        return value;
                    }
                }
            }
        }

        // Non-map input returns null, since defaultValue was never set.
        return defaultValue;
    }
}
