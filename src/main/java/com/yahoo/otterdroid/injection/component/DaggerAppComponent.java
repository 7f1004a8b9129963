/*
 * Wires the application's object graph. The Builder takes the application, and build() creates an
 * AppModule and a NetworkModule. initialize() then links one provider per dependency, wrapping all
 * but the application and the screen-factory providers so each object is created on first use and
 * reused for the life of the component. The accessor methods hand those shared objects to callers,
 * and inject(OtterDroidApplication) gives the application a dispatching injector built from a
 * class-to-factory map. When an activity or fragment is injected through that map, its factory
 * creates a per-screen subcomponent whose inject method copies objects from this component's
 * providers into the screen's fields. Providers must be assigned in initialize() before any later
 * line reads them, and the map is only built after initialize() has run.
 */
package com.yahoo.otterdroid.injection.component;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.OtterDroidApplication;
import com.yahoo.otterdroid.webhook.OtterDebugMessageWebhookApi;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.RemoteConfig_Factory;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.db.OtterDatabase;
import com.yahoo.otterdroid.following.FollowingMenuFragment;
import com.yahoo.otterdroid.following.FollowingMenuFragment_MembersInjector;
import com.yahoo.otterdroid.following.FollowingRepository;
import com.yahoo.otterdroid.following.FollowingRepository_Factory;
import com.yahoo.otterdroid.following.MoreTopicsActivity;
import com.yahoo.otterdroid.following.MoreTopicsActivity_MembersInjector;
import com.yahoo.otterdroid.following.MoreTopicsFragment;
import com.yahoo.otterdroid.following.MoreTopicsFragment_MembersInjector;
import com.yahoo.otterdroid.injection.module.ActivityContributorModule_ContributeMainActivity$app_release.MainActivitySubcomponent;
import com.yahoo.otterdroid.injection.module.ActivityContributorModule_ContributeMoreTopicsActivity$app_release.MoreTopicsActivitySubcomponent;
import com.yahoo.otterdroid.injection.module.ActivityContributorModule_ContributeWelcomeVideoActivity$app_release.WelcomeVideoActivitySubcomponent;
import com.yahoo.otterdroid.injection.module.AppModule;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideContextFactory;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideHttpLoggingInterceptorFactory;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideNotificationManagerFactory;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideRoomDatabaseFactory;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideSettingsFactory;
import com.yahoo.otterdroid.injection.module.AppModule_ProvideVEModuleFactory;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeAboutSettingsFragment$app_release.AboutSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeBaseSettingsFragment$app_release.BaseSettingsDetailFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeCuratedVideosFragment$app_release.CuratedVideosFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeDoNotSellSettingsFragment$app_release.DoNotSellDashboardSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeFeedbackSettingsFragment$app_release.FeedbackSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeFollowingMenuFragment$app_release.FollowingMenuFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeLegalSettingsFragment$app_release.LegalSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeMoreTopicsFragment$app_release.MoreTopicsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributePrivacyDashboardSettingsFragment$app_release.PrivacyDashboardSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeProfileSettingsFragment$app_release.ProfileSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeSectionReorderSettingsFragment$app_release.SectionReorderSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeSettingsMenuFragment$app_release.SettingsMenuFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeSupportSettingsFragment$app_release.SupportSettingsFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeVideoPlayerFragment$app_release.VideoPlayerFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeVlcSectionsMenuFragment$app_release.VlcSectionsMenuFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.FragmentContributorModule_ContributeWelcomeFragment$app_release.WelcomeFragmentSubcomponent;
import com.yahoo.otterdroid.injection.module.NetworkModule;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideAuthApiFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideCuratedVideosApiFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideFollowingApiFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideOkHttpFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideOtterDebugMessageWebhookApiFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideOtterRetrofitFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideRecentTopicsApiFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideRecentTopicsApiRetrofitFactory;
import com.yahoo.otterdroid.injection.module.NetworkModule_ProvideWeatherApiFactory;
import com.yahoo.otterdroid.network.AuthApi;
import com.yahoo.otterdroid.network.CuratedVideosApi;
import com.yahoo.otterdroid.network.FollowingApi;
import com.yahoo.otterdroid.network.RecentTopicsApi;
import com.yahoo.otterdroid.network.WeatherApi;
import app.config.di.ContextRemoteConfigFactory;
import app.config.di.PrivacyManager;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager_Factory;
import com.yahoo.otterdroid.repository.CuratedVideosRepository;
import com.yahoo.otterdroid.repository.CuratedVideosRepository_Factory;
import com.yahoo.otterdroid.repository.RecentTopicsRepository;
import com.yahoo.otterdroid.repository.RecentTopicsRepository_Factory;
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository;
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository_Factory;
import com.yahoo.otterdroid.repository.WeatherRepository;
import com.yahoo.otterdroid.repository.WeatherRepository_Factory;
import com.yahoo.otterdroid.ui.activity.MainActivity;
import com.yahoo.otterdroid.ui.activity.MainActivity_MembersInjector;
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity;
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment;
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment;
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.settings.AboutSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.AboutSettingsFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.settings.BasePrivacyDashboardFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment;
import com.yahoo.otterdroid.ui.fragment.settings.DoNotSellDashboardSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.FeedbackSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.settings.PrivacyDashboardSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.settings.SectionReorderSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.SupportSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VlcSectionsMenuFragment;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VlcSectionsMenuFragment_MembersInjector;
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment;
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment_MembersInjector;
import com.yahoo.otterdroid.util.HardwareProfileManager;
import com.yahoo.otterdroid.util.HardwareProfileManager_Factory;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.OtterAuthManager_Factory;
import com.yahoo.otterdroid.util.OtterCookieManager;
import com.yahoo.otterdroid.util.OtterCookieManager_Factory;
import com.yahoo.otterdroid.util.ScreenReaderManager;
import com.yahoo.otterdroid.util.ScreenReaderManager_Factory;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.util.UserManager_Factory;
import com.yahoo.otterdroid.video.OtterVideoPlayer;
import com.yahoo.otterdroid.video.OtterVideoPlayer_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerActivity_MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Holds every provider as a field so that the inner factory and subcomponent classes, which are
 * non-static, can read them through the enclosing instance. The constructor is private, so the
 * nested Builder is the only way to obtain one.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The nineteen screen-factory providers that follow are plain anonymous providers, not memoized.
   * Each get() returns a new factory object, which costs little because the factories hold no
   * state of their own and only reach back into this component.
   */
  private Provider<MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<MoreTopicsActivitySubcomponent.Factory> moreTopicsActivitySubcomponentFactoryProvider;

  private Provider<WelcomeVideoActivitySubcomponent.Factory> welcomeVideoActivitySubcomponentFactoryProvider;

  private Provider<FollowingMenuFragmentSubcomponent.Factory> followingMenuFragmentSubcomponentFactoryProvider;

  private Provider<MoreTopicsFragmentSubcomponent.Factory> moreTopicsFragmentSubcomponentFactoryProvider;

  private Provider<BaseSettingsDetailFragmentSubcomponent.Factory> baseSettingsDetailFragmentSubcomponentFactoryProvider;

  private Provider<ProfileSettingsFragmentSubcomponent.Factory> profileSettingsFragmentSubcomponentFactoryProvider;

  private Provider<AboutSettingsFragmentSubcomponent.Factory> aboutSettingsFragmentSubcomponentFactoryProvider;

  private Provider<SectionReorderSettingsFragmentSubcomponent.Factory> sectionReorderSettingsFragmentSubcomponentFactoryProvider;

  private Provider<FeedbackSettingsFragmentSubcomponent.Factory> feedbackSettingsFragmentSubcomponentFactoryProvider;

  private Provider<PrivacyDashboardSettingsFragmentSubcomponent.Factory> privacyDashboardSettingsFragmentSubcomponentFactoryProvider;

  private Provider<SupportSettingsFragmentSubcomponent.Factory> supportSettingsFragmentSubcomponentFactoryProvider;

  private Provider<LegalSettingsFragmentSubcomponent.Factory> legalSettingsFragmentSubcomponentFactoryProvider;

  private Provider<WelcomeFragmentSubcomponent.Factory> welcomeFragmentSubcomponentFactoryProvider;

  private Provider<VideoPlayerFragmentSubcomponent.Factory> videoPlayerFragmentSubcomponentFactoryProvider;

  private Provider<CuratedVideosFragmentSubcomponent.Factory> curatedVideosFragmentSubcomponentFactoryProvider;

  private Provider<VlcSectionsMenuFragmentSubcomponent.Factory> vlcSectionsMenuFragmentSubcomponentFactoryProvider;

  private Provider<SettingsMenuFragmentSubcomponent.Factory> settingsMenuFragmentSubcomponentFactoryProvider;

  private Provider<DoNotSellDashboardSettingsFragmentSubcomponent.Factory> doNotSellDashboardSettingsFragmentSubcomponentFactoryProvider;

  /**
   * Holds the application passed to the Builder. AppModule turns it into the Context that most
   * other providers depend on.
   */
  private Provider<OtterDroidApplication> applicationProvider;

  /**
   * Feeds only the OkHttp client. That client is memoized and shared by all three Retrofit
   * providers, so the interceptor is built at most once.
   */
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  /**
   * Memoized Context derived from the application. Nearly every manager, repository and Retrofit
   * factory here takes it, so most first calls end up creating it if it does not exist yet.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Settings> provideSettingsProvider;

  /**
   * RemoteConfig is built from Context and Settings. It is also an input to the recent-topics
   * Retrofit, so the first request for RecentTopicsRepository creates RemoteConfig too if no
   * earlier call has.
   */
  private Provider<RemoteConfig> remoteConfigProvider;

  /**
   * One OkHttpClient shared by the main, recent-topics and webhook Retrofit providers, so all
   * three are built on the same client object.
   */
  private Provider<OkHttpClient> provideOkHttpProvider;

  private Provider<Retrofit> provideOtterRetrofitProvider;

  private Provider<CuratedVideosApi> provideCuratedVideosApiProvider;

  private Provider<AuthApi> provideAuthApiProvider;

  /**
   * OtterAuthManager is built from AuthApi and Context. The curated-videos and following
   * repositories and several screens all receive this one instance, so any state it keeps is
   * visible to all of them.
   */
  private Provider<OtterAuthManager> otterAuthManagerProvider;

  private Provider<CuratedVideosRepository> curatedVideosRepositoryProvider;

  private Provider<WeatherApi> provideWeatherApiProvider;

  private Provider<WeatherRepository> weatherRepositoryProvider;

  /**
   * Room database; in this component it is passed only to FollowingRepository.
   */
  private Provider<OtterDatabase> provideRoomDatabaseProvider;

  private Provider<FollowingApi> provideFollowingApiProvider;

  /**
   * OtterPrivacyManager is the privacy object given to UserManager, MainActivity, the settings
   * menu and both privacy dashboard fragments, and the one returned by privacyManager().
   */
  private Provider<OtterPrivacyManager> otterPrivacyManagerProvider;

  /**
   * A separate PrivacyManager object built from the same Context and RemoteConfig. Only
   * LegalSettingsFragment receives it, and it is a different object from the OtterPrivacyManager
   * above.
   */
  private Provider<PrivacyManager> privacyManagerProvider;

  /**
   * UserManager depends on OtterPrivacyManager, RemoteConfig and Settings, and is itself an input
   * to FollowingRepository and OtterCookieManager. Creating either of those first therefore also
   * creates it.
   */
  private Provider<UserManager> userManagerProvider;

  /**
   * VEModule from AppModule. The same instance goes to FollowingRepository, OtterVideoPlayer and
   * most screens.
   */
  private Provider<VEModule> provideVEModuleProvider;

  private Provider<FollowingRepository> followingRepositoryProvider;

  /**
   * Second Retrofit, built from RemoteConfig and the shared OkHttp client rather than from
   * Context. It backs only RecentTopicsApi.
   */
  private Provider<Retrofit> provideRecentTopicsApiRetrofitProvider;

  private Provider<RecentTopicsApi> provideRecentTopicsApiProvider;

  private Provider<RecentTopicsRepository> recentTopicsRepositoryProvider;

  private Provider<OtterCookieManager> otterCookieManagerProvider;

  private Provider<HardwareProfileManager> hardwareProfileManagerProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<ScreenReaderManager> screenReaderManagerProvider;

  /**
   * Third Retrofit, used only for the debug-message webhook API.
   */
  private Provider<Retrofit> provideOtterDebugMessageWebhookRetrofitProvider;

  private Provider<OtterDebugMessageWebhookApi> provideOtterDebugMessageWebhookApiProvider;

  private Provider<SectionTypeRankingRepository> sectionTypeRankingRepositoryProvider;

  /**
   * OtterVideoPlayer built from Context and VEModule. MainActivity, WelcomeFragment,
   * VideoPlayerFragment, CuratedVideosFragment and VlcSectionsMenuFragment all get this one
   * instance.
   */
  private Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  /**
   * The modules are handed straight to initialize() and not kept as fields. The factories created
   * there hold the module references they need.
   */
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      OtterDroidApplication applicationParam) {
    initialize(appModuleParam, networkModuleParam, applicationParam);
  }

  /**
   * Entry point for construction. It returns a fresh Builder, and each Builder builds an
   * independent component with its own memoized objects.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new immutable map on every call, keyed by activity or fragment class, with the
   * matching screen-factory provider as value. There are 19 keys (3 activities and 16 fragments),
   * which is the expected size given to the builder. The raw (Provider) casts are needed because,
   * under Java generics, a Provider of a specific subcomponent factory is not a subtype of a
   * Provider of AndroidInjector.Factory. Putting the same key twice would make build() throw
   * IllegalArgumentException. The map reads fields that initialize() assigns, so it is only built
   * after construction.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(19)
        .put(MainActivity.class,
            (Provider) mainActivitySubcomponentFactoryProvider)
        .put(MoreTopicsActivity.class,
            (Provider) moreTopicsActivitySubcomponentFactoryProvider)
        .put(WelcomeVideoActivity.class,
            (Provider) welcomeVideoActivitySubcomponentFactoryProvider)
        .put(FollowingMenuFragment.class,
            (Provider) followingMenuFragmentSubcomponentFactoryProvider)
        .put(MoreTopicsFragment.class,
            (Provider) moreTopicsFragmentSubcomponentFactoryProvider)
        .put(BaseSettingsDetailFragment.class,
            (Provider) baseSettingsDetailFragmentSubcomponentFactoryProvider)
        .put(ProfileSettingsFragment.class,
            (Provider) profileSettingsFragmentSubcomponentFactoryProvider)
        .put(AboutSettingsFragment.class,
            (Provider) aboutSettingsFragmentSubcomponentFactoryProvider)
        .put(SectionReorderSettingsFragment.class,
            (Provider) sectionReorderSettingsFragmentSubcomponentFactoryProvider)
        .put(FeedbackSettingsFragment.class,
            (Provider) feedbackSettingsFragmentSubcomponentFactoryProvider)
        .put(PrivacyDashboardSettingsFragment.class,
            (Provider) privacyDashboardSettingsFragmentSubcomponentFactoryProvider)
        .put(SupportSettingsFragment.class,
            (Provider) supportSettingsFragmentSubcomponentFactoryProvider)
        .put(LegalSettingsFragment.class,
            (Provider) legalSettingsFragmentSubcomponentFactoryProvider)
        .put(WelcomeFragment.class,
            (Provider) welcomeFragmentSubcomponentFactoryProvider)
        .put(VideoPlayerFragment.class,
            (Provider) videoPlayerFragmentSubcomponentFactoryProvider)
        .put(CuratedVideosFragment.class,
            (Provider) curatedVideosFragmentSubcomponentFactoryProvider)
        .put(VlcSectionsMenuFragment.class,
            (Provider) vlcSectionsMenuFragmentSubcomponentFactoryProvider)
        .put(SettingsMenuFragment.class,
            (Provider) settingsMenuFragmentSubcomponentFactoryProvider)
        .put(DoNotSellDashboardSettingsFragment.class,
            (Provider) doNotSellDashboardSettingsFragmentSubcomponentFactoryProvider)
        .build();
  }

  /**
   * The one dispatching injector: the full map and an empty string-keyed map. Lookup happens by
   * the runtime class of the object being injected, so an Activity only resolves against the
   * Activity entries, and a class missing from the map is reported as an IllegalArgumentException.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    // Each call builds a new map and a new injector. The map's values are this component's
    // provider fields, so objects reached through any injector come from the same memoized
    // providers. The empty string-keyed map adds no entries, leaving the class keys as the whole
    // set of injectable types.
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  /**
   * Assigns every provider field once, in dependency order. Each factory is handed the field
   * values at the moment it is created, so a provider must be assigned above any line that passes
   * it. Moving the main Retrofit line above the OkHttp line, for instance, would hand the Retrofit
   * factory a null OkHttp provider that fails on first use. Nothing is actually built here;
   * creation waits for the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final OtterDroidApplication applicationParam) {
    // The screen factories come first because they depend on nothing else. This anonymous provider
    // creates a new MainActivitySubcomponentFactory on every get(), which happens each time the
    // dispatching injector resolves MainActivity.
    this.mainActivitySubcomponentFactoryProvider = new Provider<MainActivitySubcomponent.Factory>() {
      @Override
      public MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.moreTopicsActivitySubcomponentFactoryProvider = new Provider<MoreTopicsActivitySubcomponent.Factory>() {
      @Override
      public MoreTopicsActivitySubcomponent.Factory get() {
        return new MoreTopicsActivitySubcomponentFactory();
      }
    };
    // WelcomeVideoActivity's factory is reached the same way. Its subcomponent is one of the
    // places where a fresh dispatching injector is built and stored.
    this.welcomeVideoActivitySubcomponentFactoryProvider = new Provider<WelcomeVideoActivitySubcomponent.Factory>() {
      @Override
      public WelcomeVideoActivitySubcomponent.Factory get() {
        return new WelcomeVideoActivitySubcomponentFactory();
      }
    };
    // Start of the sixteen fragment-factory providers; they follow the same pattern as the three
    // activity providers above.
    this.followingMenuFragmentSubcomponentFactoryProvider = new Provider<FollowingMenuFragmentSubcomponent.Factory>() {
      @Override
      public FollowingMenuFragmentSubcomponent.Factory get() {
        return new FollowingMenuFragmentSubcomponentFactory();
      }
    };
    this.moreTopicsFragmentSubcomponentFactoryProvider = new Provider<MoreTopicsFragmentSubcomponent.Factory>() {
      @Override
      public MoreTopicsFragmentSubcomponent.Factory get() {
        return new MoreTopicsFragmentSubcomponentFactory();
      }
    };
    this.baseSettingsDetailFragmentSubcomponentFactoryProvider = new Provider<BaseSettingsDetailFragmentSubcomponent.Factory>() {
      @Override
      public BaseSettingsDetailFragmentSubcomponent.Factory get() {
        return new BaseSettingsDetailFragmentSubcomponentFactory();
      }
    };
    this.profileSettingsFragmentSubcomponentFactoryProvider = new Provider<ProfileSettingsFragmentSubcomponent.Factory>() {
      @Override
      public ProfileSettingsFragmentSubcomponent.Factory get() {
        return new ProfileSettingsFragmentSubcomponentFactory();
      }
    };
    this.aboutSettingsFragmentSubcomponentFactoryProvider = new Provider<AboutSettingsFragmentSubcomponent.Factory>() {
      @Override
      public AboutSettingsFragmentSubcomponent.Factory get() {
        return new AboutSettingsFragmentSubcomponentFactory();
      }
    };
    this.sectionReorderSettingsFragmentSubcomponentFactoryProvider = new Provider<SectionReorderSettingsFragmentSubcomponent.Factory>() {
      @Override
      public SectionReorderSettingsFragmentSubcomponent.Factory get() {
        return new SectionReorderSettingsFragmentSubcomponentFactory();
      }
    };
    this.feedbackSettingsFragmentSubcomponentFactoryProvider = new Provider<FeedbackSettingsFragmentSubcomponent.Factory>() {
      @Override
      public FeedbackSettingsFragmentSubcomponent.Factory get() {
        return new FeedbackSettingsFragmentSubcomponentFactory();
      }
    };
    this.privacyDashboardSettingsFragmentSubcomponentFactoryProvider = new Provider<PrivacyDashboardSettingsFragmentSubcomponent.Factory>() {
      @Override
      public PrivacyDashboardSettingsFragmentSubcomponent.Factory get() {
        return new PrivacyDashboardSettingsFragmentSubcomponentFactory();
      }
    };
    this.supportSettingsFragmentSubcomponentFactoryProvider = new Provider<SupportSettingsFragmentSubcomponent.Factory>() {
      @Override
      public SupportSettingsFragmentSubcomponent.Factory get() {
        return new SupportSettingsFragmentSubcomponentFactory();
      }
    };
    this.legalSettingsFragmentSubcomponentFactoryProvider = new Provider<LegalSettingsFragmentSubcomponent.Factory>() {
      @Override
      public LegalSettingsFragmentSubcomponent.Factory get() {
        return new LegalSettingsFragmentSubcomponentFactory();
      }
    };
    this.welcomeFragmentSubcomponentFactoryProvider = new Provider<WelcomeFragmentSubcomponent.Factory>() {
      @Override
      public WelcomeFragmentSubcomponent.Factory get() {
        return new WelcomeFragmentSubcomponentFactory();
      }
    };
    this.videoPlayerFragmentSubcomponentFactoryProvider = new Provider<VideoPlayerFragmentSubcomponent.Factory>() {
      @Override
      public VideoPlayerFragmentSubcomponent.Factory get() {
        return new VideoPlayerFragmentSubcomponentFactory();
      }
    };
    this.curatedVideosFragmentSubcomponentFactoryProvider = new Provider<CuratedVideosFragmentSubcomponent.Factory>() {
      @Override
      public CuratedVideosFragmentSubcomponent.Factory get() {
        return new CuratedVideosFragmentSubcomponentFactory();
      }
    };
    this.vlcSectionsMenuFragmentSubcomponentFactoryProvider = new Provider<VlcSectionsMenuFragmentSubcomponent.Factory>() {
      @Override
      public VlcSectionsMenuFragmentSubcomponent.Factory get() {
        return new VlcSectionsMenuFragmentSubcomponentFactory();
      }
    };
    this.settingsMenuFragmentSubcomponentFactoryProvider = new Provider<SettingsMenuFragmentSubcomponent.Factory>() {
      @Override
      public SettingsMenuFragmentSubcomponent.Factory get() {
        return new SettingsMenuFragmentSubcomponentFactory();
      }
    };
    // Last of the nineteen screen-factory providers. Any factory provider added here must also be
    // put into the map, or the dispatching injector never reaches it.
    this.doNotSellDashboardSettingsFragmentSubcomponentFactoryProvider = new Provider<DoNotSellDashboardSettingsFragmentSubcomponent.Factory>() {
      @Override
      public DoNotSellDashboardSettingsFragmentSubcomponent.Factory get() {
        return new DoNotSellDashboardSettingsFragmentSubcomponentFactory();
      }
    };
    // InstanceFactory returns the given application from every get(). It rejects null, which the
    // Builder has already checked.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // From here on, each provider is wrapped in DoubleCheck, which builds the object on the first
    // get() under a lock and returns that same object afterwards. AppModule derives the Context
    // from the application provider.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam, applicationProvider));
    this.provideSettingsProvider = DoubleCheck.provider(AppModule_ProvideSettingsFactory.create(appModuleParam, provideContextProvider));
    // Trace of a first remoteConfig() call: DoubleCheck finds no stored instance and asks
    // RemoteConfig_Factory. That factory obtains Context (built from the application) and Settings
    // (built from that same Context). Later calls return the stored RemoteConfig without touching
    // any factory.
    this.remoteConfigProvider = DoubleCheck.provider(RemoteConfig_Factory.create(provideContextProvider, provideSettingsProvider));
    // The logging interceptor needs only AppModule, so it can be created without Context.
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(AppModule_ProvideHttpLoggingInterceptorFactory.create(appModuleParam));
    this.provideOkHttpProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpFactory.create(networkModuleParam, provideContextProvider, provideHttpLoggingInterceptorProvider));
    // The main Retrofit. The curated-videos, auth, weather and following API providers all read
    // this one memoized provider, so every one of those APIs is created from the same Retrofit
    // object.
    this.provideOtterRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideOtterRetrofitFactory.create(networkModuleParam, provideContextProvider, provideOkHttpProvider));
    this.provideCuratedVideosApiProvider = DoubleCheck.provider(NetworkModule_ProvideCuratedVideosApiFactory.create(networkModuleParam, provideOtterRetrofitProvider));
    this.provideAuthApiProvider = DoubleCheck.provider(NetworkModule_ProvideAuthApiFactory.create(networkModuleParam, provideOtterRetrofitProvider));
    // The auth manager is assigned above the repositories that need it, so CuratedVideosRepository
    // and FollowingRepository receive a provider that is already set.
    this.otterAuthManagerProvider = DoubleCheck.provider(OtterAuthManager_Factory.create(provideAuthApiProvider, provideContextProvider));
    // Five inputs. A first curatedVideosRepository() call may create Context, Settings,
    // RemoteConfig, the interceptor, OkHttp, the main Retrofit, CuratedVideosApi, AuthApi and
    // OtterAuthManager before the repository itself, each only if no earlier call already made it.
    this.curatedVideosRepositoryProvider = DoubleCheck.provider(CuratedVideosRepository_Factory.create(provideContextProvider, provideCuratedVideosApiProvider, provideSettingsProvider, remoteConfigProvider, otterAuthManagerProvider));
    this.provideWeatherApiProvider = DoubleCheck.provider(NetworkModule_ProvideWeatherApiFactory.create(networkModuleParam, provideOtterRetrofitProvider));
    // WeatherRepository needs only Context and WeatherApi. WelcomeFragment is the only screen
    // given it here.
    this.weatherRepositoryProvider = DoubleCheck.provider(WeatherRepository_Factory.create(provideContextProvider, provideWeatherApiProvider));
    this.provideRoomDatabaseProvider = DoubleCheck.provider(AppModule_ProvideRoomDatabaseFactory.create(appModuleParam, provideContextProvider));
    this.provideFollowingApiProvider = DoubleCheck.provider(NetworkModule_ProvideFollowingApiFactory.create(networkModuleParam, provideOtterRetrofitProvider));
    // OtterPrivacyManager must be assigned before UserManager, which takes it as an input.
    this.otterPrivacyManagerProvider = DoubleCheck.provider(OtterPrivacyManager_Factory.create(provideContextProvider, remoteConfigProvider));
    // The legal links screen's privacy manager (consent refresh and legal links).
    this.privacyManagerProvider = DoubleCheck.provider(new ContextRemoteConfigFactory(provideContextProvider, remoteConfigProvider));
    // UserManager comes after its memoized inputs (the privacy manager, RemoteConfig and Settings)
    // and before FollowingRepository and OtterCookieManager, which consume it.
    this.userManagerProvider = DoubleCheck.provider(UserManager_Factory.create(provideContextProvider, otterPrivacyManagerProvider, remoteConfigProvider, provideSettingsProvider));
    this.provideVEModuleProvider = DoubleCheck.provider(AppModule_ProvideVEModuleFactory.create(appModuleParam, provideContextProvider));
    // Seven inputs, the most of any provider here: database, FollowingApi, UserManager, auth
    // manager, Context, VEModule and Settings. It is therefore assigned after all of them.
    this.followingRepositoryProvider = DoubleCheck.provider(FollowingRepository_Factory.create(provideRoomDatabaseProvider, provideFollowingApiProvider, userManagerProvider, otterAuthManagerProvider, provideContextProvider, provideVEModuleProvider, provideSettingsProvider));
    // Recent topics use their own Retrofit, built from RemoteConfig and the shared OkHttp client
    // rather than from the main Retrofit.
    this.provideRecentTopicsApiRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRecentTopicsApiRetrofitFactory.create(networkModuleParam, remoteConfigProvider, provideOkHttpProvider));
    this.provideRecentTopicsApiProvider = DoubleCheck.provider(NetworkModule_ProvideRecentTopicsApiFactory.create(networkModuleParam, provideRecentTopicsApiRetrofitProvider));
    // RecentTopicsRepository depends only on its API; it has no Context input of its own.
    this.recentTopicsRepositoryProvider = DoubleCheck.provider(RecentTopicsRepository_Factory.create(provideRecentTopicsApiProvider));
    // OtterCookieManager is assigned after UserManager, its second input.
    this.otterCookieManagerProvider = DoubleCheck.provider(OtterCookieManager_Factory.create(provideContextProvider, userManagerProvider));
    this.hardwareProfileManagerProvider = DoubleCheck.provider(HardwareProfileManager_Factory.create(provideContextProvider));
    // NotificationManager comes from AppModule via Context. It is exposed through
    // notificationManager() but not injected into any screen here.
    this.provideNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvideNotificationManagerFactory.create(appModuleParam, provideContextProvider));
    this.screenReaderManagerProvider = DoubleCheck.provider(ScreenReaderManager_Factory.create(provideContextProvider));
    // The webhook Retrofit is built from Context and the shared client, like the main one, but as
    // a separate object. The webhook API therefore never uses the main Retrofit.
    this.provideOtterDebugMessageWebhookRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory.create(networkModuleParam, provideContextProvider, provideOkHttpProvider));
    this.provideOtterDebugMessageWebhookApiProvider = DoubleCheck.provider(NetworkModule_ProvideOtterDebugMessageWebhookApiFactory.create(networkModuleParam, provideOtterDebugMessageWebhookRetrofitProvider));
    // SectionTypeRankingRepository needs Context and Settings. WelcomeFragment and
    // SettingsMenuFragment receive it.
    this.sectionTypeRankingRepositoryProvider = DoubleCheck.provider(SectionTypeRankingRepository_Factory.create(provideContextProvider, provideSettingsProvider));
    // Last provider. OtterVideoPlayer uses the same VEModule instance that the screens receive.
    this.otterVideoPlayerProvider = DoubleCheck.provider(OtterVideoPlayer_Factory.create(provideContextProvider, provideVEModuleProvider));
  }

  /**
   * Only sets the application's dispatching injector; nothing else on the application is filled in
   * here.
   */
  @Override
  public void inject(OtterDroidApplication application) {
    injectOtterDroidApplication(application);
  }

  /**
   * The accessors below all delegate to memoized providers. The first call may create the object
   * and its whole dependency chain; later calls, from any caller or screen, return the same
   * instance.
   */
  @Override
  public RemoteConfig remoteConfig() {
    return remoteConfigProvider.get();
  }

  /**
   * Creates Settings from the memoized Context on first call.
   */
  @Override
  public Settings settings() {
    return provideSettingsProvider.get();
  }

  @Override
  public CuratedVideosRepository curatedVideosRepository() {
    return curatedVideosRepositoryProvider.get();
  }

  @Override
  public WeatherRepository weatherRepository() {
    return weatherRepositoryProvider.get();
  }

  /**
   * Exposed as authManager() but backed by the OtterAuthManager provider, so it returns the same
   * instance the screens receive.
   */
  @Override
  public OtterAuthManager authManager() {
    return otterAuthManagerProvider.get();
  }

  /**
   * A first call here can create the database, FollowingApi, UserManager and everything behind
   * them before the repository.
   */
  @Override
  public FollowingRepository followingRepository() {
    return followingRepositoryProvider.get();
  }

  @Override
  public RecentTopicsRepository recentTopicsRepository() {
    return recentTopicsRepositoryProvider.get();
  }

  @Override
  public UserManager userManager() {
    return userManagerProvider.get();
  }

  /**
   * Creating the cookie manager also creates UserManager, and with it OtterPrivacyManager, if they
   * do not exist yet.
   */
  @Override
  public OtterCookieManager cookieManager() {
    return otterCookieManagerProvider.get();
  }

  @Override
  public HardwareProfileManager hardwareProfileManager() {
    return hardwareProfileManagerProvider.get();
  }

  @Override
  public NotificationManager notificationManager() {
    return provideNotificationManagerProvider.get();
  }

  @Override
  public ScreenReaderManager screenReaderManager() {
    return screenReaderManagerProvider.get();
  }

  /**
   * Returns the webhook API. A first call creates the webhook Retrofit and, if needed, the shared
   * OkHttp client.
   */
  @Override
  public OtterDebugMessageWebhookApi otterDebugMessageWebHookApi() {
    return provideOtterDebugMessageWebhookApiProvider.get();
  }

  /**
   * Returns the OtterPrivacyManager, not the PrivacyManager that LegalSettingsFragment receives.
   */
  @Override
  public OtterPrivacyManager privacyManager() {
    return otterPrivacyManagerProvider.get();
  }

  @Override
  public VEModule veModule() {
    return provideVEModuleProvider.get();
  }

  @Override
  public SectionTypeRankingRepository sectionRankingRepository() {
    // The same repository instance is handed to WelcomeFragment and SettingsMenuFragment.
    return sectionTypeRankingRepositoryProvider.get();
  }

  /**
   * The injector field has to be set here: the application injects itself again while it is
   * still null.
   */
  @CanIgnoreReturnValue
  private OtterDroidApplication injectOtterDroidApplication(OtterDroidApplication instance) {
    // The getter builds a new dispatching injector and map, so the application holds its own.
    // Fragments build their own set when they are injected.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    // inject() ignores the returned instance; returning it only allows chaining.
    return instance;
  }

  /**
   * Non-static so that the subcomponent it creates can read the enclosing component's providers.
   * The private constructor limits creation to the anonymous provider in initialize().
   */
  final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Factory {
    private MainActivitySubcomponentFactory() {
    }

    @Override
    public MainActivitySubcomponent create(MainActivity activity) {
      // A null activity throws NullPointerException before any subcomponent exists.
      Preconditions.checkNotNull(activity);
      // The subcomponent does not keep the activity passed here; the instance that gets filled is
      // the one later given to inject().
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Same pattern as the MainActivity factory: rejects null, then builds a subcomponent that stores
   * nothing.
   */
  final class MoreTopicsActivitySubcomponentFactory implements MoreTopicsActivitySubcomponent.Factory {
    private MoreTopicsActivitySubcomponentFactory() {
    }

    @Override
    public MoreTopicsActivitySubcomponent create(MoreTopicsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MoreTopicsActivitySubcomponentImpl(activity);
    }
  }

  final class WelcomeVideoActivitySubcomponentFactory implements WelcomeVideoActivitySubcomponent.Factory {
    private WelcomeVideoActivitySubcomponentFactory() {
    }

    @Override
    public WelcomeVideoActivitySubcomponent create(WelcomeVideoActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WelcomeVideoActivitySubcomponentImpl(activity);
    }
  }

  /**
   * First of the sixteen fragment factories. Each repeats the null check and returns a
   * subcomponent that keeps no reference to the fragment.
   */
  final class FollowingMenuFragmentSubcomponentFactory implements FollowingMenuFragmentSubcomponent.Factory {
    private FollowingMenuFragmentSubcomponentFactory() {
    }

    @Override
    public FollowingMenuFragmentSubcomponent create(FollowingMenuFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new FollowingMenuFragmentSubcomponentImpl(fragment);
    }
  }

  final class MoreTopicsFragmentSubcomponentFactory implements MoreTopicsFragmentSubcomponent.Factory {
    private MoreTopicsFragmentSubcomponentFactory() {
    }

    @Override
    public MoreTopicsFragmentSubcomponent create(MoreTopicsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MoreTopicsFragmentSubcomponentImpl(fragment);
    }
  }

  final class BaseSettingsDetailFragmentSubcomponentFactory implements BaseSettingsDetailFragmentSubcomponent.Factory {
    private BaseSettingsDetailFragmentSubcomponentFactory() {
    }

    @Override
    public BaseSettingsDetailFragmentSubcomponent create(BaseSettingsDetailFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new BaseSettingsDetailFragmentSubcomponentImpl(fragment);
    }
  }

  final class ProfileSettingsFragmentSubcomponentFactory implements ProfileSettingsFragmentSubcomponent.Factory {
    private ProfileSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public ProfileSettingsFragmentSubcomponent create(ProfileSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ProfileSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class AboutSettingsFragmentSubcomponentFactory implements AboutSettingsFragmentSubcomponent.Factory {
    private AboutSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public AboutSettingsFragmentSubcomponent create(AboutSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AboutSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class SectionReorderSettingsFragmentSubcomponentFactory implements SectionReorderSettingsFragmentSubcomponent.Factory {
    private SectionReorderSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public SectionReorderSettingsFragmentSubcomponent create(SectionReorderSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SectionReorderSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class FeedbackSettingsFragmentSubcomponentFactory implements FeedbackSettingsFragmentSubcomponent.Factory {
    private FeedbackSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public FeedbackSettingsFragmentSubcomponent create(FeedbackSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new FeedbackSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class PrivacyDashboardSettingsFragmentSubcomponentFactory implements PrivacyDashboardSettingsFragmentSubcomponent.Factory {
    private PrivacyDashboardSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public PrivacyDashboardSettingsFragmentSubcomponent create(PrivacyDashboardSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PrivacyDashboardSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class SupportSettingsFragmentSubcomponentFactory implements SupportSettingsFragmentSubcomponent.Factory {
    private SupportSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public SupportSettingsFragmentSubcomponent create(SupportSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SupportSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class LegalSettingsFragmentSubcomponentFactory implements LegalSettingsFragmentSubcomponent.Factory {
    private LegalSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public LegalSettingsFragmentSubcomponent create(LegalSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new LegalSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  final class WelcomeFragmentSubcomponentFactory implements WelcomeFragmentSubcomponent.Factory {
    private WelcomeFragmentSubcomponentFactory() {
    }

    @Override
    public WelcomeFragmentSubcomponent create(WelcomeFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new WelcomeFragmentSubcomponentImpl(fragment);
    }
  }

  final class VideoPlayerFragmentSubcomponentFactory implements VideoPlayerFragmentSubcomponent.Factory {
    private VideoPlayerFragmentSubcomponentFactory() {
    }

    @Override
    public VideoPlayerFragmentSubcomponent create(VideoPlayerFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VideoPlayerFragmentSubcomponentImpl(fragment);
    }
  }

  final class CuratedVideosFragmentSubcomponentFactory implements CuratedVideosFragmentSubcomponent.Factory {
    private CuratedVideosFragmentSubcomponentFactory() {
    }

    @Override
    public CuratedVideosFragmentSubcomponent create(CuratedVideosFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CuratedVideosFragmentSubcomponentImpl(fragment);
    }
  }

  final class VlcSectionsMenuFragmentSubcomponentFactory implements VlcSectionsMenuFragmentSubcomponent.Factory {
    private VlcSectionsMenuFragmentSubcomponentFactory() {
    }

    @Override
    public VlcSectionsMenuFragmentSubcomponent create(VlcSectionsMenuFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VlcSectionsMenuFragmentSubcomponentImpl(fragment);
    }
  }

  final class SettingsMenuFragmentSubcomponentFactory implements SettingsMenuFragmentSubcomponent.Factory {
    private SettingsMenuFragmentSubcomponentFactory() {
    }

    @Override
    public SettingsMenuFragmentSubcomponent create(SettingsMenuFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SettingsMenuFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Last factory. Its map key is DoNotSellDashboardSettingsFragment, which receives the same base
   * privacy-dashboard members as PrivacyDashboardSettingsFragment.
   */
  final class DoNotSellDashboardSettingsFragmentSubcomponentFactory implements DoNotSellDashboardSettingsFragmentSubcomponent.Factory {
    private DoNotSellDashboardSettingsFragmentSubcomponentFactory() {
    }

    @Override
    public DoNotSellDashboardSettingsFragmentSubcomponent create(DoNotSellDashboardSettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new DoNotSellDashboardSettingsFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Holds no fields. Each inject call reads the enclosing component's providers, so every
   * MainActivity gets the same memoized objects.
   */
  final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity activity) {
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
      // Eight members set in a row. Each get() may create its object on first use, so injecting
      // the first activity can set off most of the graph, including the main Retrofit and OkHttp
      // behind the auth manager. No dispatching injector is assigned to this activity here.
      MainActivity_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      MainActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      MainActivity_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      MainActivity_MembersInjector.injectAuthManager(instance, otterAuthManagerProvider.get());
      MainActivity_MembersInjector.injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
      MainActivity_MembersInjector.injectCookieManager(instance, otterCookieManagerProvider.get());
      MainActivity_MembersInjector.injectPrivacyManager(instance, otterPrivacyManagerProvider.get());
      MainActivity_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      return instance;
    }
  }

  final class MoreTopicsActivitySubcomponentImpl implements MoreTopicsActivitySubcomponent {
    private MoreTopicsActivitySubcomponentImpl(MoreTopicsActivity activity) {
    }

    @Override
    public void inject(MoreTopicsActivity activity) {
      injectMoreTopicsActivity(activity);
    }

    @CanIgnoreReturnValue
    private MoreTopicsActivity injectMoreTopicsActivity(MoreTopicsActivity instance) {
      // Only UserManager is set.
      MoreTopicsActivity_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      return instance;
    }
  }

  final class WelcomeVideoActivitySubcomponentImpl implements WelcomeVideoActivitySubcomponent {
    private WelcomeVideoActivitySubcomponentImpl(WelcomeVideoActivity activity) {
    }

    @Override
    public void inject(WelcomeVideoActivity activity) {
      injectWelcomeVideoActivity(activity);
    }

    @CanIgnoreReturnValue
    private WelcomeVideoActivity injectWelcomeVideoActivity(WelcomeVideoActivity instance) {
      // The activity receives its own newly built dispatching injector before its RemoteConfig.
      DaggerActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      WelcomeVideoActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      return instance;
    }
  }

  final class FollowingMenuFragmentSubcomponentImpl implements FollowingMenuFragmentSubcomponent {
    private FollowingMenuFragmentSubcomponentImpl(FollowingMenuFragment fragment) {
    }

    @Override
    public void inject(FollowingMenuFragment fragment) {
      injectFollowingMenuFragment(fragment);
    }

    @CanIgnoreReturnValue
    private FollowingMenuFragment injectFollowingMenuFragment(FollowingMenuFragment instance) {
      // Like every fragment here that gets a dispatching injector, this one receives a freshly
      // built one before its own members.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // FollowingRepository, UserManager and VEModule are the same instances that
      // MoreTopicsFragment and VideoPlayerFragment receive.
      FollowingMenuFragment_MembersInjector.injectFollowingRepo(instance, followingRepositoryProvider.get());
      FollowingMenuFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      FollowingMenuFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      return instance;
    }
  }

  final class MoreTopicsFragmentSubcomponentImpl implements MoreTopicsFragmentSubcomponent {
    private MoreTopicsFragmentSubcomponentImpl(MoreTopicsFragment fragment) {
    }

    @Override
    public void inject(MoreTopicsFragment fragment) {
      injectMoreTopicsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private MoreTopicsFragment injectMoreTopicsFragment(MoreTopicsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      MoreTopicsFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      MoreTopicsFragment_MembersInjector.injectFollowingRepo(instance, followingRepositoryProvider.get());
      MoreTopicsFragment_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      MoreTopicsFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      return instance;
    }
  }

  final class BaseSettingsDetailFragmentSubcomponentImpl implements BaseSettingsDetailFragmentSubcomponent {
    private BaseSettingsDetailFragmentSubcomponentImpl(BaseSettingsDetailFragment fragment) {
    }

    @Override
    public void inject(BaseSettingsDetailFragment fragment) {
      injectBaseSettingsDetailFragment(fragment);
    }

    @CanIgnoreReturnValue
    private BaseSettingsDetailFragment injectBaseSettingsDetailFragment(BaseSettingsDetailFragment instance) {
      // Only the dispatching injector is set. This map entry serves a fragment whose runtime class
      // is BaseSettingsDetailFragment itself; each other registered fragment class has its own
      // entry.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  final class ProfileSettingsFragmentSubcomponentImpl implements ProfileSettingsFragmentSubcomponent {
    private ProfileSettingsFragmentSubcomponentImpl(ProfileSettingsFragment fragment) {
    }

    @Override
    public void inject(ProfileSettingsFragment fragment) {
      injectProfileSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private ProfileSettingsFragment injectProfileSettingsFragment(ProfileSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // UserManager is the only member set beyond the injector.
      ProfileSettingsFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      return instance;
    }
  }

  final class AboutSettingsFragmentSubcomponentImpl implements AboutSettingsFragmentSubcomponent {
    private AboutSettingsFragmentSubcomponentImpl(AboutSettingsFragment fragment) {
    }

    @Override
    public void inject(AboutSettingsFragment fragment) {
      injectAboutSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private AboutSettingsFragment injectAboutSettingsFragment(AboutSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // Auth manager and Settings, the same instances MainActivity holds.
      AboutSettingsFragment_MembersInjector.injectAuthManager(instance, otterAuthManagerProvider.get());
      AboutSettingsFragment_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      return instance;
    }
  }

  final class SectionReorderSettingsFragmentSubcomponentImpl implements SectionReorderSettingsFragmentSubcomponent {
    private SectionReorderSettingsFragmentSubcomponentImpl(SectionReorderSettingsFragment fragment) {
    }

    @Override
    public void inject(SectionReorderSettingsFragment fragment) {
      injectSectionReorderSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private SectionReorderSettingsFragment injectSectionReorderSettingsFragment(
        SectionReorderSettingsFragment instance) {
      // Injector only, like the feedback and support fragments.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  final class FeedbackSettingsFragmentSubcomponentImpl implements FeedbackSettingsFragmentSubcomponent {
    private FeedbackSettingsFragmentSubcomponentImpl(FeedbackSettingsFragment fragment) {
    }

    @Override
    public void inject(FeedbackSettingsFragment fragment) {
      injectFeedbackSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private FeedbackSettingsFragment injectFeedbackSettingsFragment(FeedbackSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  final class PrivacyDashboardSettingsFragmentSubcomponentImpl implements PrivacyDashboardSettingsFragmentSubcomponent {
    private PrivacyDashboardSettingsFragmentSubcomponentImpl(PrivacyDashboardSettingsFragment fragment) {
    }

    @Override
    public void inject(PrivacyDashboardSettingsFragment fragment) {
      injectPrivacyDashboardSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private PrivacyDashboardSettingsFragment injectPrivacyDashboardSettingsFragment(
        PrivacyDashboardSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // Privacy manager and RemoteConfig go through the base privacy-dashboard injector. The Do
      // Not Sell dashboard makes the same two calls, so both fragments get identical instances.
      BasePrivacyDashboardFragment_MembersInjector.injectPrivacyManager(instance, otterPrivacyManagerProvider.get());
      BasePrivacyDashboardFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      return instance;
    }
  }

  final class SupportSettingsFragmentSubcomponentImpl implements SupportSettingsFragmentSubcomponent {
    private SupportSettingsFragmentSubcomponentImpl(SupportSettingsFragment fragment) {
    }

    @Override
    public void inject(SupportSettingsFragment fragment) {
      injectSupportSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private SupportSettingsFragment injectSupportSettingsFragment(SupportSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  final class LegalSettingsFragmentSubcomponentImpl implements LegalSettingsFragmentSubcomponent {
    private LegalSettingsFragmentSubcomponentImpl(LegalSettingsFragment fragment) {
    }

    @Override
    public void inject(LegalSettingsFragment fragment) {
      injectLegalSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private LegalSettingsFragment injectLegalSettingsFragment(LegalSettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // The qualified outer reference reads the same field the unqualified names elsewhere do.
      // This is the PrivacyManager built by ContextRemoteConfigFactory, not OtterPrivacyManager.
      LegalSettingsFragment_MembersInjector.injectPrivacyManager(instance, DaggerAppComponent.this.privacyManagerProvider.get());
      return instance;
    }
  }

  final class WelcomeFragmentSubcomponentImpl implements WelcomeFragmentSubcomponent {
    private WelcomeFragmentSubcomponentImpl(WelcomeFragment fragment) {
    }

    @Override
    public void inject(WelcomeFragment fragment) {
      injectWelcomeFragment(fragment);
    }

    @CanIgnoreReturnValue
    private WelcomeFragment injectWelcomeFragment(WelcomeFragment instance) {
      // Eleven members follow the injector, the largest set here. If nothing has been created yet,
      // this one call can create most memoized objects, including the following repository, its
      // database and the video player.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      WelcomeFragment_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      WelcomeFragment_MembersInjector.injectAuthManager(instance, otterAuthManagerProvider.get());
      WelcomeFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      WelcomeFragment_MembersInjector.injectWeatherRepository(instance, weatherRepositoryProvider.get());
      // The Context set here is the memoized application Context from AppModule, not the
      // fragment's own context.
      WelcomeFragment_MembersInjector.injectAppContext(instance, provideContextProvider.get());
      WelcomeFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      WelcomeFragment_MembersInjector.injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
      WelcomeFragment_MembersInjector.injectCookieManager(instance, otterCookieManagerProvider.get());
      WelcomeFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      WelcomeFragment_MembersInjector.injectFollowingRepo(instance, followingRepositoryProvider.get());
      // The ranking repository is the last member set; it shares its Settings with every other
      // screen that takes Settings.
      WelcomeFragment_MembersInjector.injectSectionTypeRankRepo(instance, sectionTypeRankingRepositoryProvider.get());
      return instance;
    }
  }

  final class VideoPlayerFragmentSubcomponentImpl implements VideoPlayerFragmentSubcomponent {
    private VideoPlayerFragmentSubcomponentImpl(VideoPlayerFragment fragment) {
    }

    @Override
    public void inject(VideoPlayerFragment fragment) {
      injectVideoPlayerFragment(fragment);
    }

    @CanIgnoreReturnValue
    private VideoPlayerFragment injectVideoPlayerFragment(VideoPlayerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      // The video player set here is the same object MainActivity and CuratedVideosFragment hold,
      // so they all work with one player object.
      VideoPlayerFragment_MembersInjector.injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
      VideoPlayerFragment_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      VideoPlayerFragment_MembersInjector.injectFollowingRepository(instance, followingRepositoryProvider.get());
      VideoPlayerFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      VideoPlayerFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      VideoPlayerFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      return instance;
    }
  }

  final class CuratedVideosFragmentSubcomponentImpl implements CuratedVideosFragmentSubcomponent {
    private CuratedVideosFragmentSubcomponentImpl(CuratedVideosFragment fragment) {
    }

    @Override
    public void inject(CuratedVideosFragment fragment) {
      injectCuratedVideosFragment(fragment);
    }

    @CanIgnoreReturnValue
    private CuratedVideosFragment injectCuratedVideosFragment(CuratedVideosFragment instance) {
      // Four members and no dispatching injector call, unlike most fragments here.
      CuratedVideosFragment_MembersInjector.injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
      CuratedVideosFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      CuratedVideosFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      CuratedVideosFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      return instance;
    }
  }

  final class VlcSectionsMenuFragmentSubcomponentImpl implements VlcSectionsMenuFragmentSubcomponent {
    private VlcSectionsMenuFragmentSubcomponentImpl(VlcSectionsMenuFragment fragment) {
    }

    @Override
    public void inject(VlcSectionsMenuFragment fragment) {
      injectVlcSectionsMenuFragment(fragment);
    }

    @CanIgnoreReturnValue
    private VlcSectionsMenuFragment injectVlcSectionsMenuFragment(VlcSectionsMenuFragment instance) {
      // Like CuratedVideosFragment, no dispatching injector is set; only the player, UserManager
      // and VEModule.
      VlcSectionsMenuFragment_MembersInjector.injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
      VlcSectionsMenuFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      VlcSectionsMenuFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      return instance;
    }
  }

  final class SettingsMenuFragmentSubcomponentImpl implements SettingsMenuFragmentSubcomponent {
    private SettingsMenuFragmentSubcomponentImpl(SettingsMenuFragment fragment) {
    }

    @Override
    public void inject(SettingsMenuFragment fragment) {
      injectSettingsMenuFragment(fragment);
    }

    @CanIgnoreReturnValue
    private SettingsMenuFragment injectSettingsMenuFragment(SettingsMenuFragment instance) {
      // Six members follow the injector. The privacy manager set here is OtterPrivacyManager.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      SettingsMenuFragment_MembersInjector.injectSettings(instance, provideSettingsProvider.get());
      SettingsMenuFragment_MembersInjector.injectUserManager(instance, userManagerProvider.get());
      SettingsMenuFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      SettingsMenuFragment_MembersInjector.injectPrivacyManager(instance, otterPrivacyManagerProvider.get());
      SettingsMenuFragment_MembersInjector.injectVeModule(instance, provideVEModuleProvider.get());
      SettingsMenuFragment_MembersInjector.injectSectionTypeRankRepo(instance, sectionTypeRankingRepositoryProvider.get());
      return instance;
    }
  }

  final class DoNotSellDashboardSettingsFragmentSubcomponentImpl implements DoNotSellDashboardSettingsFragmentSubcomponent {
    private DoNotSellDashboardSettingsFragmentSubcomponentImpl(
        DoNotSellDashboardSettingsFragment fragment) {
    }

    @Override
    public void inject(DoNotSellDashboardSettingsFragment fragment) {
      injectDoNotSellDashboardSettingsFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DoNotSellDashboardSettingsFragment injectDoNotSellDashboardSettingsFragment(
        DoNotSellDashboardSettingsFragment instance) {
      // Matches the privacy dashboard injection step for step, through the same base injector.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      BasePrivacyDashboardFragment_MembersInjector.injectPrivacyManager(instance, otterPrivacyManagerProvider.get());
      BasePrivacyDashboardFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      return instance;
    }
  }

  /**
   * Collects the one required input; build() supplies the two modules itself.
   */
  static final class Builder implements AppComponent.Builder {
    private OtterDroidApplication application;

    private Builder() {
    }

    @Override
    public Builder application(OtterDroidApplication application) {
      // Null is rejected at once with NullPointerException. Calling this again replaces the stored
      // application.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // If application() was never called, this throws IllegalStateException naming
      // OtterDroidApplication before any module is created.
      Preconditions.checkBuilderRequirement(application, OtterDroidApplication.class);
      // Each build() creates new modules and a new component, so two builds give two separate sets
      // of memoized objects.
      return new DaggerAppComponent(new AppModule(), new NetworkModule(), application);
    }
  }
}
