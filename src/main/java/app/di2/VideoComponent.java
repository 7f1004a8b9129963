/*
 * Builds the dependency graph for the video feature and hands out two of its objects. The
 * constructor creates every provider field in a fixed order, because each factory is given
 * providers that were assigned earlier: one HTTP client feeds three Retrofit-style providers, and
 * these feed the schedule, logger and remote config APIs. A second chain runs from the context
 * through the Room database and DAO to the watch history store and tracker. Only the two getters
 * read the graph; ScheduleManager casts the held component to this class and calls
 * getScheduleCache to get the remote config client it subscribes to.
 */
package app.di2;

import android.content.Context;

import com.yahoo.android.vemodule.models.VERoomDatabase;

import app.scheduler.VideoModuleHelper;
import app.video.module.core.VideoModuleHelperFactory;
import app.config.dao.WatchedVideoDao;
import app.di.modules.LoggingModule;
import app.di.modules.ProvideConfigRetrofitFactory;
import app.di.modules.ProvideDaoFactory;
import app.di.modules.ProvideLoggingInterceptorFactory;
import app.di.modules.ProvideOkHttpClientFactory;
import app.di.modules.ProvidePinnedConfigRetrofitFactory;
import app.di.modules.ProvidePinnedVeRetrofitFactory;
import app.di.modules.ProvideRemoteConfigApiFactory;
import app.di.modules.ProvideRepositoryFactory;
import app.di.modules.ProvideRoomDatabaseFactory;
import app.di.modules.ProvideScheduleApiFactory;
import app.di.modules.ProvideTrustKitAvailableFactory;
import app.di.modules.ProvideVeLoggerApiFactory;
import app.di.modules.ServiceModule;
import app.di.modules.SessionModule;
import app.history.di.WatchHistoryDaoFactory;
import app.history.di.WatchHistoryStore;
import video.location.config.RemoteConfigClient;
import video.request.VEConfigApi;
import video.request.VERequestApi;
import app.startup.VEScheduleApi;
import app.ads.AdvertisingIdTaskFactory;
import app.ads.WatchHistoryTracker;

import okhttp3.logging.HttpLoggingInterceptor;

import r.y;

import u.z;

/**
 * Every field is public and non-final, so any code holding the component can replace a provider
 * after construction.
 */
public final class VideoComponent implements AppComponent {
    public n.a.a<y> okHttpClientProvider;
    public n.a.a<HttpLoggingInterceptor> loggingInterceptorProvider;
    public n.a.a<Context> contextProvider;
    public n.a.a<RemoteConfigClient> remoteConfigClientProvider;
    public n.a.a<Boolean> trustKitAvailableProvider;
    public n.a.a<z> configRetrofitProvider;
    public n.a.a<VEConfigApi> remoteConfigApiProvider;
    public n.a.a<VERoomDatabase> roomDatabaseProvider;
    public n.a.a<VEScheduleApi> scheduleApiProvider;
    public n.a.a<VERequestApi> veLoggerApiProvider;
    public n.a.a<WatchHistoryStore> watchHistoryStoreProvider;
    public n.a.a<WatchHistoryTracker> watchHistoryTrackerProvider;
    public n.a.a<z> pinnedConfigRetrofitProvider;
    public n.a.a<z> pinnedVeRetrofitProvider;
    public n.a.a<WatchedVideoDao> daoProvider;
    public n.a.a<VideoModuleHelper> videoModuleHelperProvider;

    /**
     * The order of assignments matters: Java fields start as null, so passing a provider field to
     * a factory before it is assigned would hand that factory null.
     */
    public VideoComponent(LoggingModule loggingModule,
                   SessionModule sessionModule,
                   ServiceModule serviceModule,
                   Context context,
                   Builder builder) {

        this.contextProvider = l.c.c.a(context);
        this.loggingInterceptorProvider = l.c.a.a(new ProvideLoggingInterceptorFactory(sessionModule));
        // The HTTP client needs both the context and logging interceptor providers, which is why
        // those two are assigned first.
        this.okHttpClientProvider = l.c.a.a(new ProvideOkHttpClientFactory(sessionModule, contextProvider, loggingInterceptorProvider));
        this.trustKitAvailableProvider = l.c.a.a(new ProvideTrustKitAvailableFactory(loggingModule));
        // Both pinned builders share the same HTTP client and TrustKit-availability providers, so
        // each must be assigned before the schedule API and logger API that sit on top of them.
        this.pinnedConfigRetrofitProvider = l.c.a.a(new ProvidePinnedConfigRetrofitFactory(sessionModule, okHttpClientProvider, trustKitAvailableProvider));
        this.scheduleApiProvider = l.c.a.a(new ProvideScheduleApiFactory(sessionModule, pinnedConfigRetrofitProvider));
        this.pinnedVeRetrofitProvider = l.c.a.a(new ProvidePinnedVeRetrofitFactory(sessionModule, okHttpClientProvider, trustKitAvailableProvider));
        this.veLoggerApiProvider = l.c.a.a(new ProvideVeLoggerApiFactory(sessionModule, pinnedVeRetrofitProvider));
        // The unpinned config builder takes only the HTTP client. Its chain runs config builder,
        // remote config API, then remote config client (via serviceModule), so these three lines
        // must stay in this order.
        this.configRetrofitProvider = l.c.a.a(new ProvideConfigRetrofitFactory(sessionModule, okHttpClientProvider));
        this.remoteConfigApiProvider = l.c.a.a(new ProvideRemoteConfigApiFactory(sessionModule, configRetrofitProvider));
        this.remoteConfigClientProvider = l.c.a.a(new ProvideRepositoryFactory(serviceModule, remoteConfigApiProvider));
        // The storage chain runs database, DAO, watch history store, then tracker. Each step
        // depends only on the one before it and, for the database, on the context.
        this.roomDatabaseProvider = l.c.a.a(new ProvideRoomDatabaseFactory(loggingModule, contextProvider));
        this.daoProvider = l.c.a.a(new ProvideDaoFactory(loggingModule, roomDatabaseProvider));
        this.watchHistoryStoreProvider = l.c.a.a(new WatchHistoryDaoFactory(daoProvider));
        this.watchHistoryTrackerProvider = l.c.a.a(new AdvertisingIdTaskFactory(watchHistoryStoreProvider));
        // The helper factory is a shared instance with no dependencies, so this line can sit
        // anywhere in the constructor.
        this.videoModuleHelperProvider = l.c.a.a(VideoModuleHelperFactory.INSTANCE);
    }

    /**
     * Returns the remote config client, despite the method's name.
     */
    public RemoteConfigClient getScheduleCache() {
        return remoteConfigClientProvider.get();
    }


    /**
     * Returns the watch history tracker built on the DAO chain.
     */
    public WatchHistoryTracker getPlayerStore() {
        return watchHistoryTrackerProvider.get();
    }

}
