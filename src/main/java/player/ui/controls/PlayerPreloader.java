/*
 * A player binder that can also take a MediaItem to preload.
 */
package player.ui.controls;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public interface PlayerPreloader extends PlayerBinder {
    void preload(MediaItem mediaItem);
}
