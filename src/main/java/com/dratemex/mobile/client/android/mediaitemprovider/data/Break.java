/*
 * Models an ad break and the ads it plays as a parcelable contract. Implementers supply the
 * identity, timing, active flag and item list. The default methods hand this break to the static
 * helpers of BreakDefaults, so checking, adding and removing items and handling the ad group key
 * behave alike across implementations.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import app.ads.defaults.BreakDefaults;

/** An ad break: where it starts in the content and the ads (break items) it plays. */
public interface Break<T extends BreakItem> extends Parcelable {

    String getId();

    String getType();

    Map<String, String> getCustomInfo();

    float getStartOffset();

    float getStartTime();

    float getBackToLiveDuration();

    boolean getActive();

    List<T> getBreakItems();

    default boolean hasBreakItems() {
        return BreakDefaults.$default$hasBreakItems((Break) this);
    }

    default void removeBreakItem(T breakItem) {
        BreakDefaults.$default$removeBreakItem((Break) this, breakItem);
    }

    default void addBreakItem(T breakItem) {
        BreakDefaults.$default$addBreakItem((Break) this, breakItem);
    }

    default boolean hasAdGroupKey() {
        return BreakDefaults.$default$hasAdGroupKey((Break) this);
    }

    default void setAdGroupKey(String adGroupKey) {
        BreakDefaults.$default$setAdGroupKey((Break) this, adGroupKey);
    }

    default String getAdGroupKey() {
        return BreakDefaults.$default$getAdGroupKey((Break) this);
    }

    default boolean isAdGroupWatched() {
        return BreakDefaults.$default$isAdGroupWatched((Break) this);
    }

    default T firstBreakItemOrNull() {
        // The helper's raw result is cast to T without a check, which relies on the break's items
        // being of type T.
        return (T) BreakDefaults.$default$firstBreakItemOrNull((Break) this);
    }
}
