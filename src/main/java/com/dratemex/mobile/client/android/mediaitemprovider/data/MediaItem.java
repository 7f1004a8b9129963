/*
 * Defines the contract of a playable item that providers build and the player consumes.
 * Implementers keep the mutable id, identifier, source, metadata, breaks, custom info and source
 * expiry, and expose the delegates that load the item and its ads. The defaults for title, poster,
 * cues, breaks, 360 and DRM checks, and sameness pass this item to the static helpers of
 * MediaItemDefaults. Sync config and the identifier-only copy default to nothing unless an
 * implementer overrides them.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;
import java.util.Map;

import app.ads.defaults.MediaItemDefaults;

/**
 * One playable item: its identifier, source, metadata and ad breaks, and the delegates that fetch
 * it and its ads.
 */
public interface MediaItem<B extends Break, S extends Source, I extends MediaItemIdentifier,
        D extends MediaItemDelegate, M extends MetaData, A extends AdsDelegate> extends Parcelable {

    String getId();

    void setId(String id);

    String getType();

    I getMediaItemIdentifier();

    void setMediaItemIdentifier(I mediaItemIdentifier);

    S getSource();

    void setSource(S source);

    M getMetaData();

    void setMetaData(M metaData);

    List<B> getBreaks();

    void addBreaks(List<B> breaks);

    void removeBreaks(List<B> breaks);

    Map<String, String> getCustomInfo();

    void setCustomInfo(Map<String, String> customInfo);

    Map<String, Object> getDebugInfo();

    D getMediaItemDelegate();

    A getAdsDelegate();

    long getSourceExpirationTime();

    void setSourceExpirationTime(long sourceExpirationTime);

    boolean getNielsenBeacons();

    boolean isLiveScrubbingAllowed();

    long getEventStart();

    long getEventEnd();

    /**
     * Returns no sync config unless overridden. The default setter below ignores its value, so a
     * set followed by a get still returns null.
     */
    default SyncConfig getSyncConfig() {
        return null;
    }

    default void setSyncConfig(SyncConfig syncConfig) {
    }

    /**
     * Null unless overridden, so callers must handle a missing copy.
     */
    default MediaItem getCopyWithIdentifierOnly() {
        return null;
    }

    default String getTitle() {
        return MediaItemDefaults.$default$getTitle(this);
    }

    default String getPosterUrl() {
        return MediaItemDefaults.$default$getPosterUrl(this);
    }

    default void setPosterUrl(String posterUrl) {
        MediaItemDefaults.$default$setPosterUrl(this, posterUrl);
    }

    default boolean hasBreaks() {
        return MediaItemDefaults.$default$hasBreaks(this);
    }

    default List<Cue> getCues() {
        return MediaItemDefaults.$default$getCues(this);
    }

    default void setCustomCues(List<Cue> cues) {
        MediaItemDefaults.$default$setCustomCues(this, cues);
    }

    default boolean is360() {
        return MediaItemDefaults.$default$is360(this);
    }

    default boolean isDrmProtected() {
        return MediaItemDefaults.$default$isDrmProtected(this);
    }

    default boolean hasCues() {
        return MediaItemDefaults.$default$hasCues(this);
    }

    /**
     * The test of sameness is left to MediaItemDefaults; equals is not used here.
     */
    default boolean isSameAs(MediaItem other) {
        return MediaItemDefaults.$default$isSameAs(this, other);
    }
}
