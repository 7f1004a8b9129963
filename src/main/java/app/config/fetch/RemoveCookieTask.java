/*
 * Drops one yuid's cookie store from the manager's shared map when a key is given, then calls
 * onCookieRemoved for the owner whether or not anything was removed.
 */
package app.config.fetch;

public class RemoveCookieTask implements Runnable {
    public final ConfigListenerAdapter holder;
    public final String key;

    public RemoveCookieTask(ConfigListenerAdapter holder, String key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void run() {
        if (key != null) {
            ConfigManager.cookieStores.remove(key);
        }
        ConfigManager.onCookieRemoved(holder.owner);
    }
}
