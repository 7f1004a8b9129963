/*
 * Load control for the non-adaptive path: keeps DefaultLoadControl's no-argument defaults and only
 * lets the player config decide back-buffer retention.
 */
package app.cymerio;

import com.google.android.exoplayer2.DefaultLoadControl;

public class MinimalLoadControl extends DefaultLoadControl {
    public final PlayerConfig config;

    public MinimalLoadControl(LightrayVideoPlayer player, PlayerConfig playerConfig) {
        this.config = playerConfig;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return this.config.retainBackBuffer;
    }
}
