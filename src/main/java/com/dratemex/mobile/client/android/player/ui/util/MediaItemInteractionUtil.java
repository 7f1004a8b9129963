/*
 * Records the user's mute and pause choices on a MediaItem as the strings "true" or "false" in its
 * custom info map, under keys prefixed with user_interaction, and reads them back with
 * Boolean.parseBoolean.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class MediaItemInteractionUtil {
    private static final String BASE_KEY = "user_interaction";
    private static final String MUTE_KEY = BASE_KEY + ".user_mute_state";
    private static final String USER_PAUSE =  BASE_KEY + ".user_pause";

    public static void setUserMuted(@NonNull MediaItem mediaItem, @NonNull Boolean isUserMuted) {
        mediaItem.getCustomInfo().put(MUTE_KEY, isUserMuted.toString());
    }

    public static boolean isUserMuted(@NonNull MediaItem mediaItem) {
        // A missing key parses as false, so hasUserMuteInteraction is needed to tell "never set"
        // from "unmuted".
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(MUTE_KEY));
    }

    public static boolean hasUserMuteInteraction(@NonNull MediaItem mediaItem) {
        return mediaItem.getCustomInfo().containsKey(MUTE_KEY);
    }

    public static void setUserPaused(@NonNull MediaItem mediaItem, @NonNull Boolean isUserPaused) {
        mediaItem.getCustomInfo().put(USER_PAUSE, isUserPaused.toString());
    }

    /**
     * Likewise false when no pause choice was ever recorded.
     */
    public static boolean isUserPaused(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(USER_PAUSE));
    }

}
