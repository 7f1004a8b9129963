/*
 * Wires the lightbox screen's object graph. A Builder collects the two lightbox modules and the
 * SDK component, initialize turns every binding into a chain of Providers, and inject hands those
 * Providers to the activity's members injector. Each factory or lambda takes the Providers it
 * needs when it is created, so they are built in dependency order, and nothing is constructed
 * until something calls get(). Module bindings are memoized with DoubleCheck, so each exists once
 * per component. The SDK bindings are fetched from YVideoSdkComponent on every get().
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideAutoPlayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideContextualManagersFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideExperienceNameFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideFragmentActivityFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideIsPririTraManagerAvailableFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxVideosModeFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxViewFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideVideoUUIDListFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedPresentationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoToolboxFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule_ProvideToolbarControllersFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import video.player.config.FeatureManager;

import java.util.List;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The lightbox graph, in the form of the generated DaggerYVideoSdkComponent: every binding of the
 * lightbox modules is scoped to the activity (one instance per component), and the SDK's own
 * objects come from the YVideoSdkComponent. Written by hand, as no generated copy is in the tree;
 * the classes without a generated factory (LightboxVideoFactory, LightboxToolbar,
 * LightboxVideoRecyclerViewAdapter) are built here from their constructors.
 */
public final class DaggerLightboxComponent implements LightboxComponent {

    /**
     * Built once in initialize and reused by every inject call, so repeated injections receive the
     * same scoped instances.
     */
    public MembersInjector<LightboxActivity> lightboxActivityMembersInjector;

    /**
     * Private: the only way in is Builder.build, which checks that all three inputs are set before
     * this constructor runs.
     */
    private DaggerLightboxComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only creates Providers; no lightbox object is constructed here. The order of the statements
     * is the dependency order, since each factory or lambda needs its inputs to be assigned
     * already.
     */
    private void initialize(final Builder builder) {
        // build has already rejected null for both of these, so the method references below never
        // capture a null component.
        final YVideoSdkComponent sdkComponent = builder.yVideoSdkComponent;
        final LightboxModule module = builder.lightboxModule;

        // Plain method references, not wrapped in DoubleCheck: each get() asks the SDK component
        // again, so whether these objects are shared is decided by YVideoSdkComponent, not by this
        // graph.
        Provider<FeatureManager> featureManagerProvider = sdkComponent::getFeatureManager;
        Provider<MediaItemDelegate> mediaItemDelegateProvider = sdkComponent::getMediaItemDelegate;
        Provider<YVideoSdk> videoSdkProvider = sdkComponent::getVideoSdk;
        Provider<PopOutManager> popOutManagerProvider = sdkComponent::getPopOutManager;
        Provider<CastPopoutManager> castPopoutManagerProvider = sdkComponent::getCastPopoutManager;

        // DoubleCheck memoizes the first get() result with double-checked locking. The controller
        // list is therefore made once, and the same list goes to both the AutoPlayManager and the
        // LightboxToolbar below.
        final Provider<List<LightboxToolbar.IconController>> toolbarControllersProvider = DoubleCheck.provider(
                LightboxToolbarModule_ProvideToolbarControllersFactory.create(builder.lightboxToolbarModule));
        final Provider<String> experienceNameProvider = DoubleCheck.provider(
                LightboxModule_ProvideExperienceNameFactory.create(module));
        Provider<String> lightboxVideosModeProvider = DoubleCheck.provider(
                LightboxModule_ProvideLightboxVideosModeFactory.create(module));
        Provider<List<String>> videoUUIDListProvider = DoubleCheck.provider(
                LightboxModule_ProvideVideoUUIDListFactory.create(module));
        Provider<YVideoToolbox> seedToolboxProvider = DoubleCheck.provider(
                LightboxModule_SeedVideoToolboxFactory.create(module));
        // Built from seedToolboxProvider, so the seed video comes from the same single toolbox
        // that the model and the activity receive.
        Provider<SapiMediaItem> seedVideoProvider = DoubleCheck.provider(
                LightboxModule_SeedVideoFactory.create(module, seedToolboxProvider));
        Provider<VideoPresentation> seedPresentationProvider = DoubleCheck.provider(
                LightboxModule_SeedPresentationFactory.create(module));
        Provider<FragmentActivity> fragmentActivityProvider = DoubleCheck.provider(
                LightboxModule_ProvideFragmentActivityFactory.create(module));
        Provider<Boolean> crashManagerAvailableProvider = DoubleCheck.provider(
                LightboxModule_ProvideIsPririTraManagerAvailableFactory.create(module));

        // LightboxVideoFactory has no factory class, so a lambda builds it, and the experience
        // name is read only at the first get(). The resulting instance is shared by the model, the
        // adapter, the contextual view and the activity.
        final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider = DoubleCheck.provider(
                (Provider<LightboxVideoFactory>) () -> new LightboxVideoFactory(experienceNameProvider.get()));
        // Because DoubleCheck memoizes the model, the AutoPlayManager and the presenter both work
        // on this one model.
        Provider<LightboxModel> lightboxModelProvider = DoubleCheck.provider(LightboxModel_Factory.create(
                seedVideoProvider, seedToolboxProvider, lightboxVideoFactoryProvider, lightboxVideosModeProvider,
                mediaItemDelegateProvider, videoUUIDListProvider));
        // One AutoPlayManager per component, used by the adapter, the contextual view and the
        // activity injector alike.
        final Provider<AutoPlayManager> autoPlayManagerProvider = DoubleCheck.provider(
                LightboxModule_ProvideAutoPlayManagerFactory.create(module, lightboxModelProvider, toolbarControllersProvider));
        final Provider<List<ContextualManager>> contextualManagersProvider = DoubleCheck.provider(
                LightboxModule_ProvideContextualManagersFactory.create(module, videoSdkProvider));
        // Built lazily by a lambda. Its first get() also creates the AutoPlayManager, the video
        // factory and the contextual managers if none of them exists yet.
        Provider<LightboxVideoRecyclerViewAdapter> adapterProvider = DoubleCheck.provider(
                (Provider<LightboxVideoRecyclerViewAdapter>) () -> new LightboxVideoRecyclerViewAdapter(
                        autoPlayManagerProvider.get(), lightboxVideoFactoryProvider.get(), contextualManagersProvider.get()));
        // Gets the same controller list as the AutoPlayManager, through the memoized
        // toolbarControllersProvider.
        Provider<LightboxToolbar> lightboxToolbarProvider = DoubleCheck.provider(
                (Provider<LightboxToolbar>) () -> new LightboxToolbar(toolbarControllersProvider.get()));
        // Receives Providers rather than values, so each dependency is resolved only when the view
        // itself is first requested.
        Provider<ContextualLightboxView> contextualLightboxViewProvider = DoubleCheck.provider(
                ContextualLightboxView_Factory.create(fragmentActivityProvider, featureManagerProvider,
                        autoPlayManagerProvider, adapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider,
                        seedPresentationProvider, experienceNameProvider));
        // LightboxModule turns the contextual view into the LightboxView binding that the
        // presenter receives.
        Provider<LightboxView> lightboxViewProvider = DoubleCheck.provider(
                LightboxModule_ProvideLightboxViewFactory.create(module, contextualLightboxViewProvider));
        // Top of the chain: asking for the presenter builds the model and the view, and through
        // them most of the graph.
        Provider<LightboxPresenter> lightboxPresenterProvider = DoubleCheck.provider(
                LightboxPresenter_Factory.create(lightboxModelProvider, lightboxViewProvider));

        // Nothing exists yet at this point; the objects are created when injectMembers reads these
        // Providers during inject.
        lightboxActivityMembersInjector = LightboxActivity_MembersInjector.create(lightboxPresenterProvider,
                autoPlayManagerProvider, popOutManagerProvider, castPopoutManagerProvider, lightboxVideoFactoryProvider,
                seedPresentationProvider, seedToolboxProvider, crashManagerAvailableProvider);
    }

