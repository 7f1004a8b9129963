/*
 * Immutable ad-break value built through its AutoValue builder and read through the Break
 * interface. builder() presets start offset, start time, back-to-live duration, width, height,
 * active and an empty item list. Id and break type have no preset and are not marked nullable, so
 * a caller must set both before build, or build throws. Type and custom info may be left unset and
 * then read as null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class SapiBreak implements Break {

    /**
     * Each builder() call creates a new ArrayList, so breaks from different builders never share a
     * preset item list.
     */
    public static Builder builder() {
        return new AutoValue_SapiBreak.Builder()
                .startOffset(0.0f)
                .startTime(0.0f)
                .backToLiveDuration(0.0f)
                .width(0)
                .height(0)
                .active(false)
                .breakItems(new ArrayList<>());
    }

    @NonNull
    @Override
    public abstract String getId();

    @Nullable
    @Override
    public abstract String getType();

    public abstract String getBreakType();

    @Nullable
    @Override
    public abstract Map<String, String> getCustomInfo();

    @Override
    public abstract float getStartOffset();

    @Override
    public abstract float getStartTime();

    @Override
    public abstract float getBackToLiveDuration();

    @Nullable
    public abstract int getWidth();

    @Nullable
    public abstract int getHeight();

    @Nullable
    @Override
    public abstract boolean getActive();

    @NonNull
    @Override
    public abstract List<SapiBreakItem> getBreakItems();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * id and breakType have no default, and AutoValue rejects a build where either is missing.
         */
        public abstract Builder id(String id);

        public abstract Builder type(String type);
        public abstract Builder breakType(String breakType);

        public abstract Builder startOffset(float startOffset);
        public abstract Builder startTime(float startTime);
        public abstract Builder backToLiveDuration(float backToLiveDuration);

        public abstract Builder width(int width);
        public abstract Builder height(int height);

        public abstract Builder active(boolean active);
        /**
         * Optional: if it is never set, getCustomInfo returns null.
         */
        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder breakItems(List<SapiBreakItem> breakItems);

        public abstract SapiBreak build();
    }
}
