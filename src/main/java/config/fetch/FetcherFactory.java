package config.fetch;

import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.ParameterProvider;

public class FetcherFactory {
    public final Context context;

    public FetcherFactory(Context context) {
        this.context = context;
    }

    public ConfigFetcher createFetcher(String url, ParameterProvider parameterProvider) {
        // A null url falls back to the bundled sample asset.
        if (url == null) {
            return new AssetConfigFetcher(context);
        }

        // Only http and https prefixes count as remote; any other string is taken as an asset
        // name.
        boolean isRemote = url.startsWith("http://") || url.startsWith("https://");
        if (!isRemote) {
            return new AssetConfigFetcher(context, url);
        } else {
            context.getSharedPreferences("yconfig_cookie_store", Context.MODE_PRIVATE);
            return new HttpConfigFetcher(url, parameterProvider, context);
        }
    }

}
