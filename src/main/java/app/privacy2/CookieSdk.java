/*
 * getSettings returns a mutable Settings object, whose public fields callers read and change
 * directly.
 */
package app.privacy2;

import java.util.HashMap;
import java.util.Map;

/**
 * The cookie SDK as FeatureManager reads it: its settings carry the cookie parameters and say
 * whether the SDK is ready.
 */
public interface CookieSdk {

    Settings getSettings();

    class Settings {
        /**
         * Final and empty at first, so the parameters are filled in place and the map itself is
         * never replaced.
         */
        public final Map<String, String> params = new HashMap<>();
        public boolean ready;
        public boolean doNotSell;

        public boolean isReady() {
            return ready;
        }

        public boolean isDoNotSell() {
            return doNotSell;
        }
    }
}
