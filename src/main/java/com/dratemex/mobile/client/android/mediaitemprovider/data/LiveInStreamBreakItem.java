/*
 * Builds an ad break item from an event message inside a live stream. The numeric message id
 * becomes the item's text id, and the duration is kept in ms but reported in seconds. The creative
 * and ad ids are filled in later by a background parse of the message data. The item also records
 * which media item is playing it.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.AsyncTask;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultBreakItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An ad break signalled inside a live stream by an event message: its id is the message id and
 * its message data names the creative and the ad.
 */
public class LiveInStreamBreakItem extends DefaultBreakItem {

    private final long durationMs;
    private final long longId;
    private final String messageData;
    /**
     * Volatile because the background parse writes these fields while other threads read them.
     * They stay null until the parse finishes.
     */
    private volatile String creativeId;
    private volatile String adId;
    private volatile MediaItem currentMediaItem;

    public LiveInStreamBreakItem(Map<String, String> customInfo, InteractionConfig config,
                                 long durationMs, String type, Source source, long id,
                                 String messageData) {
        // The base item gets the id as text, so 42 becomes "42", while longId keeps the number.
        super(String.valueOf(id), source, type, durationMs, config, customInfo);
        this.durationMs = durationMs;
        this.longId = id;
        this.messageData = messageData;
    }

    /** The break's duration in seconds. */
    @Override
    public float getDuration() {
        // For example, 15000 ms gives 15.0 s.
        return durationMs / 1000f;
    }

    public long getLongId() {
        return longId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getAdId() {
        return adId;
    }

    public MediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }

    public void setCurrentMediaItem(MediaItem currentMediaItem) {
        this.currentMediaItem = currentMediaItem;
    }

    /**
     * Reads the creative and ad ids from the message data off the calling thread; message data
     * that is not JSON leaves them unset.
     */
    public void startParsingMessageDataInBackground() {
        // Runs on the shared AsyncTask pool, so the getters may be called before the ids are set.
        // creativeId is written before adId, so one can be set while the other is still null.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                JSONObject data = new JSONObject(messageData);
                // optString with a null fallback leaves an id null when its key is absent. A null
                // messageData throws NullPointerException, which is caught just like invalid JSON.
                creativeId = data.optString("creativeId", null);
                adId = data.optString("ad_id", null);
            } catch (JSONException | NullPointerException ignored) {
            }
        });
    }
}
