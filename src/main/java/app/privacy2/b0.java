/*
 * A lazily built singleton whose Settings start with no params, ready false and doNotSell false.
 */
package app.privacy2;

import android.content.Context;

/**
 * The cookie SDK's shared instance (FeatureManager looks for it by this name and uses it only when
 * the class is found).
 */
public final class b0 implements CookieSdk {
    private static b0 instance;

    private final Settings settings = new Settings();

    private b0() {
    }

    /**
     * Being synchronized keeps two threads from building two instances; the context is not used.
     */
    public static synchronized b0 getInstance(Context context) {
        if (instance == null) {
            instance = new b0();
        }
        return instance;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
