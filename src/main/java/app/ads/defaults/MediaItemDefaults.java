package app.ads.defaults;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Define new methods for MediaItem model with default implementation
 */
public final class MediaItemDefaults {

    public static String $default$getTitle(MediaItem mediaItem) {
        // A missing metadata object gives a null title, not an empty one.
        return (mediaItem.getMetaData() == null) ? null : mediaItem.getMetaData().getTitle();
    }

    public static String $default$getPosterUrl(MediaItem mediaItem) {
        // Always returns an empty string rather than null.
        return "";
    }

    /**
     * Ignores the value, so getPosterUrl keeps returning an empty string.
     */
    public static void $default$setPosterUrl(MediaItem mediaItem, String posterUrl) {

    }

    public static boolean $default$hasBreaks(MediaItem mediaItem) {
        return mediaItem.getBreaks() != null && !mediaItem.getBreaks().isEmpty();
    }

    /**
     * Get the current stored Cue list.
     *
     * @return The current {@link List} of Cue objects.
     */
    public static List $default$getCues(MediaItem mediaItem) {
        // Returns a new empty list without metadata, so writes to it are lost; with metadata, the
        // metadata's own list is returned.
        return mediaItem.getMetaData() == null ? new ArrayList() : mediaItem.getMetaData().getCues();
    }

    /**
     * Add custom cues to the media item's meta data.
     *
     * @param cueList The {@link List} of Cue objects to be associated with this media item.
     */
    public static void $default$setCustomCues(MediaItem mediaItem, List cueList) {
        // Without metadata the cues are dropped, since there is nothing to copy.
        if (mediaItem.getMetaData() == null) {
            return;
        }

        // Replaces the metadata with a copy that holds the new cues instead of changing it in
        // place.
        mediaItem.setMetaData(mediaItem.getMetaData().copyWithCues(cueList));
    }

    /**
     * Is this Media VR Content?
     */
    public static boolean $default$is360(MediaItem mediaItem) {
        return false;
    }

    /**
     * Is media item playable with DRM content?
     *
     * @return true is media item is associated with DRM information
     */
    public static boolean $default$isDrmProtected(MediaItem mediaItem) {
        return false;
    }

    /**
     * Returns true if the current media item has cues associated with it.
     *
     * @return True if the media item has cues, else false.
     */
    public static boolean $default$hasCues(MediaItem mediaItem) {
        // Throws if getCues returns null.
        return !mediaItem.getCues().isEmpty();
    }

    /**
     * Compares another MediaItem to determine if it represents a functionally identical
     * item.
     *
     * @param other the MediaItem to compare to
     * @return true if the supplied media item is functionally identical to this one, or false
     * otherwise.
     */
    public static boolean $default$isSameAs(MediaItem mediaItem, MediaItem other) {
        if (mediaItem == other) {
            return true;
        }
        if (other == null) {
            return false;
        }

        // Equal only when both identifier and source match; Objects.equals treats two nulls as
        // equal.
        return Objects.equals(mediaItem.getMediaItemIdentifier(), other.getMediaItemIdentifier()) &&
                Objects.equals(mediaItem.getSource(), other.getSource());
    }
}
