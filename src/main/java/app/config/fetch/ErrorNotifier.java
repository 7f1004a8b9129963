/*
 * Reports one config error to every callback on the manager, calling onFailure for each while
 * holding the callbacks lock, which ConfigRefreshTask also takes before adding to the list.
 */
package app.config.fetch;

import com.yahoo.android.yconfig.ConfigManagerError;

import app.config2.ConfigCallback;

public class ErrorNotifier implements Runnable {
    public final ConfigManager owner;
    public final ConfigManagerError error;

    public ErrorNotifier(ConfigManager owner, ConfigManagerError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        synchronized (owner.callbacks) {
            for (ConfigCallback callback : owner.callbacks) {
                callback.onFailure(error);
            }
        }
    }
}
