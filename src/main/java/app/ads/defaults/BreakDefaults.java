package app.ads.defaults;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;

/**
 * Define new methods for Break model with default implementation
 */
public final class BreakDefaults {

    /**
     * Does this break (ad-group) has any break-items?
     *
     * @return true if adGroup has ad(s) else false
     */
    public static boolean $default$hasBreakItems(Break<BreakItem> adBreak) {
        // A null list and an empty list both count as having no break items.
        return adBreak.getBreakItems() != null && !adBreak.getBreakItems().isEmpty();
    }

    /**
     * Removes a {@link BreakItem} if the {@link BreakItem} exist in the break.
     *
     * @param breakItem The {@link BreakItem} to be removed.
     */
    public static void $default$removeBreakItem(Break<BreakItem> adBreak, BreakItem breakItem) {
        // With a null list the call does nothing; the item is neither removed nor reported.
        if(adBreak.getBreakItems() != null) {
            adBreak.getBreakItems().remove(breakItem);
        }
    }

    /**
     * Adds a {@link BreakItem} to the break if the break has a break items list.
     *
     * @param breakItem The {@link BreakItem} to be added.
     */
    public static void $default$addBreakItem(Break<BreakItem> adBreak, BreakItem breakItem) {
        // With a null list the item is silently dropped, so add never creates a list.
        if(adBreak.getBreakItems() != null) {
            adBreak.getBreakItems().add(breakItem);
        }
    }

    /**
     * Does this break (ad-group) has AD_GROUP_KEY custom attribute set?
     *
     * @return true if AD_GROUP_KEY exists else false
     */
    public static boolean $default$hasAdGroupKey(Break<BreakItem> adBreak) {
        // Only checks that the key is present, so a stored null value still counts as set.
        return adBreak.getCustomInfo().containsKey("AD_GROUP_KEY");
    }

    /**
     * Update AD_GROUP_KEY custom attribute of break.
     *
     * @param adGroupKey Value to set for AD_GROUP_KEY
     */
    public static void $default$setAdGroupKey(Break<BreakItem> adBreak, String adGroupKey) {
        adBreak.getCustomInfo().put("AD_GROUP_KEY", adGroupKey);
    }

    /**
     * Get value of AD_GROUP_KEY custom attribute of this break (ad-group).
     *
     * @return value as string | null
     */
    public static String $default$getAdGroupKey(Break<BreakItem> adBreak) {
        return adBreak.getCustomInfo().get("AD_GROUP_KEY");
    }

    /**
     * Has this break (ad-group) been watched already?
     *
     * @return true if AD_GROUP_WATCHED custom attribute exists and is true else false
     */
    public static boolean $default$isAdGroupWatched(Break<BreakItem> adBreak) {
        // Only the exact string "true" counts; a missing value or any other text means not
        // watched.
        return "true".equals(adBreak.getCustomInfo().get("AD_GROUP_WATCHED"));
    }

    /**
     * Get the first {@link BreakItem} if exists else null
     *
     * @return {@link BreakItem} if the break items list has one, if not returns null
     */
    public static BreakItem $default$firstBreakItemOrNull(Break<BreakItem> adBreak) {
        // Relies on hasBreakItems, so get(0) is never reached on a null or empty list.
        return adBreak.hasBreakItems() ? adBreak.getBreakItems().get(0) : null;
    }

}
