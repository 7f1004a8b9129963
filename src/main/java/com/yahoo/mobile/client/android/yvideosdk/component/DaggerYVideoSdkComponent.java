/*
 * Wires the video SDK's services into one dependency graph built from two modules, a
 * YVideoSdkAppModule and a CommonModule, which are supplied through the nested Builder. The
 * constructor runs initialize once. That method wraps every module binding and class factory in a
 * DoubleCheck provider and stores it in a field, so no service is created until its first get().
 * The accessor methods and the injection helpers then read those fields. As a result, every
 * caller, including each VideoContainerComponentImpl returned by plus, gets one instance per
 * binding for as long as this component lives. The fields must be assigned in dependency order,
 * because later providers are built from earlier ones.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry_Factory;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideAudioManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideCastManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsPririTraManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideLightraySdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideMediaItemDelegateFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSystemClosedCaptionSupportFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetAppFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideAccessibilityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideDisplayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import video.sdk.config.VideoConfig;
import video.player.config.FeatureManager;

import javax.inject.Provider;

/**
 * Implements YVideoSdkComponent with one memoizing provider per binding; instances can only come
 * from builder().build() because the constructor is private.
 */
public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
   /**
    * Set in initialize from the app module and the shared context provider; read by
    * injectAutoPlayManager.
    */
   public Provider<AccessibilityManager> provideAccessibilityManagerProvider;

   public Provider<Application> getAppProvider;

   /**
    * Passed to both PopOutManager and CastPopoutManager, set on each AutoPlayManager by
    * injectAutoPlayManager, and exposed through getAutoPlayManagerRegistry, so all of them see one
    * registry.
    */
   public Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

   public Provider<CastManager> provideCastManagerProvider;

   public Provider<ConnectivityManager> provideConnectivityManagerProvider;

   public Provider<Context> getContextProvider;

   public Provider<FeatureManager> provideFeatureManagerProvider;

   public Provider<MediaItemDelegate> provideMediaItemDelegateProvider;

   /**
    * Typed as Object, so callers of getLightraySdk must cast the result themselves.
    */
   public Provider<Object> provideLightraySdkProvider;

   /**
    * Holds a boxed Boolean that getIsPririTraManagerAvailable unboxes on every call.
    */
   public Provider<Boolean> provideIsPririTraManagerProvider;

   public Provider<VideoCacheManager> provideVideoCacheManagerProvider;

   public Provider<YVideoNetworkUtil> yVideoNetworkUtilProvider;

   /**
    * Declared without a type argument, so its get() yields Object; initialize passes it only to
    * SapiService_Factory.
    */
   public Provider inputOptionsVideoRequesterFactoryProvider;

   public Provider<SapiService> sapiServiceProvider;

   public Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

   public Provider<YAudioManager> provideAudioManagerProvider;

   public Provider<DisplayManager> provideDisplayManagerProvider;

   public Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

   public Provider<YVideoOkHttp> provideVideoOkHttpProvider;

   public Provider<VideoConfig> provideYVideoSdkOptionsProvider;

   public Provider<YSystemClosedCaptionSupport> provideSystemClosedCaptionSupportProvider;

   public Provider<PopOutManager> popOutManagerProvider;

   public Provider<CastPopoutManager> castPopoutManagerProvider;

   /**
    * Assigned inside the argument list that builds provideYVideoSdkOptionsProvider, so the options
    * binding is derived from the YVideoSdk binding.
    */
   public Provider<YVideoSdk> provideVideoSdkProvider;

   public Provider<ConnectionManager> connectionManagerProvider;

   /**
    * Reached only from Builder.build, after both modules have passed the builder requirement
    * checks.
    */
   private DaggerYVideoSdkComponent(YVideoSdkAppModule appModule, CommonModule commonModule) {
      this.initialize(appModule, commonModule);
   }

   /**
    * Returns a fresh Builder whose two module fields are null; both must be set before build.
    */
   public static DaggerYVideoSdkComponent.Builder builder() {
      return new DaggerYVideoSdkComponent.Builder();
   }

   /**
    * The order of assignments is a requirement, not style: each create call receives the current
    * value of fields assigned earlier. For example, getContextProvider is assigned inside the
    * first statement's own argument list and several later statements then read it. Moving one of
    * those readers above that statement would hand a null field to its factory.
    * DoubleCheck.provider makes each binding lazy and single: the first get() builds the object
    * and stores it, and later calls return the stored one.
    */
   private void initialize(final YVideoSdkAppModule appModule, final CommonModule commonModule) {
      // The nested assignment both stores getContextProvider and passes it on. The FeatureManager
      // built from the context is then shared by the pop-out managers, YVideoNetworkUtil and the
      // injectors.
      DaggerYVideoSdkComponent.this.provideFeatureManagerProvider = DoubleCheck.provider(CommonModule_ProvideFeatureManagerFactory.create(commonModule, DaggerYVideoSdkComponent.this.getContextProvider = DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(appModule))));
      DaggerYVideoSdkComponent.this.provideSystemClosedCaptionSupportProvider = DoubleCheck.provider(CommonModule_ProvideSystemClosedCaptionSupportFactory.create(commonModule));
      DaggerYVideoSdkComponent.this.provideYVideoErrorCodesProvider = DoubleCheck.provider(CommonModule_ProvideYVideoErrorCodesFactory.create(commonModule, DaggerYVideoSdkComponent.this.getContextProvider));
      // provideVideoSdkProvider is assigned here inside the argument; getVideoSdk and
      // injectYVideoToolbox later read this same memoized provider.
      DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider = DoubleCheck.provider(CommonModule_ProvideYVideoSdkOptionsFactory.create(commonModule, DaggerYVideoSdkComponent.this.provideVideoSdkProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoSdkFactory.create(appModule))));
      DaggerYVideoSdkComponent.this.provideVideoOkHttpProvider = DoubleCheck.provider(CommonModule_ProvideVideoOkHttpFactory.create(commonModule));
      // The registry has no dependencies but must be assigned before the two pop-out providers
      // below, which both receive it.
      DaggerYVideoSdkComponent.this.autoPlayManagerRegistryProvider = DoubleCheck.provider(AutoPlayManagerRegistry_Factory.create());
      // The (Provider) casts change only the static type; the memoized objects held in the fields
      // are passed on.
      DaggerYVideoSdkComponent.this.popOutManagerProvider = DoubleCheck.provider(PopOutManager_Factory.create((Provider)DaggerYVideoSdkComponent.this.getContextProvider, (Provider)DaggerYVideoSdkComponent.this.autoPlayManagerRegistryProvider, (Provider)DaggerYVideoSdkComponent.this.provideFeatureManagerProvider));
      DaggerYVideoSdkComponent.this.provideCastManagerProvider = DoubleCheck.provider(CommonModule_ProvideCastManagerFactory.create(commonModule));
      // Takes the same context, registry and feature manager as PopOutManager plus the cast
      // manager, so provideCastManagerProvider must be assigned on the preceding statement first.
      DaggerYVideoSdkComponent.this.castPopoutManagerProvider = DoubleCheck.provider(CastPopoutManager_Factory.create((Provider)DaggerYVideoSdkComponent.this.getContextProvider, (Provider)DaggerYVideoSdkComponent.this.autoPlayManagerRegistryProvider, (Provider)DaggerYVideoSdkComponent.this.provideCastManagerProvider, (Provider)DaggerYVideoSdkComponent.this.provideFeatureManagerProvider));
      DaggerYVideoSdkComponent.this.provideConnectivityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(appModule, DaggerYVideoSdkComponent.this.getContextProvider));
      DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider = DoubleCheck.provider(CommonModule_ProvideMediaItemDelegateFactory.create(commonModule));
      // Starts a chain: YVideoNetworkUtil uses the feature manager, the requester factory below
      // combines it with the SDK options, and SapiService is built on the requester factory.
      // getNetworkHelper and injectAutoPlayManager both draw on the end of this chain.
      DaggerYVideoSdkComponent.this.yVideoNetworkUtilProvider = DoubleCheck.provider(YVideoNetworkUtil_Factory.create(DaggerYVideoSdkComponent.this.provideFeatureManagerProvider));
      DaggerYVideoSdkComponent.this.inputOptionsVideoRequesterFactoryProvider = DoubleCheck.provider(InputOptionsVideoRequesterFactory_Factory.create(DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider, DaggerYVideoSdkComponent.this.yVideoNetworkUtilProvider));
      DaggerYVideoSdkComponent.this.sapiServiceProvider = DoubleCheck.provider(SapiService_Factory.create(DaggerYVideoSdkComponent.this.inputOptionsVideoRequesterFactoryProvider));
      DaggerYVideoSdkComponent.this.provideVideoCacheManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(appModule));
      // Has no dependencies; DoubleCheck keeps one pool for the whole component, which
      // getVideoSdkThreadPool returns.
      DaggerYVideoSdkComponent.this.videoSdkThreadPoolProvider = DoubleCheck.provider(VideoSdkThreadPool_Factory.create());
      // getAppProvider is assigned inside this argument, and the Application it provides feeds
      // only the Lightray binding.
      DaggerYVideoSdkComponent.this.provideLightraySdkProvider = DoubleCheck.provider(CommonModule_ProvideLightraySdkFactory.create(commonModule, DaggerYVideoSdkComponent.this.getAppProvider = DoubleCheck.provider(YVideoSdkAppModule_GetAppFactory.create(appModule))));
      DaggerYVideoSdkComponent.this.provideIsPririTraManagerProvider = DoubleCheck.provider(CommonModule_ProvideIsPririTraManagerFactory.create(commonModule));
      DaggerYVideoSdkComponent.this.provideAccessibilityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideAccessibilityManagerFactory.create(appModule, DaggerYVideoSdkComponent.this.getContextProvider));
      DaggerYVideoSdkComponent.this.provideDisplayManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideDisplayManagerFactory.create(appModule, DaggerYVideoSdkComponent.this.getContextProvider));
      DaggerYVideoSdkComponent.this.provideAudioManagerProvider = DoubleCheck.provider(CommonModule_ProvideAudioManagerFactory.create(commonModule, DaggerYVideoSdkComponent.this.getContextProvider));
      // Needs provideConnectivityManagerProvider to be assigned first; it is read only by the
      // VideoController and YVideoToolbox injectors.
      DaggerYVideoSdkComponent.this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create(DaggerYVideoSdkComponent.this.provideConnectivityManagerProvider));
   }

   /**
    * Sets seven fields on an AutoPlayManager built elsewhere by calling get() on the matching
    * providers. The first get() for a binding creates its instance, and later calls and later
    * injections reuse it. Returns the same object it was given.
    */
   private AutoPlayManager<VideoPresentation> injectAutoPlayManager(final AutoPlayManager<VideoPresentation> instance) {
      AutoPlayManager_MembersInjector.injectAutoPlayManagerRegistry(instance, DaggerYVideoSdkComponent.this.autoPlayManagerRegistryProvider.get());
      AutoPlayManager_MembersInjector.injectAccessibilityManager(instance, DaggerYVideoSdkComponent.this.provideAccessibilityManagerProvider.get());
      AutoPlayManager_MembersInjector.injectMDisplayManager(instance, DaggerYVideoSdkComponent.this.provideDisplayManagerProvider.get());
      AutoPlayManager_MembersInjector.injectMConnectivityManager(instance, DaggerYVideoSdkComponent.this.provideConnectivityManagerProvider.get());
      AutoPlayManager_MembersInjector.injectMSapiMediaItemDelegate(instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());
      AutoPlayManager_MembersInjector.injectMSapiService(instance, DaggerYVideoSdkComponent.this.sapiServiceProvider.get());
      AutoPlayManager_MembersInjector.injectFeatureManager(instance, DaggerYVideoSdkComponent.this.provideFeatureManagerProvider.get());
      return instance;
   }

   /**
    * Like each accessor below, returns the memoized instance, so repeated calls and injected
    * objects all see the same object.
    */
   @Override
   public AutoPlayManagerRegistry getAutoPlayManagerRegistry() {
      return this.autoPlayManagerRegistryProvider.get();
   }

   @Override
   public CastManager getCastManager() {
      return this.provideCastManagerProvider.get();
   }

   @Override
   public CastPopoutManager getCastPopoutManager() {
      return this.castPopoutManagerProvider.get();
   }

   @Override
   public YSystemClosedCaptionSupport getClosedCaptionSupport() {
      return this.provideSystemClosedCaptionSupportProvider.get();
   }

   @Override
   public ConnectivityManager getConnectivityManager() {
      return this.provideConnectivityManagerProvider.get();
   }

   @Override
   public Context getContext() {
      return this.getContextProvider.get();
   }

   @Override
   public FeatureManager getFeatureManager() {
      return this.provideFeatureManagerProvider.get();
   }

   /**
    * Unboxes the provided Boolean, so a null value from the binding would raise
    * NullPointerException here.
    */
   @Override
   public boolean getIsPririTraManagerAvailable() {
      return this.provideIsPririTraManagerProvider.get();
   }

   /**
    * Returns the provided object as Object; callers cast it themselves.
    */
   @Override
   public Object getLightraySdk() {
      return this.provideLightraySdkProvider.get();
   }

   @Override
   public MediaItemDelegate getMediaItemDelegate() {
      return this.provideMediaItemDelegateProvider.get();
   }

   /**
    * Returns the SapiService built on first use from the network util and requester factory chain
    * set up in initialize.
    */
   @Override
   public SapiService getNetworkHelper() {
      return this.sapiServiceProvider.get();
   }

   @Override
   public PopOutManager getPopOutManager() {
      return this.popOutManagerProvider.get();
   }

   @Override
   public VideoCacheManager getVideoCacheManager() {
      return this.provideVideoCacheManagerProvider.get();
   }

   @Override
   public YVideoOkHttp getVideoOkHtttp() {
      return this.provideVideoOkHttpProvider.get();
   }

   /**
    * Returns the same YVideoSdk instance that is injected into YVideoToolbox and used to derive
    * the SDK options.
    */
   @Override
   public YVideoSdk getVideoSdk() {
      return this.provideVideoSdkProvider.get();
   }

   @Override
   public VideoSdkThreadPool getVideoSdkThreadPool() {
      return this.videoSdkThreadPoolProvider.get();
   }

   @Override
   public YVideoErrorCodes getYVideoErrorCodes() {
      return this.provideYVideoErrorCodesProvider.get();
   }

   @Override
   public VideoConfig getYVideoSdkOptions() {
      return this.provideYVideoSdkOptionsProvider.get();
   }

   @Override
   public void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager) {
      this.injectAutoPlayManager(autoPlayManager);
   }

   @Override
   public VideoContainerComponent plus(VideoContainerModule videoContainerModule) {
      if (videoContainerModule == null) {
         throw null;
      }
      return new VideoContainerComponentImpl(videoContainerModule);
   }

   @Override
   public void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate yVideoContinuousPlayDelegate) {
   }

   /**
    * Collects the two required modules. The setters return this for chaining, and setting a module
    * again keeps the last value.
    */
   public static final class Builder {
      public YVideoSdkAppModule yVideoSdkAppModule;

      public CommonModule commonModule;

      /**
       * A module left unset stays null in its field. Each field goes through Preconditions.checkBuilderRequirement before
       * construction.
       */
      public YVideoSdkComponent build() {
         // checkBuilderRequirement throws IllegalStateException naming the class when a module is
         // null; this also covers a module field left null after direct writes to the public
         // fields.
         Preconditions.checkBuilderRequirement(this.yVideoSdkAppModule, YVideoSdkAppModule.class);
         Preconditions.checkBuilderRequirement(this.commonModule, CommonModule.class);
         return new DaggerYVideoSdkComponent(this.yVideoSdkAppModule, this.commonModule);
      }

      public DaggerYVideoSdkComponent.Builder commonModule(CommonModule commonModule) {
         // throw null raises NullPointerException, so a null module fails at the setter rather
         // than at build.
         if (commonModule == null) {
            throw null;
         }
         this.commonModule = commonModule;
         return this;
      }

      public DaggerYVideoSdkComponent.Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
         if (yVideoSdkAppModule == null) {
            throw null;
         }
         this.yVideoSdkAppModule = yVideoSdkAppModule;
         return this;
      }

      /**
       * Private, so a Builder can only be obtained through builder().
       */
      private Builder() {
      }
   }

   /**
    * A non-static inner class with no providers of its own; it reads every dependency through
    * DaggerYVideoSdkComponent.this, so the objects it injects share the parent's instances.
    */
   public final class VideoContainerComponentImpl implements VideoContainerComponent {
      @Override
      public void inject(VideoController videoController) {
         this.injectVideoController(videoController);
      }

      @Override
      public void inject(YVideoToolbox yVideoToolbox) {
         this.injectYVideoToolbox(yVideoToolbox);
      }

      /**
       * Fills eight VideoController fields from the parent's memoized providers. Injecting the
       * same controller twice assigns the same instances again.
       */
      private VideoController injectVideoController(VideoController instance) {
         VideoController_MembersInjector.injectMFeatureManager(instance, DaggerYVideoSdkComponent.this.provideFeatureManagerProvider.get());
         VideoController_MembersInjector.injectMOathVideoConfig(instance, DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider.get());
         VideoController_MembersInjector.injectMAudioManager(instance, DaggerYVideoSdkComponent.this.provideAudioManagerProvider.get());
         VideoController_MembersInjector.injectConnectionManager(instance, DaggerYVideoSdkComponent.this.connectionManagerProvider.get());
         VideoController_MembersInjector.injectVideoStatusCodes(instance, DaggerYVideoSdkComponent.this.provideYVideoErrorCodesProvider.get());
         VideoController_MembersInjector.injectMDisplayManager(instance, DaggerYVideoSdkComponent.this.provideDisplayManagerProvider.get());
         VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());
         VideoController_MembersInjector.injectMLightraySdkObject(instance, DaggerYVideoSdkComponent.this.provideLightraySdkProvider.get());
         return instance;
      }

      /**
       * First reuses the VideoController injector, which accepts a YVideoToolbox because it is a
       * VideoController subtype, and then sets two toolbox fields. The media item delegate handed
       * to both injectors is the same object each time, since it comes from one DoubleCheck
       * provider.
       */
      private YVideoToolbox injectYVideoToolbox(YVideoToolbox instance) {
         VideoController_MembersInjector.injectMFeatureManager(instance, DaggerYVideoSdkComponent.this.provideFeatureManagerProvider.get());
         VideoController_MembersInjector.injectMOathVideoConfig(instance, DaggerYVideoSdkComponent.this.provideYVideoSdkOptionsProvider.get());
         VideoController_MembersInjector.injectMAudioManager(instance, DaggerYVideoSdkComponent.this.provideAudioManagerProvider.get());
         VideoController_MembersInjector.injectConnectionManager(instance, DaggerYVideoSdkComponent.this.connectionManagerProvider.get());
         VideoController_MembersInjector.injectVideoStatusCodes(instance, DaggerYVideoSdkComponent.this.provideYVideoErrorCodesProvider.get());
         VideoController_MembersInjector.injectMDisplayManager(instance, DaggerYVideoSdkComponent.this.provideDisplayManagerProvider.get());
         VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());
         VideoController_MembersInjector.injectMLightraySdkObject(instance, DaggerYVideoSdkComponent.this.provideLightraySdkProvider.get());
         YVideoToolbox_MembersInjector.injectSapiMediaItemDelegate(instance, DaggerYVideoSdkComponent.this.provideMediaItemDelegateProvider.get());
         YVideoToolbox_MembersInjector.injectYVideoSdk(instance, DaggerYVideoSdkComponent.this.provideVideoSdkProvider.get());
         return instance;
      }

      private VideoContainerComponentImpl(VideoContainerModule videoContainerModule) {
      }
   }
}
