package app.video.schedule;

import android.location.Location;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.models.network.VEScheduleResponse;
import com.yahoo.android.vemodule.networking.VENetworkingManager;

import app.scheduler.Broadcaster;
import app.video.module.core.ConfigListener;
import app.scheduler.LocationListener2;
import app.scheduler.LocationTracker;
import app.scheduler.PlaylistPresenter;
import app.config.model.VERemoteConfigEntity;
import app.di2.AppComponentHolder;
import app.di2.VideoComponent;
import video.location.config.RemoteConfigClient;
import video.request.VEError;
import video.request.VEScheduleListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import o.m.f;

/**
 * Manager for schedule request and response. Handles playlist and location-based content
 * reloading for schedule request. Notifies all listeners of any schedule responses and playlist
 * computation.
 */
public class ScheduleManager extends Broadcaster<ScheduleListener>
        implements VEScheduleListener, ConfigListener, LocationListener2 {

    public final VENetworkingManager networkingManager;
    public final LocationTracker locationSource;
    public final RemoteConfigClient cache;

    /**
     * Taken from each response; decides whether the first location change triggers a refetch.
     */
    public Boolean isLocationRequired = false;
    public Boolean autoPlay = true;
    public List<String> playlistIds;
    public VideoCatalog schedule = null;
    public PlaylistPresenter scheduleState;
    /**
     * Count of new videos across sections after the latest load; reset on every response.
     */
    public Integer totalCount = 0;

    /**
     * Initializes the ScheduleManager and subscribes to schedule and location data
     *
     * @param networkingManager Manager for schedule requests
     * @param locationManager   Source for location data
     */
    public ScheduleManager(VENetworkingManager networkingManager, LocationTracker locationManager) {
        this.networkingManager = networkingManager;
        networkingManager.addListener(this);
        cache = ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache();
        cache.addListener(this);
        locationSource = locationManager;
        locationSource.addListener(this);
    }

    /**
     * Rebuilds the schedule from the new response, recounts the new videos per playlist section
     * and notifies all listeners of the schedule response.
     *
     * @param response VEScheduleResponse
     */
    public void onScheduleLoaded(VEScheduleResponse response) {
        // A response without videoExperiences turns off the location refetch.
        isLocationRequired = response.videoExperiences == null ? false : response.videoExperiences.refetchOnFirstLocation;

        VideoCatalog old = schedule;
        // Null lists from the response are replaced with empty ones so VideoCatalog never sees
        // null.
        schedule = new VideoCatalog(scheduleState.getCurrentVideoMetadata(),
                response.getScheduledVideos() == null ? Collections.emptyList() : response.getScheduledVideos(),
                response.getVideos() == null ? Collections.emptyList() : response.getVideos(),
                response.getAlerts() == null ? Collections.emptyList() : response.getAlerts(),
                playlistIds == null ? Collections.emptyList() : playlistIds);
        totalCount = 0;


        // On the first load every video counts as new when autoPlay is on, otherwise none do.
        if (old == null) {
            if (autoPlay) {
                int nextCount = schedule.sortedVideos.size() + schedule.scheduledVideos.size();
                totalCount = nextCount;
            }
            List<VEPlaylistSection> ps = schedule.getSections();
            for (VEPlaylistSection s : ps) {
                s.index = autoPlay ? s.videos.size() : 0;
            }
        } else {
            // An empty schedule counts zero, keeping earlier section indexes untouched.
            if (schedule.sortedVideos.size() + schedule.scheduledVideos.size() == 0) {
                totalCount = 0;
            } else {
                List<VEPlaylistSection> ps = schedule.getSections();
                for (VEPlaylistSection s : ps) {
                    // A set of uuids, so duplicate videos in a section count once.
                    HashSet<String> unplayed = new HashSet<>();
                    for (VEVideoMetadata v : s.videos) {
                        unplayed.add(v.uuid);
                    }
                    s.index = unplayed.size();
                    // Videos already present in the same section type of the old schedule are not
                    // new. Example: new section A,B,C against old A,B gives index 1.
                    for (VEPlaylistSection s2 : old.getSections()) {
                        if (s.type.equals(s2.type)) {
                            for (VEVideoMetadata vOld : s2.videos) {
                                unplayed.remove(vOld.uuid);
                            }
                            s.index = unplayed.size();
                        }
                    }
                    totalCount += s.index;
                }
            }
        }

        // Listeners are told only after schedule and counts are updated, so they read the new
        // state.
        final ScheduleEvent se = new ScheduleEvent();
        se.response = response;
        for (ScheduleListener l : listeners) {
            l.onScheduleLoaded(se);
        }
    }

    /**
     * Forces a new schedule request once the config is loaded.
     *
     * @param config VERemoteConfigEntity
     */
    public void onConfigLoaded(VERemoteConfigEntity config) {
        // Forced, so a config change always refetches even when a schedule is cached.
        networkingManager.requestData(networkingManager.lastRequestId, true);
    }

    /**
     * Removes all listeners and unsubscribes this manager from its data sources.
     */
    public void clearListeners() {
        // Stops this manager's own listeners and unsubscribes it from the config cache and
        // location source, and releases the networking manager.
        listeners.clear();
        networkingManager.release();
        cache.listeners.remove(this);
        if (locationSource != null) {
            locationSource.listeners.remove(this);
        }
    }

    /**
     * @return A copy of the current list of videos, or an empty list while the schedule is
     * requested.
     */
    public List<VEVideoMetadata> getVideos() {
        List<VEVideoMetadata> videos;
        if (schedule == null) {
            networkingManager.requestData(networkingManager.lastRequestId, false);
            videos = Collections.emptyList();
        } else {
            videos = f.v(schedule.sortedVideos);
        }
        return videos;
    }

    /**
     * Playlists are sections that categorize content
     * Returns the current list of playlist sections if already loaded.
     * Requests the schedule and returns an empty list if not yet loaded.
     *
     * @return List<VEPlaylistSection>
     */
    public List<VEPlaylistSection> getPlaylistSections() {
        return getPlaylistSections(false);
    }

    /**
     * Returns the current list of playlist sections. Requests a new schedule and returns an
     * empty list if not yet loaded or if a new request is forced.
     *
     * @param forceRequest directs if a new request is forced
     * @return List<VEPlaylistSection>
     */
    public List<VEPlaylistSection> getPlaylistSections(boolean forceRequest) {
        if (forceRequest || schedule == null) {
            // Forced requests return an empty list even when a schedule is already held.
            networkingManager.requestData(networkingManager.lastRequestId, forceRequest);
        } else {
            return schedule.getSections();
        }
        return Collections.emptyList();
    }

    /**
     * Scheduled video items are videos with timing details.
     * Returns the current list of scheduled videos if already loaded.
     * Requests the schedule and returns an empty list if not yet loaded.
     *
     * @return List<VEScheduledVideo>
     */
    public List<VEScheduledVideo> getScheduledVideos() {
        return getScheduledVideos(false);
    }

    /**
     * Returns the current list of scheduled videos. Requests a new schedule and returns an
     * empty list if not yet loaded or if a new request is forced.
     *
     * @param forceRequest directs if a new request is forced
     * @return List<VEScheduledVideo>
     */
    public List<VEScheduledVideo> getScheduledVideos(boolean forceRequest) {
        if (forceRequest || schedule == null) {
            networkingManager.requestData(networkingManager.lastRequestId, forceRequest);
        } else {
            return schedule.scheduledVideos;
        }
        return Collections.emptyList();
    }

    /**
     * Retrieves corresponding video for identifier
     *
     * @param uuid video identifier
     * @return corresponding video
     */
    public VEVideoMetadata getVideoMetadata(String uuid) {
        // Null when no schedule is loaded or the uuid is unknown.
        return schedule == null ? null : schedule.videosByUuid.get(uuid);
    }

    /**
     * Forces a new schedule request once a device location is received.
     */
    public void onLocationReceived(Location location) {
        networkingManager.requestData(networkingManager.lastRequestId, true);
    }

    @Override
    public void onLocationUnavailable() {

    }

    /**
     * Refetches location-based content when the schedule asks for it and a location arrives
     * while none has been stored yet.
     */
    public void onLocationChanged(Location location) {
        // Refetches only for the first location, while none is stored, and only when the schedule
        // asked for it.
        if (isLocationRequired && LocationTracker.lastLocation == null && location != null) {
            networkingManager.requestData(networkingManager.lastRequestId, true);
        }
    }

    @Override
    public void onRequestComplete() {
        // Request completion is passed on to listeners as onCleared.
        for (ScheduleListener l : listeners) {
            l.onCleared();
        }
    }

    @Override
    public void onConfigError(VEError error) {
        for (ScheduleListener l : listeners) {
            l.onEvent(error);
        }
    }

    @Override
    public void onError(VEError error) {
        for (ScheduleListener l : listeners) {
            l.onEvent(error);
        }
    }

}
