/*
 * Wraps the remote config API service in a RemoteConfigClient. get() reads the service from its
 * provider, checks that it is not null, and constructs a new client around it. A null
 * ServiceModule makes get() throw a NullPointerException via throw null, after the service
 * provider has already been called.
 */
package app.di.modules;

import com.google.common.base.Predicates;

import javax.inject.Provider;

import app.api.VERemoteConfigApiService;
import video.location.config.RemoteConfigClient;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

public final class ProvideRepositoryFactory implements Factory {
    public final ServiceModule module;
    public final Provider<VERemoteConfigApiService> remoteConfigApiProvider;

    public ProvideRepositoryFactory(ServiceModule serviceModule, Provider<VERemoteConfigApiService> remoteConfigApiProvider) {
        this.module = serviceModule;
        this.remoteConfigApiProvider = remoteConfigApiProvider;
    }

    @Override
    public Object get() {
        ServiceModule serviceModule = this.module;
        VERemoteConfigApiService configApiService = this.remoteConfigApiProvider.get();
        if (serviceModule != null) {
            // A null service fails here with a NullPointerException labelled "service", before any
            // RemoteConfigClient is built.
            Intrinsics.checkNotNullParameter(configApiService, "service");
            // Each call creates a fresh RemoteConfigClient; sharing one instance would depend on
            // scoping outside this factory.
            RemoteConfigClient remoteConfigClient = new RemoteConfigClient(configApiService);
            Predicates.y(remoteConfigClient, "Cannot return null from a non-@Nullable @Provides method");
            return remoteConfigClient;
        }
        throw null;
    }
}
