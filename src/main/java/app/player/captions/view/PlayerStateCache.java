/*
 * Remembers which player id was used for a given list of media items, so a player view showing the
 * same items can find it again. Cache policy 1 keys ids globally. Policy 2 keys them per activity,
 * under a random id per activity that is written to saved instance state and read back when the
 * activity is recreated, so the mapping outlives recreation and is dropped only when the activity
 * finishes. Player state snapshots are held separately in an LRU cache of 50 entries.
 */
package app.player.captions.view;

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.LruCache;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

import app.log.TinyLoggerHub;
import app.player.ui.audiofocus.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PlayerStateCache extends ActivityLifecycleAdapter {
    public static PlayerStateCache instance = null;
    /**
     * Keys are identifier lists compared element by element, so the same items in the same order
     * find the same id, while a reordered list does not.
     */
    public final Map<List<MediaItemIdentifier>, String> identifierToPlayerId = new HashMap<>();
    public final Map<String, Map<List<MediaItemIdentifier>, String>> activityPlayerIds = new HashMap<>();
    /**
     * Weak keys do not keep activities alive; each string id maps to that activity's own
     * identifier-to-player-id map in activityPlayerIds.
     */
    public final Map<Activity, String> activityToId = new WeakHashMap<>();
    public LruCache<String, VDMSPlayerStateSnapshot> snapshots = new LruCache<String, VDMSPlayerStateSnapshot>(50);

    public PlayerStateCache(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Built from the application context, so it outlives every activity and gets lifecycle
     * callbacks for all of them.
     */
    public static synchronized PlayerStateCache getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerStateCache((Application) context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null list yields an empty list, which still works as a key.
     */
    public List<MediaItemIdentifier> toIdentifiers(List<MediaItem> mediaItems) {
        List<MediaItemIdentifier> result = new ArrayList<>();
        if (mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                result.add(mediaItem.getMediaItemIdentifier());
            }
        }
        return result;
    }

    public final void ensureActivityId(Activity activity) {
        if (!activityToId.containsKey(activity)) {
            String uuid = UUID.randomUUID().toString();
            activityToId.put(activity, uuid);
            activityPlayerIds.put(uuid, new HashMap<>());
        }
    }

    public VDMSPlayerStateSnapshot getSnapshot(String key) {
        return snapshots.get(key);
    }

    /**
     * Any policy other than 1 or 2, or policy 2 with no activity behind the view's context, yields
     * null; exceptions are logged and also yield null.
     */
    public String getPlayerId(PlayerView playerView, List<MediaItem> mediaItems) {

        // Don't cache anything if not defined.
        int policy = playerView.getCachePolicy();

        String description = "...playerView=" + playerView + ", cachePolicy= " + policy + ", identifiers=" + mediaItems;

        try {
            if (policy == 1)
                return identifierToPlayerId.get(toIdentifiers(mediaItems));

            if (policy == 2) {
                Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
                if (activity != null) {
                    ensureActivityId(activity);
                    String id = activityToId.get(activity);
                    // ensureActivityId guarantees that the per-activity map exists, so get(id)
                    // here returns a map.
                    return activityPlayerIds.get(id).get(toIdentifiers(mediaItems));
                }
            }
        }catch(Exception ex){
            TinyLoggerHub.Companion.log("PlayerStateCache", "failed to get playerId ", ex);
        }

        return null;
    }

    public void savePlayerId(PlayerView playerView, List<MediaItem> mediaItems, String playerId) {

        // Don't cache anything if not defined.
        int policy = playerView.getCachePolicy();

        String description = "...playerView="+playerView+" cachePolicy ="+policy+" playerId ="+playerId+" identifiers = "+mediaItems;

        try{
            if (policy == 1) {
                identifierToPlayerId.put(toIdentifiers(mediaItems), playerId);
            } else if (policy == 2) {
                Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
                if (activity != null) {
                    ensureActivityId(activity);
                    String id = activityToId.get(activity);
                    activityPlayerIds.get(id).put(toIdentifiers(mediaItems), playerId);
                }
            }
        }catch(Exception ex){ }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A recreated activity takes back its earlier id, so player ids saved before recreation
        // are found again.
        if (savedInstanceState != null && savedInstanceState.containsKey("VIDEO_STATE_CACHE_ID")) {
            String id = savedInstanceState.getString("VIDEO_STATE_CACHE_ID");
            activityToId.put(activity, id);
            if (!activityPlayerIds.containsKey(id)) {
                activityPlayerIds.put(id, new HashMap<List<MediaItemIdentifier>, String>());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only a finishing activity loses its map; an activity destroyed for recreation keeps it,
        // so the saved id can reclaim it.
        if (activity.isFinishing() && activityToId.containsKey(activity)) {
            String id = activityToId.get(activity);
            activityPlayerIds.remove(id);
        }
        activityToId.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (activityToId.containsKey(activity)) {
            outState.putString("VIDEO_STATE_CACHE_ID", activityToId.get(activity));
        }
    }
}
