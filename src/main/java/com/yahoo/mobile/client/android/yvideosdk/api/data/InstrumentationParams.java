/*
 * Optional request id and pa id that travel with the input options onto the SAPI media item.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public abstract class InstrumentationParams implements Parcelable {

    public abstract @Nullable String getRequestId();

    public abstract @Nullable String getPaId();

    public static Builder builder() {
        return new $AutoValue_InstrumentationParams.Builder();
    }

    public abstract static class Builder {

        public abstract Builder requestId(@Nullable String requestId);

        public abstract Builder paId(@Nullable String paId);

        public abstract InstrumentationParams autoBuild();

        /**
         * Adds no checks, so both ids may stay null.
         */
        public InstrumentationParams build() {
            return autoBuild();
        }
    }

    @Override
    public String toString() {
        // Only non-empty ids are listed, each prefixed with a space. An instance with neither id
        // yields an empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(getRequestId()))
            builder.append(" rid: " + getRequestId());
        if (!TextUtils.isEmpty(getPaId()))
            builder.append(" paid: " + getPaId());

        return builder.toString();
    }

}
