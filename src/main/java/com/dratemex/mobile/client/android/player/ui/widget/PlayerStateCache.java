/*
 * Keeps player state snapshots alive across view and activity recreation. A PlayerView's media
 * items are turned into an identifier list, which is looked up in one app-wide map or in a
 * per-activity bucket, depending on the view's cache policy, to find a player ID. That ID then
 * keys an LRU cache of VDMSPlayerStateSnapshot objects. Each activity gets a random key written
 * into its saved instance state, so a recreated activity finds the same bucket, and the bucket is
 * dropped only when the activity is finishing.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PlayerStateCache extends BaseActivityLifecycleCallbacks {
    private static final int LRU_CACHE_SIZE = 50;
    private static PlayerStateCache INSTANCE;
    /**
     * Maps identifier lists to player IDs for cache policy 1; entries stay until resetCache.
     */
    private final Map<List<MediaItemIdentifier>, String> singletonIdentifierCache = new HashMap<>();
    /**
     * Maps each activity key to that activity's identifier-to-player-ID bucket for cache policy 2;
     * it outlives Activity objects because the string key does.
     */
    private final Map<String, Map<List<MediaItemIdentifier>, String>> activityKeyIdentifierMap = new HashMap<>();
    /**
     * Weak keys let destroyed Activity objects drop out; the string value is what links a
     * recreated activity to its old bucket.
     */
    private final Map<Activity, String> activityKeyMap = new WeakHashMap<>();
    private static final String VIDEO_STATE_CACHE_ID = "VIDEO_STATE_CACHE_ID";
    /**
     * Holds 50 snapshots by default, evicting the least recently used beyond that, so a player ID
     * still in an identifier map may resolve to null here.
     */
    private LruCache<String, VDMSPlayerStateSnapshot> playerIdSnapshotCache = new LruCache<>(LRU_CACHE_SIZE);

    public static synchronized PlayerStateCache get(Context context) {
        if (INSTANCE == null) {
            // Casting the application context means the singleton holds the Application, not an
            // Activity.
            INSTANCE = new PlayerStateCache((Application) context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Each construction registers another set of lifecycle callbacks, so get(Context) is the path
     * that yields one shared instance.
     */
    public PlayerStateCache(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @SuppressWarnings("WeakerAccess")
    public String getPlayerId(PlayerView playerView, List<MediaItem> mediaItems) {
        String value = null;
        // Any policy other than 1 or 2 leaves value null, so nothing is cached for that view.
        int cachePolicy = playerView.getCachePolicy();

        // 1: singleton scope, 2: activity scope
        if (cachePolicy == 1) {
            value = singletonIdentifierCache.get(convertToIdentifiers(mediaItems));
        } else if (cachePolicy == 2) {
            //Activity scoped
            Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
            if (activity != null) {
                // Creates the key and an empty bucket if missing, so the bucket lookup below does
                // not return null.
                ensureActivityKey(activity);
                String mapKey = activityKeyMap.get(activity);
                Map<List<MediaItemIdentifier>, String> currentActivityBucketMap = activityKeyIdentifierMap.get(mapKey);
                // A null media list converts to an empty list, so null and empty lists share one
                // cache slot.
                List<MediaItemIdentifier> mediaItemIdentifiers = convertToIdentifiers(mediaItems);
                value = currentActivityBucketMap.get(mediaItemIdentifiers);
            } else {
                PlayerStateCache.class.getSimpleName();
            }
        }
        return value;
    }

    @SuppressWarnings("WeakerAccess")
    public void storePlayerId(PlayerView playerView, List<MediaItem> mediaItems, String newPlayerId) {
        int cachePolicy = playerView.getCachePolicy();

        if (cachePolicy == 1) {
            singletonIdentifierCache.put(convertToIdentifiers(mediaItems), newPlayerId);
        } else if (cachePolicy == 2) {
            //Activity scoped
            Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
            if (activity != null) {
                ensureActivityKey(activity);
                String mapKey = activityKeyMap.get(activity);
                Map<List<MediaItemIdentifier>, String> currentActivityBucketMap = activityKeyIdentifierMap.get(mapKey);
                List<MediaItemIdentifier> mediaItemIdentifiers = convertToIdentifiers(mediaItems);
                currentActivityBucketMap.put(mediaItemIdentifiers, newPlayerId);
            } else {
                PlayerStateCache.class.getSimpleName();
            }
        }
    }

    /**
     * Keys are compared with List.equals, so two lists match only when their identifiers are equal
     * in the same order.
     */
    private List<MediaItemIdentifier> convertToIdentifiers(List<MediaItem> mediaItems) {
        List<MediaItemIdentifier> list = new ArrayList<>();
        if (mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                list.add(mediaItem.getMediaItemIdentifier());
            }
        }
        return list;
    }

    @Nullable
    public VDMSPlayerStateSnapshot get(PlayerView playerView, List<MediaItem> mediaItems) {
        String playerId = getPlayerId(playerView, mediaItems);
        if (playerId != null) {
            return get(playerId);
        } else {
            return null;
        }
    }

    @Nullable
    public VDMSPlayerStateSnapshot get(String playerId) {
        return playerIdSnapshotCache.get(playerId);
    }

    public void save(String containerId, VDMSPlayerStateSnapshot snapshot) {
        playerIdSnapshotCache.put(containerId, snapshot);
    }

    public VDMSPlayerStateSnapshot remove(String containerId) {
        return playerIdSnapshotCache.remove(containerId);
    }

    /**
     * Creates a snapshot only when the view and current item list have no player ID yet; repeat
     * calls with the same items do nothing, and an empty full list creates nothing. The mapping is
     * keyed on the current items while the snapshot holds all items, and the snapshot's own ID
     * becomes the player ID.
     */
    public void cache(PlayerView playerView, List<MediaItem> currentMediaItemList, List<MediaItem> allMediaItemsCopy) {

        String playerId = getPlayerId(playerView, currentMediaItemList);

        if (playerId == null && !allMediaItemsCopy.isEmpty()) {
            VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot = new VDMSPlayerStateSnapshot(allMediaItemsCopy);

            String containerId = vdmsPlayerStateSnapshot.getId();

            storePlayerId(
                    playerView,
                    currentMediaItemList,
                    containerId
            );
            save(containerId, vdmsPlayerStateSnapshot);
        }
    }

    /**
     * Activity buckets are emptied but kept, and activity keys are untouched, so already keyed
     * activities keep resolving to a bucket.
     */
    public void resetCache() {
        playerIdSnapshotCache.evictAll();
        singletonIdentifierCache.clear();

        for (Map<List<MediaItemIdentifier>, String> bucket : activityKeyIdentifierMap.values()) {
            bucket.clear();
        }
    }

    public void resizeCache(int newCacheSize) {
        // LruCache.resize exists from API 21; older versions rebuild the cache instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playerIdSnapshotCache.resize(newCacheSize);
        } else {
            // snapshot() returns a copy ordered from least to most recently accessed, so
            // reinserting in that order keeps recency, and when shrinking, the oldest entries are
            // evicted first.
            Map<String, VDMSPlayerStateSnapshot> currentContent = playerIdSnapshotCache.snapshot();
            playerIdSnapshotCache = new LruCache<>(newCacheSize);
            for (Map.Entry<String, VDMSPlayerStateSnapshot> entry : currentContent.entrySet()) {
                playerIdSnapshotCache.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Two cases: an unseen activity gets a fresh UUID and empty bucket; an activity whose key came
     * from saved state but has no bucket gets an empty one under that restored key.
     */
    private void ensureActivityKey(Activity activity) {
        if (!activityKeyMap.containsKey(activity)) {
            String key = UUID.randomUUID().toString();
            activityKeyMap.put(activity, key);
            activityKeyIdentifierMap.put(key, new HashMap<List<MediaItemIdentifier>, String>());
        } else if (!activityKeyIdentifierMap.containsKey(activityKeyMap.get(activity))) {
            // key restored from saved state without a bucket (e.g. after process restart)
            activityKeyIdentifierMap.put(activityKeyMap.get(activity), new HashMap<List<MediaItemIdentifier>, String>());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
        if (activityKeyMap.containsKey(activity)) {
            // Only activities that have already used activity-scoped caching get their key saved.
            outState.putString(VIDEO_STATE_CACHE_ID, activityKeyMap.get(activity));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(VIDEO_STATE_CACHE_ID)) {
            // Reattaches the recreated activity to its earlier key, so ensureActivityKey reuses it
            // instead of minting a new one.
            activityKeyMap.put(activity, savedInstanceState.getString(VIDEO_STATE_CACHE_ID));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // A configuration change destroys without finishing, so the bucket is kept for the
        // recreated activity; only a finishing activity's bucket is dropped, while the
        // Activity-to-key entry is removed either way.
        if (activity.isFinishing() && activityKeyMap.containsKey(activity)) {
            String mapKey = activityKeyMap.get(activity);
            activityKeyIdentifierMap.remove(mapKey);
        }
        activityKeyMap.remove(activity);
    }
}
