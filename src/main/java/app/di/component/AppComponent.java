/*
 * Builds the app's object graph by hand and hands its parts to activities, fragments and the
 * application. The constructor creates one provider object per dependency in a fixed order, and
 * each is given the fields assigned before it. For every class that can be injected there is a
 * factory and members-injector pair: the factory's a(Object) casts the instance and returns a new
 * injector, and that injector's a(Object) fills the instance's fields by calling get() on the
 * component's fields. activityInjectorMap keys the factory providers by class, and
 * createActivityInjector and injectApplication wrap that map in Dagger's
 * DispatchingAndroidInjector. Public getters return single dependencies to code that is not
 * field-injected.
 */
package app.di.component;

import android.app.NotificationManager;
import android.content.Context;

import app.api.AuthApi;
import app.api.FollowingApi;
import app.api.RecentTopicsApi;
import app.api.VideoApi;
import app.api.WeatherApi;
import app.config.AppSettings;
import app.config.RemoteConfigProvider;
import app.config.di.ContextRemoteConfigFactory;
import app.config.di.PrivacyManager;
import app.curated.rx.SettingsMenuFragment;
import app.di.FollowingRepository;
import app.di.TopicsRepositoryProvider;
import app.di.module.AppModule;
import app.di.module.ApplicationContextProvider;
import app.di.module.AuthApiProvider;
import app.di.module.ConfigApiProvider;
import app.di.module.ConfigStoreProvider;
import app.di.module.CuratedVideosApiProvider;
import app.di.module.FollowingApiProvider;
import app.di.module.HttpLoggingInterceptorProvider;
import app.di.module.NetworkModule;
import app.di.module.NotificationManagerProvider;
import app.di.module.OkHttpClientProvider;
import app.di.module.OtterDatabaseProvider;
import app.di.module.OtterRetrofitProvider;
import app.di.module.RecentTopicsApiProvider;
import app.di.module.RecentTopicsRetrofitProvider;
import app.di.module.RetrofitWeatherApiFactory;
import app.di.module.SlackRetrofitProvider;
import app.di.module.VEModuleProvider;
import app.player.OtterVideoPlayerFactory;
import app.repository.ApiHolder;
import app.repository.CuratedVideoRepo;
import app.repository.HandlerServiceFactory;
import app.repository.ModuleRepo;
import app.repository.SectionRankingRepo;
import app.repository.ServiceBundleFactory;
import app.repository.WrapperServiceFactory;
import app.ui.settings.detail.AboutSettingsFragment;
import app.ui.settings.detail.DoNotSellSettingsFragment;
import app.ui.settings.detail.FeedbackSettingsFragment;
import app.ui.settings.detail.PrivacyDashboardSettingsFragment;
import app.ui.settings.detail.SectionReorderSettingsFragment;
import app.ui.settings.detail.SupportSettingsFragment;
import app.user.di.AccessibilityState;
import app.user.di.CookieManager2;
import app.user.di.HardwareProfileManagerFactory;
import app.user.di.OtterAuthManagerFactory;
import app.user.di.UserManagerFactory;
import app.user.di.UserManagerWithConfigFactory;

import com.google.common.collect.ImmutableMap;
import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.OtterDroidApplication;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.db.OtterDatabase;
import com.yahoo.otterdroid.following.FollowingMenuFragment;
import com.yahoo.otterdroid.following.MoreTopicsActivity;
import com.yahoo.otterdroid.following.MoreTopicsFragment;
import com.yahoo.otterdroid.ui.activity.MainActivity;
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity;
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment;
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment;
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment;
import com.yahoo.otterdroid.ui.fragment.videoplayer.VlcSectionsMenuFragment;
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment;
import com.yahoo.otterdroid.util.HardwareProfileManager;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.android.DispatchingAndroidInjector;

import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Implements ApplicationComponent. The public n.a.a fields are the component's shared state, and
 * every inner injector reads them through AppComponent.this, so the inner classes are non-static
 * and can only exist alongside a constructed component.
 */
public final class AppComponent implements ApplicationComponent {
  /**
   * Every factory below follows this shape, differing only in the target class and in the injector
   * it returns.
   */
  public final class MainActivityInjectorFactory implements l.b.a.a_2 {
    public MainActivityInjectorFactory(DialogFactory dialogFactory) {
    }

