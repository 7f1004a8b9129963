package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.HashMap;

/**
 * Class to track completed view relevant stats for any media, like the number of videos and content
 * viewed by the user
 *
 */
public class YPlaybackTracker {

    /**
     * Identifier under which all media is grouped; every resolveIdentifier method returns it for
     * any non-null input.
     */
    public static final String IDENTIFIER_NON_NFL = "NON_NFL";

    /**
     * Shared instance also returned by getInstance, but the constructor stays public, so other
     * instances keep separate maps.
     */
    public static final YPlaybackTracker INSTANCE = new YPlaybackTracker();

    // a map containing a different mapping for every kind of data tracked per id. For eg. for
    // seconds watched track: {"app1:1234}" -> number of seconds
    public HashMap<String, Integer> secondsWatchedMap;

    // a map containing mapping for the number of videos watched, per identifier. For eg.
    // ClipIdentifier.SITE_APP: "15"
    public HashMap<String, Integer> numVideosWatchedMap;

    /**
     * Creates a tracker with empty maps
     */
    public YPlaybackTracker() {
        // A key present with a null value means "registered but nothing reported yet"; a missing
        // key means "not tracked", and report/reset calls for it are ignored.
        secondsWatchedMap = new HashMap<>();
        numVideosWatchedMap = new HashMap<>();
    }

    /**
     * Get a reference to the singleton
     *
     * @return the playback tracker
     */
    public static YPlaybackTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Get the number of videos watched for the given identifier
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     * @return number of videos watched, null if it was never tracked
     */
    @Nullable
    public Integer getNumVideosWatched(@NonNull final String identifierString) {
        // containsKey and get both return null for an unknown key or one registered with no value,
        // so null means either case.
        if (numVideosWatchedMap.containsKey(identifierString)) {
            return numVideosWatchedMap.get(identifierString);
        } else {
            return null;
        }
    }

    /**
     * Get seconds watched for a given identifier
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     * @return number of seconds, null if it was never tracked
     */
    @Nullable
    public Integer getSecondsWatched(@NonNull final String identifierString) {
        if (secondsWatchedMap.containsKey(identifierString)) {
            return secondsWatchedMap.get(identifierString);
        } else {
            return null;
        }
    }

    /**
     * Register identifiers that this class internally listens for, to run computations
     * and store values.
     * These are internal tracks that YPlaybackTracker is always tracking.
     */
    public void registerInternalIdentifiers() {
        // registers the track for seconds of content watched
        trackSecondsContentWatched(IDENTIFIER_NON_NFL);
        // registers the track for num videos watched
        trackNumVideosWatched(IDENTIFIER_NON_NFL);
    }

    /**
     * Increment the number of videos watched for a given identifier string
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     * @param numVideos        number of videos to increment the current value with
     */
    public void reportNumVideosWatched(@NonNull final String identifierString,
                                       final int numVideos) {
        // Reports for identifiers never passed to trackNumVideosWatched are dropped silently, not
        // added as new keys.
        if (!numVideosWatchedMap.containsKey(identifierString)) {
            // the passed in identifier string is not registered by this class
            return;
        }
        // A registered key can still map to null, so the first report starts from 0, e.g. null
        // plus 1 stores 1.
        Integer numVideosWatched = numVideosWatchedMap.get(identifierString);

        // numVideosWatched may be null if no values have been added
        if (numVideosWatched == null) {
            numVideosWatched = 0;
        }

        // increment number of videos watched
        numVideosWatchedMap.put(identifierString, numVideosWatched + numVideos);
    }

    /**
     * Increment the number of seconds watched for a given identifier string
     *
     * @param identifierString identifier string =  {site}:{app}:{ccg}
     * @param seconds          number of seconds to increment the current value with
     */
    public void reportSecondsWatched(@NonNull final String identifierString, final int seconds) {
        // Same rule as the video count: only identifiers registered through
        // trackSecondsContentWatched collect seconds.
        if (!secondsWatchedMap.containsKey(identifierString)) {
            // the passed in identifier string is not registered by this class
            return;
        }
        Integer secondsWatched = secondsWatchedMap.get(identifierString);

        // secondsWatched may be null if no values have been added
        if (secondsWatched == null) {
            secondsWatched = 0;
        }

        // increment number of seconds watched
        secondsWatchedMap.put(identifierString, secondsWatched + seconds);
    }

