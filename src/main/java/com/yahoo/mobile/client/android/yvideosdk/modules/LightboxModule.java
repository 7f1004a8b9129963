/*
 * Holds the inputs of one lightbox screen (activity, UUID list, experience name, videos mode,
 * location and mute flag) and hands them, plus objects built from them, to a dependency graph
 * through its provide methods. The constructor settles the seed presentation once, so
 * seedPresentation, seedVideoToolbox and seedVideo all derive from that one instance: the toolbox
 * is the presentation's player, and the seed media item is read from that toolbox.
 * provideAutoPlayManager links the seed presentation to the LightboxModel through a callback. The
 * SDK singleton supplies the config, the availability flag and the contextual managers.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description.ContextualDescriptionManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.ChromeCastToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.PopOutToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import video.sdk.config.VideoConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Module for providing dependencies for the lightbox
 */
public class LightboxModule {

    // The list of UUIDs of videos in this lightbox.
    public final List<String> mVideoUUIDList;

    public final String mExperienceName;

    /**
     * Compared with "cont-play" in seedVideo to decide where the seed video info is read from.
     */
    public final String mLightboxVideosMode;

    /**
     * Stored as given; the location factory throws if this is null.
     */
    public final Location mLocation;

    /**
     * Fixed in the constructor, either from the caller's map or as a new audio-only presentation,
     * and the root of the seed toolbox and seed media item.
     */
    public final VideoPresentation mSeedPresentation;

    public final LightboxActivity mLightboxActivity;

    /**
     * Passed through unchanged as the last argument of LightboxAutoPlayManager.
     */
    public final boolean mShowMute;

    /**
     * Precondition: videoUUIDList needs at least one entry, because its first entry is read as the
     * seed, and an empty list throws IndexOutOfBoundsException. The caller's seedPresentationsMap
     * is written to when it lacks the seed UUID, so a later module built with the same map and
     * seed reuses the presentation created here.
     */
    public LightboxModule(final LightboxActivity activity,
            final Map<String, VideoPresentation> seedPresentationsMap,
            String experienceName, String lightboxVideosMode, List<String> videoUUIDList, Location location,
            final boolean showMute) {
        mLightboxActivity = activity;
        mExperienceName = experienceName;
        mLightboxVideosMode = lightboxVideosMode;
        mVideoUUIDList = videoUUIDList;
        mLocation = location;
        mShowMute = showMute;

        // The first UUID is the seed video; reuse its presentation if one exists
        final String seedUuid = videoUUIDList.get(0);
        // containsKey is used instead of a null check on get, so a key mapped to null leaves
        // mSeedPresentation null, which seedVideoToolbox then turns into a null toolbox.
        if (seedPresentationsMap.containsKey(seedUuid)) {
            mSeedPresentation = seedPresentationsMap.get(seedUuid);
        } else {
            // Fallback: the new audio-only presentation has continuous play on and is stored under
            // the seed UUID, so the next lookup with this map finds it.
            mSeedPresentation = new AudioOnlyPresentation(activity, experienceName);
            mSeedPresentation.setContinuousPlayEnabled(true);
            seedPresentationsMap.put(seedUuid, mSeedPresentation);
        }
    }

    @LightboxActivityScope
    public List<String> provideVideoUUIDList() {
        return mVideoUUIDList;
    }

    @LightboxActivityScope
    public String provideExperienceName() {
        return mExperienceName;
    }

    @LightboxActivityScope
    public String provideLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    @LightboxActivityScope
    public Location provideLocation() {
        return mLocation;
    }

    @LightboxActivityScope
    public LightboxView provideLightboxView(ContextualLightboxView lightboxView) {
        return lightboxView;
    }

    @LightboxActivityScope
    public FragmentActivity provideFragmentActivity() {
        return mLightboxActivity;
    }

    @LightboxActivityScope
    public FragmentManager fragmentManager() {
        // Taken from the stored activity, so the manager belongs to the lightbox activity rather
        // than to any fragment.
        return mLightboxActivity.getSupportFragmentManager();
    }

    @LightboxActivityScope
    public VideoConfig yVideoSdkOptions() {
        // Read from the SDK singleton when called, not from a constructor argument.
        return YVideoSdk.getInstance().getConfig();
    }

    @LightboxActivityScope
    public VideoPresentation seedPresentation() {
        return mSeedPresentation;
    }

    @LightboxActivityScope
    public YVideoToolbox seedVideoToolbox() {
        // Yields null when the seed presentation is null; otherwise it yields the presentation's
        // player, and its factory passes either through without a null check.
        return mSeedPresentation == null ? null : mSeedPresentation.getPlayer();
    }

    @LightboxActivityScope
    public SapiMediaItem seedVideo(YVideoToolbox toolbox) {
        // A missing toolbox gives a null media item instead of an exception.
        if (toolbox == null) {
            return null;
        }

        YVideoInfo seedVideoInfo = toolbox.getVideoInfo();
        // Only in "cont-play" mode, and only when both the continuous-play delegate and its play
        // list exist, is the toolbox's own info replaced by the play list's seed info. For
        // example, "cont-play" with a delegate but a null play list keeps toolbox.getVideoInfo().
        if ("cont-play".equals(mLightboxVideosMode)) {
            if (toolbox.getContinuousPlayDelegate() != null &&
                    toolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {
                seedVideoInfo = toolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo();
            }
        }

        // A null info, or a media item of another type, gives null.
        if (seedVideoInfo != null && seedVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return (SapiMediaItem) seedVideoInfo.getMediaItem();
        }
        return null;
    }

    @LightboxActivityScope
    public boolean provideIsPririTraManagerAvailable() {
        return YVideoSdk.getInstance().getPririTraManagerAvailable();
    }

    /**
     * The flags record which toolbar controllers are present. For example, a list with one
     * PopOutToolbarIconController and no ChromeCastToolbarIconController gives true and false, and
     * an empty list gives false and false.
     */
    @LightboxActivityScope
    public AutoPlayManager provideAutoPlayManager(final LightboxModel lightboxModel,
                                           List<LightboxToolbar.IconController> controllers) {

        boolean hasPopOutController = false;
        boolean hasCastController = false;
        for (LightboxToolbar.IconController controllerIndex : controllers) {
            if (controllerIndex instanceof PopOutToolbarIconController) {
                hasPopOutController = true;
            } else if (controllerIndex instanceof ChromeCastToolbarIconController) {
                hasCastController = true;
            }
        }
        // The callback asks lightboxModel at call time, so the manager's next-video checks and
        // requests follow the model's current state.
        return new LightboxAutoPlayManager(mLightboxActivity, mSeedPresentation, hasPopOutController, hasCastController,
                new LightboxAutoPlayManager.Callback() {
                    @Override
                    public boolean hasNextVideo() {
                        return lightboxModel.hasNextVideo();
                    }

                    @Override
                    public void onPlayNextVideo(final String attributionType) {
                        lightboxModel.playNextVideo(attributionType);
                    }
                }, mShowMute);
    }

    @LightboxActivityScope
    public List<ContextualManager> provideContextualManagers(final YVideoSdk videoSdk) {
        // When the SDK has no managers registered, a one-element list holding a new
        // ContextualDescriptionManager is used instead. That fallback comes from
        // Collections.singletonList and cannot be added to.
        List<ContextualManager> contextualManagers = videoSdk.getContextualManagers();
        if (contextualManagers.isEmpty()) {
            ContextualDescriptionManager descriptionManager = new ContextualDescriptionManager();
            contextualManagers = Collections.<ContextualManager> singletonList(descriptionManager);
        }
        return contextualManagers;
    }
}
