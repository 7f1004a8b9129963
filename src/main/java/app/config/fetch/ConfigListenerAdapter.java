/*
 * Holds the owning config manager; RemoveCookieTask reaches the manager through it.
 */
package app.config.fetch;

public class ConfigListenerAdapter implements FetchCallback {
    public final ConfigManager owner;

    public ConfigListenerAdapter(ConfigManager owner) {
        this.owner = owner;
    }

}
