/*
 * Dagger factory producing a RemoteConfig: get() constructs one from the injected Context, then
 * assigns the injected AppSettings to its settings field, so every call yields a new, separately
 * configured instance.
 */
package app.config;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigProvider implements Factory {
    public final Provider<Context> context;
    public final Provider<AppSettings> config;

    public RemoteConfigProvider(Provider<Context> context, Provider<AppSettings> config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Object get() {
        RemoteConfig remoteConfig = new RemoteConfig(this.context.get());
        remoteConfig.settings = this.config.get();
        return remoteConfig;
    }
}
