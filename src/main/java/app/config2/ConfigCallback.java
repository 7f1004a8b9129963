/*
 * Callback with three hooks: start, completion, and failure carrying a ConfigManagerError.
 */
package app.config2;

import com.yahoo.android.yconfig.ConfigManagerError;

public interface ConfigCallback {
    void onComplete();

    void onFailure(ConfigManagerError error);

    void onStart();
}
