package app.ads.defaults;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile;

/**
 * Define new methods for BreakItem model with default implementation
 */
public final class BreakItemDefaults {

    /**
     * Update AD_EVENT_FIRED custom attribute with the given value
     *
     * @param eventType Value to set for AD_EVENT_FIRED
     */
    public static void $default$setEventFired(BreakItem breakItem, String eventType) {
        // Overwrites any earlier value, so only the last event type is kept.
        breakItem.getCustomInfo().put("AD_EVENT_FIRED", eventType);
    }

    /**
     * Get the value of AD_EVENT_FIRED custom attribute of this break item (ad)
     *
     * @return value as string | null
     */
    public static String $default$getEventFired(BreakItem breakItem) {
        return breakItem.getCustomInfo().get("AD_EVENT_FIRED");
    }

    /**
     * Update AD_OPPORTUNITY_FIRED custom attribute of breakItem with value "true"
     */
    public static void $default$setAdOpptyFired(BreakItem breakItem) {
        breakItem.getCustomInfo().put("AD_OPPORTUNITY_FIRED", "true");
    }

    /**
     * Has this break item (ad) caused an opportunity event?
     *
     * @return true if AD_OPPORTUNITY_FIRED custom attribute exists else false
     */
    public static boolean $default$isAdOpptyFired(BreakItem breakItem) {
        // Presence of the key is enough; the stored value is never read.
        return breakItem.getCustomInfo().containsKey("AD_OPPORTUNITY_FIRED");
    }

    /**
     * Does this break item (ad) has AD_GROUP_KEY custom attribute set?
     *
     * @return true if AD_GROUP_KEY exists else false
     */
    public static boolean $default$hasGroupKey(BreakItem breakItem) {
        return breakItem.getCustomInfo().containsKey("AD_GROUP_KEY");
    }

    /**
     * Update AD_GROUP_KEY custom attribute of this break item (ad)
     *
     * @param adGroupKey value to set for AD_GROUP_KEY
     */
    public static void $default$setGroupKey(BreakItem breakItem, String adGroupKey) {
        breakItem.getCustomInfo().put("AD_GROUP_KEY", adGroupKey);
    }

    /**
     * Get value of AD_GROUP_KEY custom attribute of this breakItem
     *
     * @return value as string | null
     */
    public static String $default$getGroupKey(BreakItem breakItem) {
        return breakItem.getCustomInfo().get("AD_GROUP_KEY");
    }

    /**
     * Marks the item by adding the key; no method shown removes it again.
     */
    public static void $default$deactivate(BreakItem breakItem) {
        breakItem.getCustomInfo().put("AD_DEACTIVATED", "true");
    }

    /**
     * True once deactivate has run, whatever value the key holds.
     */
    public static boolean $default$isDeactivated(BreakItem breakItem) {
        return breakItem.getCustomInfo().containsKey("AD_DEACTIVATED");
    }

    /**
     * Passes null to Quartile.fromString when no progress has been stored yet.
     */
    public static Quartile $default$getHighestQuartileAdProgess(BreakItem breakItem) {
        return Quartile.fromString(breakItem.getCustomInfo().get("AD_PROGRESS_HIGHEST_QUARTILE"));
    }

    /**
     * Replaces the stored value even if the new quartile is lower.
     */
    public static void $default$updateHighestQuartileAdProgress(BreakItem breakItem, Quartile quartile) {
        breakItem.getCustomInfo().put("AD_PROGRESS_HIGHEST_QUARTILE", quartile.asString());
    }

    /**
     * Duration is in seconds; 2.5 gives 2500 ms, and the cast truncates fractions of a
     * millisecond.
     */
    public static long $default$getDurationMs(BreakItem breakItem) {
        return (long) (MILLIS_PER_ONE * breakItem.getDuration());
    }

    /**
     * Always null here; subclasses must override it to expose an asset URI.
     */
    public static String $default$getAssetURI(BreakItem breakItem) {
        return null;
    }

    private static final float MILLIS_PER_ONE = 1000.0F;

    /**
     * Returns true if the source has a streaming url.
     *
     * @return {@link Boolean} true if streaming url is not empty or null.
     */
    public static boolean $default$hasValidSource(BreakItem breakItem) {
        // A source with a null or empty streaming URL is not valid.
        return breakItem.getSource() != null && !TextUtils.isEmpty(breakItem.getSource().getStreamingUrl());
    }
}
