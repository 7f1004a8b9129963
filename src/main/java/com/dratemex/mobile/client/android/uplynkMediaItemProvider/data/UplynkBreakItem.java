/*
 * Immutable value describing one creative within an Uplynk ad break, exposed through the shared
 * BreakItem interface. AutoValue generates the implementation and its builder: callers get a
 * builder from builder(), set fields, then call build(). Tracking-event lists sit in a nested
 * UplynkBreakEvent, while source, duration, config and id satisfy the BreakItem contract.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

@AutoValue
public abstract class UplynkBreakItem implements BreakItem {
    @Nullable
    public abstract String getCreative();

    @Override
    @Nullable
    public abstract String getType();

    /**
     * Zero when the builder's width was never overridden; getHeight follows the same rule.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    @Nullable
    public abstract String getApiFramework();

    @Nullable
    public abstract String getMimeType();

    /**
     * Null when the builder never received a breakEvent, so no tracking lists are then available
     * for this creative.
     */
    @Nullable
    public abstract UplynkBreakEvent getBreakEvent();

    @Override
    @Nullable
    public abstract Map<String, String> getCustomInfo();

    @Override
    @Nullable
    public abstract InteractionConfig getConfig();

    @Override
    @Nullable
    public abstract Source getSource();

    @Override
    public abstract float getDuration();

    @Override
    @Nullable
    public abstract String getId();

    /**
     * Returns an {@link Builder} instance to create {@link UplynkBreakItem}
     *
     * @return an {@link Builder} instance
     */
    public static Builder builder() {
        // AutoValue's build() fails if a primitive property is unset, so width, height and
        // duration are preset to zero here. Each builder also gets its own empty HashMap, so
        // customInfo stays non-null unless a caller passes null.
        return new AutoValue_UplynkBreakItem.Builder()
                .duration(0.0f)
                .width(0)
                .height(0)
                .customInfo(new HashMap<String, String>());
    }

    /**
     * Builder interface which enables us to create instances of {@link UplynkBreakItem} class.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder creative(String creative);

        public abstract Builder type(String type);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder apiFramework(String apiFramework);

        public abstract Builder mimeType(String mimeType);

        public abstract Builder breakEvent(UplynkBreakEvent breakEvent);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder config(InteractionConfig config);

        public abstract Builder source(Source source);

        public abstract Builder id(String id);

        public abstract Builder duration(float duration);


        /**
         * Builds and returns a UplynkBreakItem instance
         *
         * @return the created {@link UplynkBreakItem} instance
         */
        public abstract UplynkBreakItem build();
    }
}
