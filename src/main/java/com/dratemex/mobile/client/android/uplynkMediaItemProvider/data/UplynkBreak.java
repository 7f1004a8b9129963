/*
 * Immutable ad break value type that implements Break for Uplynk items. Instances are made only
 * through builder(), which presets every property not marked nullable. Because of that, build()
 * succeeds when only id, type, breakType and breakItems are left unset.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class UplynkBreak implements Break<UplynkBreakItem> {

    @Override
    @Nullable public abstract String getId();
    @Override public abstract float getStartOffset();
    @Override @Nullable public abstract String getType();
    /**
     * Not nullable, so builder() gives each break its own empty HashMap unless one is supplied.
     */
    @Override public abstract Map<String, String> getCustomInfo();
    @Override public abstract float getBackToLiveDuration();
    @Override @Nullable public abstract List<UplynkBreakItem> getBreakItems();
    @Override
    public abstract boolean getActive();
    @Override public abstract float getStartTime();
    /**
     * The Uplynk-specific break type is separate from getType. In the delegate it comes from the
     * response type, while getType holds the response position.
     */
    @Nullable public abstract String getBreakType();
    public abstract int getWidth();
    public abstract int getHeight();

    /**
     * Defaults are a start offset, start time and back-to-live duration of 0, a width and height
     * of 0, inactive, and a new empty customInfo map. Without these, build() would fail for any
     * non-nullable property left unset.
     */
    public static Builder builder() {
        return new $AutoValue_UplynkBreak.Builder()
                .startOffset(0F)
                .startTime(0F)
                .customInfo(new HashMap<String, String>())
                .backToLiveDuration(0F)
                .width(0)
                .height(0)
                .active(false);
    }

    /**
     * AutoValue Builder class
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);
        public abstract Builder startOffset(float startOffset);
        public abstract Builder type(String type);
        public abstract Builder customInfo(Map<String, String> customInfo);
        public abstract Builder backToLiveDuration(float backToLiveDuration);
        public abstract Builder breakType(String breakType);
        public abstract Builder width(int width);
        public abstract Builder height(int height);
        public abstract Builder breakItems(List<UplynkBreakItem> breakItems);
        public abstract Builder startTime(float startTime);
        public abstract Builder active(boolean active);
        /**
         * Creates the immutable break. Callers must set any nullable field they need before this
         * call, because the built value has no setters.
         */
        public abstract UplynkBreak build();
    }
}
