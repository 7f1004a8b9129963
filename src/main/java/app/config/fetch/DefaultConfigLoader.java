package app.config.fetch;

import android.content.Context;

import config.fetch.ConfigFetcher;
import config.fetch.FetcherFactory;

/**
 * Loads a predefined configuration from disk.
 */
public class DefaultConfigLoader {
    /** The Json-encoded config contents. */
    public String defaultConfigJson;
    /** Converts a configuration into a ConfigFetcher object. */
    public FetcherFactory requestBuilder;

    /**
     * Constructs a DefaultConfigLoader.
     * @param context A Context object.
     */
    public DefaultConfigLoader(Context context) {
        // The fetch runs synchronously in this constructor. If the fetcher reports an error,
        // defaultConfigJson stays null.
        requestBuilder = new FetcherFactory(context);
        ConfigFetcher fetcher = requestBuilder.createFetcher("default_config.json", null);
        fetcher.run();

        if (fetcher.error == null) {
            try {
                defaultConfigJson = fetcher.responseBody;
            } catch(Exception ex) {
                ConfigManager.recordFailure();
            }
        }
    }
}
