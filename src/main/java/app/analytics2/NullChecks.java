/*
 * requireValue returns its argument or throws a NullPointerException carrying
 * String.valueOf(errorMessage); nonNullOr returns the default only when the first value is null.
 */
package app.analytics2;

/**
 * Utility class with methods to handle null values
 */
public class NullChecks {
    public static <T> T requireValue(T val, Object errorMessage) {
        if (val == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return val;
    }

    public static <T> T nonNullOr(T appliedVal, T defaultVal) {
        if (appliedVal == null) {
            return defaultVal;
        } else {
            return appliedVal;
        }
    }
}
