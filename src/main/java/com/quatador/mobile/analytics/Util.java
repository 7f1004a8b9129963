/*
 * Static helpers for argument checks: one string emptiness test that reports instead of throwing,
 * and Preconditions methods that throw on null or substitute defaults for null or empty values.
 */
package com.quatador.mobile.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Map;

final class Util {
    private Util() {
        // Unsupported
        throw new UnsupportedOperationException();
    }

    /**
     * Returns false for both null and "" (TextUtils.isEmpty), handing an exception to
     * printStacktraceInDebug instead of throwing it, so callers can simply skip the value.
     */
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    static boolean isNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            printStacktraceInDebug(new IllegalArgumentException("The given value cannot be null or empty"));
            return false;
        }
        return true;
    }

    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    static void printStacktraceInDebug(RuntimeException exception) {
    }

    static class Preconditions {

        private static final String TAG = "Util$Preconditions";

        private Preconditions() {
            // Unsupported
            throw new UnsupportedOperationException();
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T> T checkNotNull(final T reference, @Nullable final Object errorMessage) {
            if (reference == null) {
                throw new NullPointerException(String.valueOf(errorMessage));
            }
            return reference;
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T> T logIfNull(final T reference, @Nullable final Object whenNull) {
            if (reference == null) {
                String.valueOf(whenNull);
            }
            return reference;
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T extends Map> T defaultIfNullOrEmpty(final T reference, final T defaultValue) {
            if (reference == null || reference.isEmpty()) {
                return defaultValue;
            }
            return reference;
        }

        @RestrictTo(RestrictTo.Scope.GROUP_ID)
        static <T> T defaultIfNull(final T reference, final T defaultValue) {
            return reference != null ? reference : defaultValue;
        }
    }
}