    /**
     * Casts the Object to MainActivity before building the injector, so an instance of any other
     * class fails here with ClassCastException before any field is touched.
     */
    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.MainActivityMembersInjector((MainActivity) instance);
    }
  }

  /**
   * Its constructor body is empty, so the instance that gets injected is the one passed to
   * a(Object), not the one given at construction.
   */
  public final class MainActivityMembersInjector implements l.b.a {
    public MainActivityMembersInjector(MainActivity instance) {
    }

    /**
     * The interface method takes Object, so a second cast is needed here before the typed
     * injectMembers can run.
     */
    @Override
    public void a(Object instance) {
      injectMembers((MainActivity) instance);
    }

    /**
     * Sets eight fields, each by calling get() on a component field at the moment of injection. No
     * androidInjector is set for MainActivity, unlike most fragment injectors here.
     */
    private void injectMembers(MainActivity instance) {
      // settings is typed AppSettings and comes from deviceHelper, which ConfigStoreProvider
      // builds from appModuleArg and context.
      instance.settings = AppComponent.this.deviceHelper.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
      instance.userManager = AppComponent.this.userManager.get();
      instance.authManager = AppComponent.this.authManager.get();
      // otterVideoPlayer comes from videoPlayerProvider, the last field the constructor wires,
      // built from context and veModule.
      instance.otterVideoPlayer = AppComponent.this.videoPlayerProvider.get();
      // cookieManager is a CookieManager2 taken from profileProvider, which is built from context
      // and userManager.
      instance.cookieManager = AppComponent.this.profileProvider.get();
      // privacyManager comes from privacyManagerProvider, wired from context and remoteConfig.
      instance.privacyManager = AppComponent.this.privacyManagerProvider.get();
      instance.veModule = AppComponent.this.veModule.get();
    }
  }

  public final class MoreTopicsActivityInjectorFactory implements l.b.a.a_2 {
    public MoreTopicsActivityInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.MoreTopicsActivityMembersInjector((MoreTopicsActivity) instance);
    }
  }

  public final class MoreTopicsActivityMembersInjector implements l.b.a {
    public MoreTopicsActivityMembersInjector(MoreTopicsActivity instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((MoreTopicsActivity) instance);
    }

    /**
     * userManager is the only field MoreTopicsActivity receives.
     */
    private void injectMembers(MoreTopicsActivity instance) {
      instance.userManager = AppComponent.this.userManager.get();
    }
  }

  public final class WelcomeVideoActivityInjectorFactory implements l.b.a.a_2 {
    public WelcomeVideoActivityInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.WelcomeVideoActivityMembersInjector((WelcomeVideoActivity) instance);
    }
  }

  public final class WelcomeVideoActivityMembersInjector implements l.b.a {
    public WelcomeVideoActivityMembersInjector(WelcomeVideoActivity instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((WelcomeVideoActivity) instance);
    }

    private void injectMembers(WelcomeVideoActivity instance) {
      // The injector is built but not kept.
      AppComponent.createActivityInjector(AppComponent.this);
      // remoteConfig is the only field stored on WelcomeVideoActivity.
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
    }
  }

  /**
   * Serves FollowingMenuFragment, keyed in activityInjectorMap through
   * followingMenuFragmentInjectorProvider.
   */
  public final class FollowingMenuInjectorFactory implements l.b.a.a_2 {
    public FollowingMenuInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.FollowingMenuMembersInjector((FollowingMenuFragment) instance);
    }
  }

  public final class FollowingMenuMembersInjector implements l.b.a {
    public FollowingMenuMembersInjector(FollowingMenuFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((FollowingMenuFragment) instance);
    }

    /**
     * Gives the fragment its own dispatching injector, plus the following repository, user manager
     * and veModule.
     */
    private void injectMembers(FollowingMenuFragment instance) {
      // Each injection builds a fresh map and a new DispatchingAndroidInjector, so every
      // FollowingMenuFragment holds its own injector over the same 19 class keys.
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      // followingRepo is read from followingRepositoryProvider, which the constructor wires from
      // seven earlier fields.
      instance.followingRepo = AppComponent.this.followingRepositoryProvider.get();
      instance.userManager = AppComponent.this.userManager.get();
      instance.veModule = AppComponent.this.veModule.get();
    }
  }

  public final class MoreTopicsFragmentInjectorFactory implements l.b.a.a_2 {
    public MoreTopicsFragmentInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.MoreTopicsFragmentMembersInjector((MoreTopicsFragment) instance);
    }
  }

  public final class MoreTopicsFragmentMembersInjector implements l.b.a {
    public MoreTopicsFragmentMembersInjector(MoreTopicsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((MoreTopicsFragment) instance);
    }

    /**
     * Sets five fields, the same set as FollowingMenuFragment plus settings.
     */
    private void injectMembers(MoreTopicsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.userManager = AppComponent.this.userManager.get();
      instance.followingRepo = AppComponent.this.followingRepositoryProvider.get();
      // settings is the AppSettings from deviceHelper, the same source MainActivity uses.
      instance.settings = AppComponent.this.deviceHelper.get();
      instance.veModule = AppComponent.this.veModule.get();
    }
  }

  public final class BaseSettingsInjectorFactory implements l.b.a.a_2 {
    public BaseSettingsInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.BaseSettingsMembersInjector((BaseSettingsDetailFragment) instance);
    }
  }

  public final class BaseSettingsMembersInjector implements l.b.a {
    public BaseSettingsMembersInjector(BaseSettingsDetailFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((BaseSettingsDetailFragment) instance);
    }

    /**
     * BaseSettingsDetailFragment receives only the dispatching injector and no other dependency.
     */
    private void injectMembers(BaseSettingsDetailFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
    }
  }

  public final class ProfileSettingsInjectorFactory implements l.b.a.a_2 {
    public ProfileSettingsInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.ProfileSettingsMembersInjector((ProfileSettingsFragment) instance);
    }
  }

  public final class ProfileSettingsMembersInjector implements l.b.a {
    public ProfileSettingsMembersInjector(ProfileSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((ProfileSettingsFragment) instance);
    }

    /**
     * Sets the dispatching injector and userManager.
     */
    private void injectMembers(ProfileSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.userManager = AppComponent.this.userManager.get();
    }
  }

  /**
   * Serves AboutSettingsFragment. In activityInjectorMap that class maps to
   * settingsItemInjectorProvider, the field the constructor fills with an
   * AccountInjectorFactoryProvider.
   */
  public final class AccountInjectorFactory implements l.b.a.a_2 {
    public AccountInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.AccountMembersInjector((AboutSettingsFragment) instance);
    }
  }

  public final class AccountMembersInjector implements l.b.a {
    public AccountMembersInjector(AboutSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((AboutSettingsFragment) instance);
    }

    /**
     * AboutSettingsFragment stores androidInjector and authManager.
     */
    private void injectMembers(AboutSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      // authManager comes from the field built by OtterAuthManagerFactory from authApiProvider and
      // context.
      instance.authManager = AppComponent.this.authManager.get();
      AppSettings deviceHelper = AppComponent.this.deviceHelper.get();
    }
  }

  /**
   * Serves SectionReorderSettingsFragment, which activityInjectorMap reaches through
   * settingsHeaderInjectorProvider, holding a SettingsCategoryInjectorFactoryProvider.
   */
  public final class SettingsCategoryInjectorFactory implements l.b.a.a_2 {
    public SettingsCategoryInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.SettingsCategoryMembersInjector((SectionReorderSettingsFragment) instance);
    }
  }

  public final class SettingsCategoryMembersInjector implements l.b.a {
    public SettingsCategoryMembersInjector(SectionReorderSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((SectionReorderSettingsFragment) instance);
    }

    /**
     * Only the dispatching injector is stored on SectionReorderSettingsFragment.
     */
    private void injectMembers(SectionReorderSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
    }
  }

  /**
   * Serves FeedbackSettingsFragment, reached in activityInjectorMap through
   * settingsDetailInjectorProvider, holding a SettingsItemInjectorFactoryProvider.
   */
  public final class SettingsItemInjectorFactory implements l.b.a.a_2 {
    public SettingsItemInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.SettingsItemMembersInjector((FeedbackSettingsFragment) instance);
    }
  }

  public final class SettingsItemMembersInjector implements l.b.a {
    public SettingsItemMembersInjector(FeedbackSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((FeedbackSettingsFragment) instance);
    }

    /**
     * FeedbackSettingsFragment also receives only its dispatching injector.
     */
    private void injectMembers(FeedbackSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
    }
  }

  /**
   * Serves PrivacyDashboardSettingsFragment, reached through settingsCategoryInjectorProvider,
   * holding a SettingsHeaderInjectorFactoryProvider.
   */
  public final class SettingsHeaderInjectorFactory implements l.b.a.a_2 {
    public SettingsHeaderInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.SettingsHeaderMembersInjector((PrivacyDashboardSettingsFragment) instance);
    }
  }

  public final class SettingsHeaderMembersInjector implements l.b.a {
    public SettingsHeaderMembersInjector(PrivacyDashboardSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((PrivacyDashboardSettingsFragment) instance);
    }

    /**
     * Stores the dispatching injector, privacyManager and remoteConfig. The same three are set on
     * DoNotSellSettingsFragment.
     */
    private void injectMembers(PrivacyDashboardSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.privacyManager = AppComponent.this.privacyManagerProvider.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
    }
  }

  /**
   * Serves SupportSettingsFragment, reached through settingsSectionInjectorProvider, holding a
   * ProfileDetailInjectorFactoryProvider.
   */
  public final class ProfileDetailInjectorFactory implements l.b.a.a_2 {
    public ProfileDetailInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.ProfileDetailMembersInjector((SupportSettingsFragment) instance);
    }
  }

  public final class ProfileDetailMembersInjector implements l.b.a {
    public ProfileDetailMembersInjector(SupportSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((SupportSettingsFragment) instance);
    }

    /**
     * SupportSettingsFragment receives only its dispatching injector.
     */
    private void injectMembers(SupportSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
    }
  }

  public final class LegalSettingsInjectorFactory implements l.b.a.a_2 {
    public LegalSettingsInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.LegalSettingsMembersInjector((LegalSettingsFragment) instance);
    }
  }

  public final class LegalSettingsMembersInjector implements l.b.a {
    public LegalSettingsMembersInjector(LegalSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((LegalSettingsFragment) instance);
    }

    /**
     * LegalSettingsFragment gets its dispatching injector and privacyManager, but no remoteConfig.
     */
    private void injectMembers(LegalSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.privacyManager = AppComponent.this.privacyManagerProvider.get();
    }
  }

  public final class WelcomeInjectorFactory implements l.b.a.a_2 {
    public WelcomeInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.WelcomeMembersInjector((WelcomeFragment) instance);
    }
  }

  public final class WelcomeMembersInjector implements l.b.a {
    public WelcomeMembersInjector(WelcomeFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((WelcomeFragment) instance);
    }

    /**
     * WelcomeFragment receives twelve fields, the most of any class here, so changes to the
     * component's fields most often affect this method.
     */
    private void injectMembers(WelcomeFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.settings = AppComponent.this.deviceHelper.get();
      instance.authManager = AppComponent.this.authManager.get();
      instance.userManager = AppComponent.this.userManager.get();
      // contentRepo is the ModuleRepo from moduleRepoProvider, built by WrapperServiceFactory from
      // context and weatherApiProvider.
      instance.contentRepo = AppComponent.this.moduleRepoProvider.get();
      // appContext is the Context that ApplicationContextProvider derived from appModuleArg and
      // the application field.
      instance.appContext = AppComponent.this.context.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
      instance.otterVideoPlayer = AppComponent.this.videoPlayerProvider.get();
      instance.cookieManager = AppComponent.this.profileProvider.get();
      instance.veModule = AppComponent.this.veModule.get();
      instance.followingRepo = AppComponent.this.followingRepositoryProvider.get();
      // sectionTypeRankRepo is the SectionRankingRepo from settingsManagerProvider, built from
      // context and deviceHelper.
      instance.sectionTypeRankRepo = AppComponent.this.settingsManagerProvider.get();
    }
  }

  public final class VideoPlayerInjectorFactory implements l.b.a.a_2 {
    public VideoPlayerInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.VideoPlayerMembersInjector((VideoPlayerFragment) instance);
    }
  }

  public final class VideoPlayerMembersInjector implements l.b.a {
    public VideoPlayerMembersInjector(VideoPlayerFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((VideoPlayerFragment) instance);
    }

    /**
     * Sets seven fields. Here the repository field is named followingRepository, while the other
     * classes use followingRepo.
     */
    private void injectMembers(VideoPlayerFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.otterVideoPlayer = AppComponent.this.videoPlayerProvider.get();
      instance.settings = AppComponent.this.deviceHelper.get();
      instance.followingRepository = AppComponent.this.followingRepositoryProvider.get();
      instance.userManager = AppComponent.this.userManager.get();
      instance.veModule = AppComponent.this.veModule.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
    }
  }

  public final class CuratedVideosInjectorFactory implements l.b.a.a_2 {
    public CuratedVideosInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.CuratedVideosMembersInjector((CuratedVideosFragment) instance);
    }
  }

  public final class CuratedVideosMembersInjector implements l.b.a {
    public CuratedVideosMembersInjector(CuratedVideosFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((CuratedVideosFragment) instance);
    }

    /**
     * CuratedVideosFragment gets no androidInjector. Its four fields are the video player,
     * remoteConfig, userManager and veModule.
     */
    private void injectMembers(CuratedVideosFragment instance) {
      instance.otterVideoPlayer = AppComponent.this.videoPlayerProvider.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
      instance.userManager = AppComponent.this.userManager.get();
      instance.veModule = AppComponent.this.veModule.get();
    }
  }

  public final class VlcSectionsMenuInjectorFactory implements l.b.a.a_2 {
    public VlcSectionsMenuInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.VlcSectionsMenuMembersInjector((VlcSectionsMenuFragment) instance);
    }
  }

  public final class VlcSectionsMenuMembersInjector implements l.b.a {
    public VlcSectionsMenuMembersInjector(VlcSectionsMenuFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((VlcSectionsMenuFragment) instance);
    }

    /**
     * VlcSectionsMenuFragment also gets no androidInjector, only the player, userManager and
     * veModule.
     */
    private void injectMembers(VlcSectionsMenuFragment instance) {
      instance.otterVideoPlayer = AppComponent.this.videoPlayerProvider.get();
      instance.userManager = AppComponent.this.userManager.get();
      instance.veModule = AppComponent.this.veModule.get();
    }
  }

  /**
   * Serves SettingsMenuFragment, which activityInjectorMap keys to
   * videoSectionsFragmentInjectorProvider.
   */
  public final class VideoSectionsFragmentInjectorFactory implements l.b.a.a_2 {
    public VideoSectionsFragmentInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.VideoSectionsFragmentMembersInjector((SettingsMenuFragment) instance);
    }
  }

  public final class VideoSectionsFragmentMembersInjector implements l.b.a {
    public VideoSectionsFragmentMembersInjector(SettingsMenuFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((SettingsMenuFragment) instance);
    }

    private void injectMembers(SettingsMenuFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.settings = AppComponent.this.deviceHelper.get();
      UserManager userManager = AppComponent.this.userManager.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
      instance.privacyManager = AppComponent.this.privacyManagerProvider.get();
      instance.veModule = AppComponent.this.veModule.get();
      // sectionTypeRankRepo comes from the same settingsManagerProvider that WelcomeFragment
      // reads.
      instance.sectionTypeRankRepo = AppComponent.this.settingsManagerProvider.get();
    }
  }

  /**
   * Serves DoNotSellSettingsFragment, reached through profileDetailInjectorProvider, which holds a
   * FollowingFragmentInjectorFactoryProvider.
   */
  public final class FollowingFragmentInjectorFactory implements l.b.a.a_2 {
    public FollowingFragmentInjectorFactory(DialogFactory dialogFactory) {
    }

    @Override
    public l.b.a a(Object instance) {
      return new AppComponent.FollowingFragmentMembersInjector((DoNotSellSettingsFragment) instance);
    }
  }

  public final class FollowingFragmentMembersInjector implements l.b.a {
    public FollowingFragmentMembersInjector(DoNotSellSettingsFragment instance) {
    }

    @Override
    public void a(Object instance) {
      injectMembers((DoNotSellSettingsFragment) instance);
    }

    private void injectMembers(DoNotSellSettingsFragment instance) {
      instance.androidInjector = AppComponent.createActivityInjector(AppComponent.this);
      instance.privacyManager = AppComponent.this.privacyManagerProvider.get();
      instance.remoteConfig = AppComponent.this.remoteConfig.get();
    }
  }

  /**
   * This field and the eighteen that follow each hold the provider that activityInjectorMap
   * returns for one class. They are typed n.a.a<Object>, so the map builder casts them raw.
   */
  public n.a.a<Object> mainActivityInjectorProvider;

  public n.a.a<Object> moreTopicsActivityInjectorProvider;

  public n.a.a<Object> welcomeVideoActivityInjectorProvider;

  public n.a.a<Object> followingMenuFragmentInjectorProvider;

  public n.a.a<Object> moreTopicsFragmentInjectorProvider;

  public n.a.a<Object> baseSettingsFragmentInjectorProvider;

  public n.a.a<Object> profileSettingsFragmentInjectorProvider;

  /**
   * Provider keyed to AboutSettingsFragment in activityInjectorMap.
   */
  public n.a.a<Object> settingsItemInjectorProvider;

  /**
   * Provider keyed to SectionReorderSettingsFragment.
   */
  public n.a.a<Object> settingsHeaderInjectorProvider;

  /**
   * Provider keyed to FeedbackSettingsFragment.
   */
  public n.a.a<Object> settingsDetailInjectorProvider;

  /**
   * Provider keyed to PrivacyDashboardSettingsFragment.
   */
  public n.a.a<Object> settingsCategoryInjectorProvider;

  /**
   * Provider keyed to SupportSettingsFragment.
   */
  public n.a.a<Object> settingsSectionInjectorProvider;

  public n.a.a<Object> legalSettingsFragmentInjectorProvider;

  public n.a.a<Object> welcomeFragmentInjectorProvider;

  public n.a.a<Object> videoPlayerFragmentInjectorProvider;

  public n.a.a<Object> curatedVideosFragmentInjectorProvider;

  public n.a.a<Object> vlcSectionsMenuFragmentInjectorProvider;

  public n.a.a<Object> videoSectionsFragmentInjectorProvider;

  /**
   * Provider keyed to DoNotSellSettingsFragment.
   */
  public n.a.a<Object> profileDetailInjectorProvider;

  /**
   * The application field goes through l.c.c.a. Every other dependency field set in the
   * constructor goes through l.c.a.a.
   */
  public n.a.a<OtterDroidApplication> application;

  public n.a.a<OtterAuthManager> authManager;

  public n.a.a<UserManager> userManager;

  public n.a.a<OtterDatabase> database;

  /**
   * deviceHelper feeds remoteConfig, curatedVideoRepoProvider, userManager,
   * followingRepositoryProvider and settingsManagerProvider, so it must be assigned before all of
   * them.
   */
  public n.a.a<AppSettings> deviceHelper;

  public n.a.a<AccessibilityState> accessibilityStateProvider;

  public n.a.a<u.z> slackRetrofitProvider;

  public n.a.a<SectionRankingRepo> settingsManagerProvider;

  public n.a.a<RemoteConfig> remoteConfig;

  public n.a.a<HttpLoggingInterceptor> loggingInterceptor;

  /**
   * clientProvider is handed to all three u.z providers: slack, otter and recent-topics.
   */
  public n.a.a<r.y> clientProvider;

  public n.a.a<u.z> otterRetrofitProvider;

  /**
   * Holds the VideoApi built by CuratedVideosApiProvider. In the shown code it is read only when
   * curatedVideoRepoProvider is wired.
   */
  public n.a.a<VideoApi> userPrefsProvider;

  public n.a.a<CuratedVideoRepo> curatedVideoRepoProvider;

  /**
   * Shares type u.z with the other two retrofit fields, but is the only one whose provider also
   * takes remoteConfig.
   */
  public n.a.a<u.z> recentTopicsRetrofitProvider;

  public n.a.a<RecentTopicsApi> recentTopicsApiProvider;

  public n.a.a<ApiHolder> apiHolderProvider;

  public n.a.a<PrivacyManager> privacyManagerProvider;

  public n.a.a<NotificationManager> notificationManagerProvider;

  public n.a.a<AuthApi> authApiProvider;

  public n.a.a<WeatherApi> weatherApiProvider;

  public n.a.a<FollowingApi> followingApiProvider;

  public n.a.a<ModuleRepo> moduleRepoProvider;

  public n.a.a<FollowingRepository> followingRepositoryProvider;

  /**
   * Holds a CookieManager2, not a profile. getProfileProvider and the MainActivity and
   * WelcomeFragment injectors read it.
   */
  public n.a.a<CookieManager2> profileProvider;

  public n.a.a<HardwareProfileManager> hardwareProfileManagerProvider;

  public n.a.a<VEModule> veModule;

  public n.a.a<OtterVideoPlayer> videoPlayerProvider;

  /**
   * Read by most provider constructors below, so it is assigned right after application.
   */
  public n.a.a<Context> context;

  /**
   * The raw n.a.a casts in each l.c.a.a call need the rawtypes suppression.
   */
  @SuppressWarnings("rawtypes")
  public AppComponent(final AppModule appModuleArg, final NetworkModule networkModuleArg,
      final OtterDroidApplication applicationArg, final DialogFactory dialogFactory) {
    // The injector providers are handed the component itself rather than field values. The
    // MainActivity one is a DialogFactory object, and the rest use dedicated provider classes.
    this.mainActivityInjectorProvider = new DialogFactory(this);
    this.moreTopicsActivityInjectorProvider = new MoreTopicsActivityInjectorFactoryProvider(this);
    this.welcomeVideoActivityInjectorProvider = new WelcomeVideoActivityInjectorFactoryProvider(this);
    this.followingMenuFragmentInjectorProvider = new FollowingMenuInjectorFactoryProvider(this);
    this.moreTopicsFragmentInjectorProvider = new MoreTopicsFragmentInjectorFactoryProvider(this);
    this.baseSettingsFragmentInjectorProvider = new BaseSettingsInjectorFactoryProvider(this);
    this.profileSettingsFragmentInjectorProvider = new ProfileSettingsInjectorFactoryProvider(this);
    this.settingsItemInjectorProvider = new AccountInjectorFactoryProvider(this);
    this.settingsHeaderInjectorProvider = new SettingsCategoryInjectorFactoryProvider(this);
    this.settingsDetailInjectorProvider = new SettingsItemInjectorFactoryProvider(this);
    this.settingsCategoryInjectorProvider = new SettingsHeaderInjectorFactoryProvider(this);
    this.settingsSectionInjectorProvider = new ProfileDetailInjectorFactoryProvider(this);
    this.legalSettingsFragmentInjectorProvider = new LegalSettingsInjectorFactoryProvider(this);
    this.welcomeFragmentInjectorProvider = new WelcomeInjectorFactoryProvider(this);
    this.videoPlayerFragmentInjectorProvider = new VideoPlayerInjectorFactoryProvider(this);
    this.curatedVideosFragmentInjectorProvider = new CuratedVideosInjectorFactoryProvider(this);
    this.vlcSectionsMenuFragmentInjectorProvider = new VlcSectionsMenuInjectorFactoryProvider(this);
    this.videoSectionsFragmentInjectorProvider = new VideoSectionsFragmentInjectorFactoryProvider(this);
    this.profileDetailInjectorProvider = new FollowingFragmentInjectorFactoryProvider(this);
    this.application = l.c.c.a(applicationArg);
    // From here on, each provider constructor receives fields that are already set, so the line
    // order is a dependency order. Moving a line above one it reads would pass a null field. For
    // example, remoteConfig reads context and deviceHelper, so it must follow both.
    this.context = l.c.a.a((n.a.a) new ApplicationContextProvider(appModuleArg, this.application));
    this.deviceHelper = l.c.a.a((n.a.a) new ConfigStoreProvider(appModuleArg, context));
    this.remoteConfig = l.c.a.a((n.a.a) new RemoteConfigProvider(context, deviceHelper));
    this.loggingInterceptor = l.c.a.a((n.a.a) new HttpLoggingInterceptorProvider(appModuleArg));
    // clientProvider needs loggingInterceptor. otterRetrofitProvider then feeds userPrefsProvider,
    // authApiProvider, weatherApiProvider and followingApiProvider.
    this.clientProvider = l.c.a.a((n.a.a) new OkHttpClientProvider(networkModuleArg, context, loggingInterceptor));
    this.otterRetrofitProvider = l.c.a.a((n.a.a) new OtterRetrofitProvider(networkModuleArg, context, clientProvider));
    this.userPrefsProvider = l.c.a.a((n.a.a) new CuratedVideosApiProvider(networkModuleArg, otterRetrofitProvider));
    this.authApiProvider = l.c.a.a((n.a.a) new AuthApiProvider(networkModuleArg, otterRetrofitProvider));
    // authManager needs authApiProvider, and is in turn read by curatedVideoRepoProvider and
    // followingRepositoryProvider.
    this.authManager = l.c.a.a((n.a.a) new OtterAuthManagerFactory(authApiProvider, context));
    // curatedVideoRepoProvider takes five earlier fields: context, userPrefsProvider,
    // deviceHelper, remoteConfig and authManager.
    this.curatedVideoRepoProvider = l.c.a.a((n.a.a) new ServiceBundleFactory(context, userPrefsProvider, deviceHelper, remoteConfig, authManager));
    this.weatherApiProvider = l.c.a.a((n.a.a) new RetrofitWeatherApiFactory(networkModuleArg, otterRetrofitProvider));
    this.moduleRepoProvider = l.c.a.a((n.a.a) new WrapperServiceFactory(context, weatherApiProvider));
    this.database = l.c.a.a((n.a.a) new OtterDatabaseProvider(appModuleArg, context));
    this.followingApiProvider = l.c.a.a((n.a.a) new FollowingApiProvider(networkModuleArg, otterRetrofitProvider));
    // privacyManagerProvider must come before userManager, which takes it together with
    // remoteConfig and deviceHelper.
    this.privacyManagerProvider = l.c.a.a((n.a.a) new ContextRemoteConfigFactory(context, remoteConfig));
    this.userManager = l.c.a.a((n.a.a) new UserManagerWithConfigFactory(context, privacyManagerProvider, remoteConfig, deviceHelper));
    this.veModule = l.c.a.a((n.a.a) new VEModuleProvider(appModuleArg, context));
    // Takes seven inputs, the most of any field, so it sits after database, followingApiProvider,
    // userManager, authManager and veModule.
    this.followingRepositoryProvider = l.c.a.a((n.a.a) new TopicsRepositoryProvider(database, followingApiProvider, userManager, authManager, context, veModule, deviceHelper));
    // The recent-topics retrofit needs remoteConfig as well as clientProvider, so both must
    // already be set.
    this.recentTopicsRetrofitProvider = l.c.a.a((n.a.a) new RecentTopicsRetrofitProvider(networkModuleArg, remoteConfig, clientProvider));
    this.recentTopicsApiProvider = l.c.a.a((n.a.a) new RecentTopicsApiProvider(networkModuleArg, recentTopicsRetrofitProvider));
    this.apiHolderProvider = l.c.a.a((n.a.a) new app.repository.ServiceFactory(recentTopicsApiProvider));
    // profileProvider is built from userManager, so it must follow it.
    this.profileProvider = l.c.a.a((n.a.a) new UserManagerFactory(context, userManager));
    this.hardwareProfileManagerProvider = l.c.a.a((n.a.a) new HardwareProfileManagerFactory(context));
    this.notificationManagerProvider = l.c.a.a((n.a.a) new NotificationManagerProvider(appModuleArg, context));
    this.accessibilityStateProvider = l.c.a.a((n.a.a) new app.user.di.ProviderFactory(context));
    this.slackRetrofitProvider = l.c.a.a((n.a.a) new SlackRetrofitProvider(networkModuleArg, context, clientProvider));
    l.c.a.a((n.a.a) new ConfigApiProvider(networkModuleArg, slackRetrofitProvider));
    // settingsManagerProvider needs only context and deviceHelper.
    this.settingsManagerProvider = l.c.a.a((n.a.a) new HandlerServiceFactory(context, deviceHelper));
    // videoPlayerProvider is built last and reads veModule, which was set earlier.
    this.videoPlayerProvider = l.c.a.a((n.a.a) new OtterVideoPlayerFactory(context, veModule));
  }

  /**
   * Each call builds a fresh map through activityInjectorMap and a new DispatchingAndroidInjector
   * with an empty second map, so lookups depend on the 19 class keys alone. It is static and takes
   * the component so the inner injectors can pass AppComponent.this.
   */
  public static DispatchingAndroidInjector createActivityInjector(AppComponent component) {
    return new DispatchingAndroidInjector(component.activityInjectorMap(),
        ImmutableMap.of());
  }

  public CookieManager2 getProfileProvider() {
    return profileProvider.get();
  }

  public CuratedVideoRepo getRemoteDataManager() {
    return curatedVideoRepoProvider.get();
  }

  public FollowingRepository getTopicsManager() {
    return followingRepositoryProvider.get();
  }

  /**
   * Rebuilt on every call. Each entry casts its Object-typed field raw to the declared value type.
   * To add an injectable class, add a field, assign it in the constructor and add a put here;
   * Guava's build() throws if a class key is put twice.
   */
  @SuppressWarnings("rawtypes")
  public final Map<Class<?>, n.a.a<l.b.a.a_2<?>>> activityInjectorMap() {
    // An expected size of 19 matches the 19 puts below. It only sizes the builder and does not cap
    // the entry count.
    return ImmutableMap.<Class<?>, n.a.a<l.b.a.a_2<?>>>builderWithExpectedSize(19)
    .put(MainActivity.class, (n.a.a) this.mainActivityInjectorProvider)
    .put(MoreTopicsActivity.class, (n.a.a) this.moreTopicsActivityInjectorProvider)
    .put(WelcomeVideoActivity.class, (n.a.a) this.welcomeVideoActivityInjectorProvider)
    .put(FollowingMenuFragment.class, (n.a.a) this.followingMenuFragmentInjectorProvider)
    .put(MoreTopicsFragment.class, (n.a.a) this.moreTopicsFragmentInjectorProvider)
    .put(BaseSettingsDetailFragment.class, (n.a.a) this.baseSettingsFragmentInjectorProvider)
    .put(ProfileSettingsFragment.class, (n.a.a) this.profileSettingsFragmentInjectorProvider)
    .put(AboutSettingsFragment.class, (n.a.a) this.settingsItemInjectorProvider)
    .put(SectionReorderSettingsFragment.class, (n.a.a) this.settingsHeaderInjectorProvider)
    .put(FeedbackSettingsFragment.class, (n.a.a) this.settingsDetailInjectorProvider)
    .put(PrivacyDashboardSettingsFragment.class, (n.a.a) this.settingsCategoryInjectorProvider)
    .put(SupportSettingsFragment.class, (n.a.a) this.settingsSectionInjectorProvider)
    .put(LegalSettingsFragment.class, (n.a.a) this.legalSettingsFragmentInjectorProvider)
    .put(WelcomeFragment.class, (n.a.a) this.welcomeFragmentInjectorProvider)
    .put(VideoPlayerFragment.class, (n.a.a) this.videoPlayerFragmentInjectorProvider)
    .put(CuratedVideosFragment.class, (n.a.a) this.curatedVideosFragmentInjectorProvider)
    .put(VlcSectionsMenuFragment.class, (n.a.a) this.vlcSectionsMenuFragmentInjectorProvider)
    .put(SettingsMenuFragment.class, (n.a.a) this.videoSectionsFragmentInjectorProvider)
    .put(DoNotSellSettingsFragment.class, (n.a.a) this.profileDetailInjectorProvider)
    .build();
  }

  /**
   * Returns the HardwareProfileManager built by HardwareProfileManagerFactory from context alone.
   */
  public HardwareProfileManager getHardwareProfileManager() {
    return hardwareProfileManagerProvider.get();
  }

  /**
   * Runs against an already created application and gives it the dispatching injectors that the
   * rest of the app reads from its fields.
   */
  @Override
  public void injectApplication(OtterDroidApplication applicationArg) {
    // activityInjector gets its own DispatchingAndroidInjector over a freshly built map.
    applicationArg.activityInjector = new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
    // These injectors are built but not kept.
    new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
    new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
    new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
    new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
    applicationArg.injected = false;
    // serviceInjector is built from the same activityInjectorMap as activityInjector, so it
    // dispatches over the same 19 activity and fragment keys.
    applicationArg.serviceInjector = new DispatchingAndroidInjector(activityInjectorMap(), ImmutableMap.of());
  }

  /**
   * Returns the NotificationManager that NotificationManagerProvider builds from appModuleArg and
   * context.
   */
  public NotificationManager getNotificationManager() {
    return notificationManagerProvider.get();
  }

  /**
   * Returns the PrivacyManager from privacyManagerProvider, the same source that the privacy and
   * settings fragments receive.
   */
  public PrivacyManager getLocalPrefs() {
    return privacyManagerProvider.get();
  }

  /**
   * Returns the RemoteConfig wired from context and deviceHelper.
   */
  public RemoteConfig getRemoteConfig() {
    return remoteConfig.get();
  }

  /**
   * Returns the AccessibilityState built from context. No injector here reads
   * accessibilityStateProvider, so this getter is its only reader in the shown code.
   */
  public AccessibilityState getSettingsProvider() {
    return accessibilityStateProvider.get();
  }

  /**
   * Returns the SectionRankingRepo from settingsManagerProvider.
   */
  public SectionRankingRepo getSettingsManager() {
    return settingsManagerProvider.get();
  }

  /**
   * Returns the AppSettings held in deviceHelper.
   */
  public AppSettings getDeviceHelper() {
    return deviceHelper.get();
  }

  /**
   * Returns the UserManager wired from context, privacyManagerProvider, remoteConfig and
   * deviceHelper.
   */
  public UserManager getUserManager() {
    return userManager.get();
  }
}
