package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Class defining the different type of Uplynk tracking events which can occur for a break.
 */
@AutoValue
public abstract class UplynkBreakEvent implements Parcelable {


    /**
     * Every property is nullable, so a list that was never set stays null rather than empty.
     * Callers must null-check each one before iterating.
     */
    @Nullable
    public abstract String getGeneric();

    @Nullable
    public abstract List<String> getImpressions();

    @Nullable
    public abstract List<String> getCompletes();

    @Nullable
    public abstract List<String> getClickTrackings();

    @Nullable
    public abstract List<String> getClickThroughs();

    @Nullable
    public abstract List<String> getFirstQuartiles();

    @Nullable
    public abstract List<String> getThirdQuartiles();

    @Nullable
    public abstract List<String> getMidPoints();

    /**
     * Returns an {@link Builder} instance to create {@link UplynkBreakEvent}
     *
     * @return an {@link Builder} instance
     */
    public static Builder builder() {
        // No defaults are set here. Because every property is @Nullable, AutoValue lets build()
        // succeed even on an empty builder, and each unset getter then returns null.
        return new AutoValue_UplynkBreakEvent.Builder();
    }

    /**
     * Builder interface which enables us to create instances of {@link UplynkBreakEvent} class.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder generic(String generic);

        public abstract Builder impressions(List<String> impressions);

        public abstract Builder completes(List<String> completes);

        public abstract Builder clickTrackings(List<String> clickTrackings);

        public abstract Builder clickThroughs(List<String> clickThroughs);

        public abstract Builder firstQuartiles(List<String> firstQuartiles);

        public abstract Builder thirdQuartiles(List<String> thirdQuartiles);

        public abstract Builder midPoints(List<String> midPoints);

        /**
         * Builds and returns a UplynkBreakEvent instance
         *
         * @return the created {@link UplynkBreakEvent} instance
         */
        public abstract UplynkBreakEvent build();
    }
}
