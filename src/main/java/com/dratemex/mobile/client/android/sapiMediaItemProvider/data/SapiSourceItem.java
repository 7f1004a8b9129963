/*
 * AutoValue value class around a single list of SapiStream: builder() gives the generated builder,
 * streams sets the one property, and two items are equal when their lists are equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

/** The streams of one SAPI source. */
@AutoValue
public abstract class SapiSourceItem implements SourceItem<SapiStream> {

    public static Builder builder() {
        return new $AutoValue_SapiSourceItem.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder streams(List<SapiStream> streams);

        public abstract SapiSourceItem build();
    }
}
