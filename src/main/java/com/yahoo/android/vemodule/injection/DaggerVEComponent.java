/*
 * Creates and hands out the module's shared objects: HTTP clients and API services, the remote
 * config manager, the Room database and the watch-history chain. The private constructor runs
 * initialize once, which wires each provider from the ones it depends on, with the application
 * Context at the root. Every provider except the Context one is wrapped in DoubleCheck. Each
 * object is therefore created lazily on its first getter call and reused for the life of this
 * component instance. An instance can only be obtained through builder(), which requires a Context
 * before build().
 */
package com.yahoo.android.vemodule.injection;

import android.content.Context;

import com.yahoo.android.vemodule.PreEventValidationManager;
import com.yahoo.android.vemodule.PreEventValidationManager_Factory;
import com.yahoo.android.vemodule.VEModule;
import com.yahoo.android.vemodule.config.VERemoteConfigManager;
import com.yahoo.android.vemodule.config.VERemoteConfigManager_Factory;
import com.yahoo.android.vemodule.injection.module.NetworkModule;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideLoggerRetrofitFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideOkHttpFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideVeLoggerApiServiceFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideVeRemoteConfigApiServiceFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideVeRemoteConfigRetrofitFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideVeYahooApiServiceFactory;
import com.yahoo.android.vemodule.injection.module.NetworkModule_ProvideYahooApiRetrofitFactory;
import com.yahoo.android.vemodule.injection.module.VEDaggerModule;
import com.yahoo.android.vemodule.injection.module.VEDaggerModule_ProvideDatabaseFactory;
import com.yahoo.android.vemodule.injection.module.VEDaggerModule_ProvideTrustKitAvailableFactory;
import com.yahoo.android.vemodule.injection.module.VEDaggerModule_ProvideWatchHistoryDaoFactory;
import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.networking.VELoggerApi;
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository_Factory;
import com.yahoo.android.vemodule.utils.WatchHistoryManager;
import com.yahoo.android.vemodule.utils.WatchHistoryManager_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerVEComponent implements VEComponent {
  /**
   * Each field holds the provider behind one binding. initialize assigns all of them and nothing
   * reassigns them afterwards.
   */
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpProvider;

  private Provider<Boolean> provideTrustKitAvailableProvider;

  private Provider<Retrofit> provideYahooApiRetrofitProvider;

  private Provider<VEScheduleApi> provideVeYahooApiServiceProvider;

  private Provider<Retrofit> provideLoggerRetrofitProvider;

  private Provider<VELoggerApi> provideVeLoggerApiServiceProvider;

  private Provider<Retrofit> provideVeRemoteConfigRetrofitProvider;

  private Provider<VERemoteConfigApiService> provideVeRemoteConfigApiServiceProvider;

  private Provider<VERemoteConfigManager> vERemoteConfigManagerProvider;

  private Provider<Context> applicationProvider;

  private Provider<VERoomDatabase> provideDatabaseProvider;

  private Provider<WatchHistoryDao> provideWatchHistoryDaoProvider;

  private Provider<WatchHistoryRepository> watchHistoryRepositoryProvider;

  private Provider<WatchHistoryManager> watchHistoryManagerProvider;

  private Provider<PreEventValidationManager> preEventValidationManagerProvider;

  /**
   * Only Builder.build calls this, passing newly created modules, and all wiring happens in
   * initialize.
   */
  private DaggerVEComponent(VEDaggerModule vEDaggerModuleParam,
      NetworkModule networkModuleParam, Context applicationParam) {

    initialize(vEDaggerModuleParam, networkModuleParam, applicationParam);

  }

  /**
   * Each component built from here has its own provider graph, so cached objects are shared only
   * within one component instance.
   */
  public static VEComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Assignments follow dependency order because each factory captures the provider fields as they
   * stand at that moment. Moving a line above a provider it uses would give the factory a null
   * provider. No client, database or manager is constructed here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final VEDaggerModule vEDaggerModuleParam,
      final NetworkModule networkModuleParam, final Context applicationParam) {
    // Wraps the given Context as a fixed-instance provider. It is the only provider not wrapped in
    // DoubleCheck, and get always returns that same Context.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHttpLoggingInterceptorFactory.create(networkModuleParam));
    // One OkHttpClient, built from the Context and the logging interceptor, backs all three
    // Retrofit instances below.
    this.provideOkHttpProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpFactory.create(networkModuleParam, applicationProvider, provideHttpLoggingInterceptorProvider));
    this.provideTrustKitAvailableProvider = DoubleCheck.provider(VEDaggerModule_ProvideTrustKitAvailableFactory.create(vEDaggerModuleParam));
    // The Yahoo API and logger Retrofit instances also receive the TrustKit availability flag, but
    // the remote-config Retrofit does not.
    this.provideYahooApiRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideYahooApiRetrofitFactory.create(networkModuleParam, provideOkHttpProvider, provideTrustKitAvailableProvider));
    this.provideVeYahooApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideVeYahooApiServiceFactory.create(networkModuleParam, provideYahooApiRetrofitProvider));
    this.provideLoggerRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideLoggerRetrofitFactory.create(networkModuleParam, provideOkHttpProvider, provideTrustKitAvailableProvider));
    this.provideVeLoggerApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideVeLoggerApiServiceFactory.create(networkModuleParam, provideLoggerRetrofitProvider));
    this.provideVeRemoteConfigRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideVeRemoteConfigRetrofitFactory.create(networkModuleParam, provideOkHttpProvider));
    this.provideVeRemoteConfigApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideVeRemoteConfigApiServiceFactory.create(networkModuleParam, provideVeRemoteConfigRetrofitProvider));
    // VERemoteConfigManager_Factory.get makes a new manager on every call. Caching it here makes
    // getVERemoteConfigManager return one shared manager per component.
    this.vERemoteConfigManagerProvider = DoubleCheck.provider(VERemoteConfigManager_Factory.create(provideVeRemoteConfigApiServiceProvider));
    // Watch history is a chain of database, DAO, repository and manager, each cached, so every
    // caller shares one database per component.
    this.provideDatabaseProvider = DoubleCheck.provider(VEDaggerModule_ProvideDatabaseFactory.create(vEDaggerModuleParam, applicationProvider));
    this.provideWatchHistoryDaoProvider = DoubleCheck.provider(VEDaggerModule_ProvideWatchHistoryDaoFactory.create(vEDaggerModuleParam, provideDatabaseProvider));
    this.watchHistoryRepositoryProvider = DoubleCheck.provider(WatchHistoryRepository_Factory.create(provideWatchHistoryDaoProvider));
    this.watchHistoryManagerProvider = DoubleCheck.provider(WatchHistoryManager_Factory.create(watchHistoryRepositoryProvider));
    this.preEventValidationManagerProvider = DoubleCheck.provider(PreEventValidationManager_Factory.create());
  }

  /**
   * Each getter calls get on its cached provider. The first call builds the object along with
   * anything it depends on, and later calls return that same object.
   */
  @Override
  public VEScheduleApi getVEYahooApi() {
    return provideVeYahooApiServiceProvider.get();
  }

  @Override
  public VELoggerApi getVELoggerApi() {
    return provideVeLoggerApiServiceProvider.get();
  }

  @Override
  public VERemoteConfigManager getVERemoteConfigManager() {
    return vERemoteConfigManagerProvider.get();
  }

  @Override
  public VERoomDatabase getDatabase() {
    return provideDatabaseProvider.get();
  }

  @Override
  public WatchHistoryManager getWatchHistoryManager() {
    return watchHistoryManagerProvider.get();
  }

  @Override
  public WatchHistoryRepository getWatchHistoryRepository() {
    return watchHistoryRepositoryProvider.get();
  }

  @Override
  public WatchHistoryDao getWatchHistoryDao() {
    return provideWatchHistoryDaoProvider.get();
  }

  @Override
  public PreEventValidationManager getPreEventValidationManager() {
    return preEventValidationManagerProvider.get();
  }

  /**
   * The body is empty, so this leaves the given VEModule untouched.
   */
  @Override
  public void inject(VEModule vEModule) {
  }

  /**
   * Collects the one required input, the Context, before building.
   */
  static final class Builder implements VEComponent.Builder {
    private Context application;

    private Builder() {
    }

    @Override
    public Builder application(Context application) {
      // Rejects a null Context right away with a NullPointerException.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public VEComponent build() {
      // Throws IllegalStateException if application was never called, so no component can exist
      // without a Context.
      Preconditions.checkBuilderRequirement(application, Context.class);
      // Each build creates new module objects and a new component, so repeated builds share no
      // cached objects.
      return new DaggerVEComponent(new VEDaggerModule(), new NetworkModule(), application);
    }
  }
}
