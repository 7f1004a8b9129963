package com.yahoo.android.vemodule.data;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.android.vemodule.VEEventDispatcher;
import com.yahoo.android.vemodule.VELocationListener;
import com.yahoo.android.vemodule.VELocationManager;
import com.yahoo.android.vemodule.VEPlaybackManager;
import com.yahoo.android.vemodule.VERemoteConfigListener;
import com.yahoo.android.vemodule.config.VERemoteConfigManager;
import com.yahoo.android.vemodule.injection.Injector;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity;
import com.yahoo.android.vemodule.models.network.VEScheduleResponse;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.networking.VENetworkResponseListener;
import com.yahoo.android.vemodule.networking.VENetworkingManager;
import com.yahoo.android.vemodule.utils.WatchHistoryManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class is responsible for package VE data calls, including fetching the playlist, schedule,
 * and metadata for a specified venue and retrieving those data points as well
 *
 * Any class that wants responses containing this data must implement {@link VEDataListener} and add
 * itself as a listener through {@link VEDataManager#registerListener(VEDataListener)}.
 *
 * Fetched data is sent to all registered listeners. This class also fetches data when the remote
 * config arrives or location changes, so if you need fresh data call
 * {@link VEDataManager#getScheduledVideos(boolean)}
 *
 */
public class VEDataManager extends VEEventDispatcher<VEDataListener> implements VELocationListener,
        VERemoteConfigListener, VENetworkResponseListener {

    private static final String TAG = VEDataManager.class.getSimpleName();

    // this is the catalog of VE videos - or null if previously cleared
    @Nullable
    private VECatalog catalog = null;

    /**
     * Region management
     */
    private final VELocationManager locationManager;
    private final VERemoteConfigManager remoteConfigManager;
    // Use to network request
    private final VENetworkingManager networkingManager;
    private VEPlaybackManager playbackManager;

    // used for local section sorting. See comments on VECatalog#customOrderedVlcVideos for behavior.
    private List<String> sectionTypeOrder;

    /**
     * Creates the data manger for VE playlist/schedule network operations
     * @param context pointer to the host context
     */
    public VEDataManager(Context context, String userAgent) {
        networkingManager = new VENetworkingManager(context, userAgent);
        networkingManager.addListener(this);

        remoteConfigManager = Injector.get().getVERemoteConfigManager();
        remoteConfigManager.registerListener(this);

        // subscribe to Location Updates
        locationManager = VELocationManager.getInstance();
        locationManager.registerListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();

        networkingManager.release();

        remoteConfigManager.unregisterListener(this);

        locationManager.unregisterListener(this);

    }

    /**
     * Stops the timed refetch of the schedule; the next request schedules it again.
     */
    public void stop() {
        networkingManager.stop();
    }

    /**
     * Changing cookies forces a refetch, because data fetched under the old cookies may no longer
     * apply.
     */
    public void setCookies(@NonNull List<HttpCookie> cookies) {
        networkingManager.setCookies(cookies);
        // re-fetch video data
        getScheduledVideos(true);
    }

    public void setUserAgent(String userAgent){
        networkingManager.setUserAgent(userAgent);
    }

    /**
     * Drops the cached catalog.
     */
    public void clear() {
        // After clearing, the next non-refresh getter call goes back to the network, because the
        // catalog is null.
        catalog = null;
    }

    /**
     * Retrieves a list of all available alerts for the VE series from the cached catalog.
     * @return a list of all available alerts, or an empty list if no catalog is loaded yet.
     */
    @NonNull
    public List<VEAlert> getAlerts() {
        return getAlerts(false);
    }

    /**
     * Set the playback manager so we can track the current video. Adding the manager to this
     * class cleans up some awkwardness in {@link #onResponse(VEScheduleResponse)}
     * @param playbackManager the VEPlaybackManager currently driving playback for this series
     */
    public void setPlaybackManager(@NonNull VEPlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    /**
     * Retrieves a list of all videos that are available for watching
     * @return a list of all upcoming {@link VEScheduledVideo} for the series
     */
    @NonNull
    public List<VEScheduledVideo> getScheduledVideos() {
        return getScheduledVideos(false); // let's not hit the network everytime the client calls
    }

    /**
     * Retrieve the currently live videos - the scheduled videos which have started - from the catalog.
     * If created at 10 am, with videos starting at 8 am, 9 am and 10 am, this should return the
     * videos that started at 8 & 9 am (10 am video is in the future !).
     *
     * @return list of the already started videos, may be empty if the VEDataManager not updated yet,
     * consider using {@link #getScheduledVideos()} instead if it is too early after the channel init,
     * or {@link #getScheduledVideos(boolean)} with {@code true} in order to force-request data from the server.
     */
    public ArrayList<VEScheduledVideo> getCurrentlyLiveVideos() {
        ArrayList<VEScheduledVideo> result = new ArrayList<>();

        List<VEScheduledVideo> scheduledVideos = getScheduledVideos();
        // getScheduledVideos is @NonNull, so this check never fails. A fresh manager returns an
        // empty list here and only starts a fetch.
        if (scheduledVideos != null) {
            long now = new Date().getTime();
            for (VEScheduledVideo scheduledVideo: scheduledVideos) {
                // Strict comparison, so a video starting exactly now is not counted as live yet.
                if (scheduledVideo.getDate().getTime() < now) {
                    result.add(scheduledVideo);
                }
            }
        }

        return result;
    }

    /**
     * Retrieves a list of all videos that are available for watching
     * @return a list of all upcoming {@link VEVideoMetadata} for the series
     */
    @NonNull
    public List<VEVideoMetadata> getPlaylist() {
        return getPlaylist(false);
    }

    /**
     * Same as above, but can request a network refresh of the playlist
     * @param refreshData will perform a network request to refresh the playlist
     * @return a list of all upcoming {@link VEVideoMetadata} for the current location or an empty list
     */
    @NonNull
    public List<VEVideoMetadata> getPlaylist(boolean refreshData) {
        // If the caller doesn't want to make a network request and the data isn't hot on the floor,
        // just return what we get
        if (!refreshData && catalog != null) {
            return catalog.getVlcVideos();
        }

        // When a fetch is made, the caller gets an empty list now and the real data arrives later
        // through onDataUpdated.
        networkingManager.requestData(null, refreshData);

        return Collections.emptyList();
    }

    /**
     * Returns a list of sectionTypes and the associated video endpoints per section.
     * Default: Empty No Sections
     * @return Empty List or List of metadata
     */
    @NonNull
    public List<VEPlaylistSection> getPlaylistWithSections(boolean refreshData){
        //If no Catalog, go to the network to retrieve the playlist data
        if(!refreshData && catalog != null)
            return catalog.getSections();

        networkingManager.requestData(null, refreshData);
        return Collections.emptyList();
    }

    /**
     * Returns a list of sectionTypes (Must have Server Sections to use) and the associated video endpoints per section.
     * Default: Empty No Sections
     * @return Empty List or List of metadata
     */
    @NonNull
    public List<VEPlaylistSection> getPlaylistWithSections(){
        return getPlaylistWithSections(false);
    }

    public void refetchSchedule(String scheduleId, boolean forceRefresh) {
        networkingManager.requestData(scheduleId, forceRefresh);
    }

    /**
     * Retrieves the alerts from the cached catalog, or requests them from the network.
     * @param refreshData will perform a network request to refresh the alerts
     * @return the cached alerts, or an empty list when a request was made
     */
    @NonNull
    public List<VEAlert> getAlerts(boolean refreshData) {
        // If the caller doesn't want to make a network request and the data isn't hot on the floor,
        // just return what we get
        if (!refreshData && catalog != null) {
            return catalog.getAlerts();
        }

        networkingManager.requestData(null, refreshData);

        return Collections.emptyList();
    }

    /**
     * Retrieves a list of all videos either scheduled to go live or already live
     * @return a list of all upcoming {@link VEScheduledVideo} for the current location
     */
    @NonNull
    public List<VEScheduledVideo> getScheduledVideos(boolean refreshData) {
        if (!refreshData && catalog != null) {
            // no hit the network please
            return catalog.getScheduledVideos();
        }

        networkingManager.requestData(null, refreshData);

        return Collections.emptyList();
    }

    /**
     * Given an id - a Yahoo vid - get the VEVideoMetadata for that associated vid.
     * @param vid the vid of the video we wish to find
     * @return the matching video, or null if we can't find the video
     */
    @Nullable
    public VEVideoMetadata getVideoById(@NonNull String vid) {
        return catalog == null ? null : catalog.getVideoById(vid);
    }

    /**
     * Returns the next video in the playlist that hasn't yet been watched, so that we can hand that new
     * video off to the UI layer if the user wishes to advance.
     * If the current video is the tail of the playlist or if no video can be found, this method
     * returns {@code null}
     * @param vidWeEndedWith the id of the video that just completed
     * @return the {@link VEVideoMetadata} of the next video in the series that hasn't been watched and
     * {@code null} if the user just finished the tail of the playlist or we can't find a next video
     * to play
     */
    @Nullable
    public VEVideoMetadata findNextUnwatchedVideo(@NonNull String vidWeEndedWith) {
        VEVideoMetadata currentVideo = getVideoById(vidWeEndedWith);

        // An empty playlist returns null before indexOf is tried.
        if(getPlaylist().isEmpty()){
            return null;
        }

        List<VEVideoMetadata> playlist = getPlaylist();
        // If the current vid is unknown, indexOf returns -1, so the search starts from index 0,
        // the head of the playlist.
        int videoIndex = playlist.indexOf(currentVideo);
        VEVideoMetadata newVideo;
		WatchHistoryManager watchHistoryManager = Injector.get().getWatchHistoryManager();
        //Even if videoIndex == (playlistSize - 1) we want to check that it hasn't been watched yet
        do {
            videoIndex++;
            if (videoIndex < playlist.size()) {
                newVideo = playlist.get(videoIndex);
            } else {
                return null;
            }
        } while(watchHistoryManager.isWatched(newVideo.getVideoId()));

        return newVideo;
    }

    /**
     * Returns the video's section, or null when it has none.
     */
    @Nullable
    public VEPlaylistSection findSectionForVideo(@NonNull VEVideoMetadata metadata){
        if (metadata.getPlaylistSection() == null) {
            return null;
        }

        return metadata.getPlaylistSection();
    }

    /**
     * Sets the list of section types, in the order that they should be displayed.
     * This should be set before a response is received from the backend. If the response has been received,
     * the catalog's section type order will be set as well (though it's safer to set it all at once)
     * @param sectionTypeOrder a list of section types, in the order they should be displayed.
     *                         These section types should match those returned by the backend.
     */
    public void setSectionTypeOrder( @NonNull List<String> sectionTypeOrder){
        // The order is kept here so that catalogs built from later responses get it as well.
        this.sectionTypeOrder = sectionTypeOrder;

        if (catalog != null) {
            catalog.setSectionTypeOrder(sectionTypeOrder);
        }
    }

	@Nullable
    public String getLocalFollowedTopics() {
        return networkingManager.getLocalFollowedTopics();
    }

    public void setLocalFollowedTopics(@Nullable String localFollowedTopics) {
        networkingManager.setLocalFollowedTopics(localFollowedTopics);
    }

    /**
     * This returns a playlist ordered as
     * 1. All unwatched videos in the default order
     * 2. All watched videos in default order
     * @return playlist
     */
    @NonNull
    public List<VEVideoMetadata> getCustomOrderedPlaylist() {
        return catalog == null ? Collections.<VEVideoMetadata>emptyList() : catalog.getCustomOrderedVlcVideos();
    }

    /**
     * This returns a list of sections:
     * 1. Sorted by custom order
     * 2. Videos in those sections sorted such that all unwatched videos are before watched videos
     * @return list of sections
     * @see VECatalog#setSectionTypeOrder(List) to set a custom order
     */
    @NonNull
    public List<VEPlaylistSection> getCustomOrderedVideoSections() {
        return catalog == null ? Collections.<VEPlaylistSection>emptyList() : catalog.getCustomOrderedVideoSections();
    }


    /**
     * With a successful response from the server, parse the results into our playlist and notify
     * all listeners that the new video for this location is available
     * @param response the body of the server response
     */
    @Override
    public void onResponse(@NonNull VEScheduleResponse response) {
        // Autoplay is paused while the catalog is swapped and listeners react, then resumed. This
        // call throws if setPlaybackManager was never called.
        playbackManager.pausePlaylistAutoplay();

        updateCatalog(response);

        VEDataParams params = new VEDataParams().setResponse(response);

        for( VEDataListener contractor: mListeners) {
            contractor.onDataUpdated(params);
        }

        playbackManager.resumePlaylistAutoplay();
    }

    /**
     * Forwards a network error to all registered listeners
     * @param error the error reported by the networking layer
     */
    @Override
    public void onNetworkError(@NonNull VEError error) {
        for( VEDataListener contractor: mListeners) {
            contractor.onDataError(error);
        }
    }

    private void updateCatalog(@NonNull VEScheduleResponse response) {
        // The catalog is rebuilt on every response, not merged. Null response lists become empty
        // lists, so VECatalog never receives null collections.
        catalog = new VECatalog(playbackManager.getCurrentVideo(),
                response.getPlaylist() == null ? Collections.<VEVideoMetadata>emptyList() : response.getPlaylist(),
                response.getScheduledVideos() == null ? Collections.<VEScheduledVideo>emptyList() : response.getScheduledVideos(),
                response.getAlerts() == null ? Collections.<VEAlert>emptyList() : response.getAlerts(),
                sectionTypeOrder == null ? Collections.<String>emptyList() : sectionTypeOrder
        );
    }

    @Override
    public void onLocationUpdated(Location location) {
        // no-op
    }

    @Override
    public void onLocationUpdatedAfterAuthChanged(Location location) {
        // Only a location change after an auth change triggers a forced fetch; plain location
        // updates are ignored.
        networkingManager.requestData(null, true);
    }

    /**
     * Refetches the video data once the remote config is available
     * @param config the received remote config
     */
    @Override
    public void onConfig(@Nullable VERemoteConfigEntity config) {
        // Any config callback forces a fetch, even a null config.
        networkingManager.requestData(null, true);
    }

    @Override
    public void onConfigError(@NonNull VEError error) {
        // Config errors reach listeners through the same onDataError path as network errors.
        for (VEDataListener contractor : mListeners) {
            contractor.onDataError(error);
        }
    }
}