    @Override
    public void inject(LightboxActivity lightboxActivity) {
        // Every call on the same component gives the activity the same scoped instances. Example:
        // injecting two activities with one component gives both the same presenter and
        // AutoPlayManager, so fresh instances need a new component.
        lightboxActivityMembersInjector.injectMembers(lightboxActivity);
    }

    /**
     * The setters reject null straight away, and build then checks that none of the three was left
     * unset.
     */
    public static final class Builder {
        public LightboxModule lightboxModule;
        public LightboxToolbarModule lightboxToolbarModule;
        public YVideoSdkComponent yVideoSdkComponent;

        private Builder() {
        }

        public LightboxComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the missing class, so a
            // forgotten module fails here instead of as a null inside initialize.
            Preconditions.checkBuilderRequirement(lightboxModule, LightboxModule.class);
            Preconditions.checkBuilderRequirement(lightboxToolbarModule, LightboxToolbarModule.class);
            Preconditions.checkBuilderRequirement(yVideoSdkComponent, YVideoSdkComponent.class);
            return new DaggerLightboxComponent(this);
        }

        public Builder lightboxModule(LightboxModule lightboxModule) {
            // checkNotNull throws NullPointerException, so a null argument fails at the call site
            // rather than later in build.
            this.lightboxModule = Preconditions.checkNotNull(lightboxModule);
            return this;
        }

        public Builder lightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
            this.lightboxToolbarModule = Preconditions.checkNotNull(lightboxToolbarModule);
            return this;
        }

        public Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
            this.yVideoSdkComponent = Preconditions.checkNotNull(yVideoSdkComponent);
            return this;
        }
    }
}
