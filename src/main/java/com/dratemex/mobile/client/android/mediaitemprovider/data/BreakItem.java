/*
 * Models one ad of a break as a parcelable contract. Implementers supply its identity, source,
 * duration in seconds, interaction settings and custom info. The default methods pass this item to
 * the static helpers of BreakItemDefaults, so every implementation shares the same playback
 * tracking: events fired, ad opportunity, group key, deactivation and quartile progress.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.Map;

import app.ads.defaults.BreakItemDefaults;

/** One ad of a break: its source, duration in seconds and interaction settings. */
public interface BreakItem extends Parcelable {

    String getId();

    Source getSource();

    String getType();

    float getDuration();

    InteractionConfig getConfig();

    Map<String, String> getCustomInfo();

    default void setEventFired(String eventType) {
        BreakItemDefaults.$default$setEventFired(this, eventType);
    }

    default String getEventFired() {
        return BreakItemDefaults.$default$getEventFired(this);
    }

    default void setAdOpptyFired() {
        BreakItemDefaults.$default$setAdOpptyFired(this);
    }

    default boolean isAdOpptyFired() {
        return BreakItemDefaults.$default$isAdOpptyFired(this);
    }

    default boolean hasGroupKey() {
        return BreakItemDefaults.$default$hasGroupKey(this);
    }

    default void setGroupKey(String adGroupKey) {
        BreakItemDefaults.$default$setGroupKey(this, adGroupKey);
    }

    default String getGroupKey() {
        return BreakItemDefaults.$default$getGroupKey(this);
    }

    default void deactivate() {
        BreakItemDefaults.$default$deactivate(this);
    }

    default boolean isDeactivated() {
        return BreakItemDefaults.$default$isDeactivated(this);
    }

    /**
     * Progress is a Quartile, whose values run from 0 for UNDEFINED to 4 for FOURTH_QUARTILE.
     */
    default Quartile getHighestQuartileAdProgess() {
        return BreakItemDefaults.$default$getHighestQuartileAdProgess(this);
    }

    default void updateHighestQuartileAdProgress(Quartile quartile) {
        BreakItemDefaults.$default$updateHighestQuartileAdProgress(this, quartile);
    }

    /**
     * Unlike getDuration, which reports seconds, this reports milliseconds.
     */
    default long getDurationMs() {
        return BreakItemDefaults.$default$getDurationMs(this);
    }

    default String getAssetURI() {
        return BreakItemDefaults.$default$getAssetURI(this);
    }

    default boolean hasValidSource() {
        return BreakItemDefaults.$default$hasValidSource(this);
    }
}
