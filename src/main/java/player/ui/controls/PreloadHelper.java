/*
 * A static preloadItem hook that takes a PlayerPreloader and the MediaItem to preload.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public final class PreloadHelper {

    public static void preloadItem(PlayerPreloader playerView, MediaItem mediaItem) {
    }
}
