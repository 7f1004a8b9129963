/*
 * Listener for configuration outcomes: success, update, or an error carrying a ConfigManagerError.
 */
package app.config2;

import com.yahoo.android.yconfig.ConfigManagerError;

public interface ConfigListener {
    void onError(ConfigManagerError error);

    void onSuccess();

    void onUpdate();
}