    /**
     * Reset the number of videos watched to 0 for a given identifier string
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     */
    public void resetNumVideosWatched(@NonNull final String identifierString) {
        // Reset does not register a key; an untracked identifier stays untracked.
        if (!numVideosWatchedMap.containsKey(identifierString)) {
            // the passed in identifier string is not registered in this map
            return;
        }
        // After a reset the value is 0, not null, so getNumVideosWatched returns 0 and no longer
        // null.
        numVideosWatchedMap.put(identifierString, 0);
    }

    /**
     * Reset the number of seconds watched to 0 for a given identifier string
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     */
    public void resetSecondsContentWatched(@NonNull final String identifierString) {
        if (!secondsWatchedMap.containsKey(identifierString)) {
            // the passed in identifier string is not registered in this map
            return;
        }
        // Stores 0, not null, so a later getSecondsWatched returns 0.
        secondsWatchedMap.put(identifierString, 0);
    }

    @Override
    public String toString() {
        // Lists seconds entries first and then video counts, in HashMap iteration order, which is
        // unspecified; registered but unreported keys print as "null".
        String str = "";
        for (String key : secondsWatchedMap.keySet()) {
            str += "\n" + "Seconds watched for " + key + " = " + secondsWatchedMap.get(key);
        }
        for (String key : numVideosWatchedMap.keySet()) {
            str += "\n" + "Num videos watched for " + key + " = " + numVideosWatchedMap.get(key);
        }
        return str;
    }

    /**
     * Track/start tracking the number of videos watched for a particular identifier string
     *
     * @param identifierString identifier string  = {site}:{app}:{ccg}
     */
    public void trackNumVideosWatched(final String identifierString) {
        // Registering again leaves any existing count in place, so repeated calls do not reset a
        // total.
        if (!numVideosWatchedMap.containsKey(identifierString)) {
            // register this clip identifier with no value yet
            numVideosWatchedMap.put(identifierString, null);
        }
    }

    /**
     * Track/start tracking the number of seconds of content watched for a particular
     * identifier string
     *
     * @param identifierString identifier string = {site}:{app}:{ccg}
     */
    public void trackSecondsContentWatched(final String identifierString) {
        // Only adds the key if absent, so re-registering keeps the seconds already counted.
        if (!secondsWatchedMap.containsKey(identifierString)) {
            // register this clip identifier with no value yet
            secondsWatchedMap.put(identifierString, null);
        }
    }

    /**
     * Returns the corresponding identifier string of an SapiMediaItem for num videos watched
     * stats tracking purposes. The kinds of id strings returned can be the internal ones created to
     * signify a group of media items, or unique identifiers(site-app-insert-ccg) created specific
     * to this media item, depending on the kinds that have been registered with this class
     *
     * @param mediaItem the media item for which to obtain the identifier string
     * @return the suitable identifier string, null if none can be obtained/the input is null
     */
    @Nullable
    public String resolveIdentifierForNumWatched(@Nullable final SapiMediaItem mediaItem) {
        // Null input gives null; any other item maps to the single shared identifier, whatever it
        // contains.
        if (mediaItem == null) {
            return null;
        }
        return IDENTIFIER_NON_NFL;
    }

    @Deprecated
    public String resolveIdentifierForNumWatched(@Nullable final YVideo yVideo) {
        // Same mapping as the SapiMediaItem overload, kept for YVideo callers.
        if (yVideo == null) {
            return null;
        }
        return IDENTIFIER_NON_NFL;
    }

    /**
     * Returns the corresponding identifier string of a SapiMediaItem for seconds watched
     * stats tracking purposes. The kinds of id strings returned can be the internal ones created to
     * signify a group of media items, or unique identifiers(site-app-insert-ccg) created specific
     * to this media item, depending on the kinds that have been registered with this class
     *
     * @param mediaItem the media item for which to obtain the identifier string
     * @return the suitable identifier string, null if non can be obtained/the input is null
     */
    @Nullable
    public String resolveIdentifierForSecondsWatched(@Nullable final SapiMediaItem mediaItem) {
        // Null input gives null; any other item maps to the shared identifier.
        if (mediaItem == null) {
            return null;
        }

        return IDENTIFIER_NON_NFL;
    }

    @Deprecated
    public String resolveIdentifierForSecondsWatched(@Nullable final YVideo yVideo) {
        // Same mapping as the SapiMediaItem overload, kept for YVideo callers.
        if (yVideo == null) {
            return null;
        }

        return IDENTIFIER_NON_NFL;
    }

}
