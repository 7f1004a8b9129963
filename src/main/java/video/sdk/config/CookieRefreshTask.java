/*
 * Runs on a pool thread after the cookie provider's refresh callback fires. It reloads
 * VideoConfig's cookies only for mode 0 and ignores every other mode.
 */
package video.sdk.config;

import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.runnable.SafeRunnable;

public class CookieRefreshTask extends SafeRunnable {
    public final int mode;
    public final VideoConfig config;
    public final BCookieProvider provider;

    public CookieRefreshTask(VideoConfig videoConfig, int mode, BCookieProvider bCookieProvider) {
        this.config = videoConfig;
        this.mode = mode;
        this.provider = bCookieProvider;
    }

    @Override
    public void safeRun() {
        // Only a mode of 0 triggers a cookie refresh
        if (this.mode == 0) {
            // refreshCookies takes the config's lock and logs any loading exception instead of
            // rethrowing it.
            VideoConfig.refreshCookies(this.config, this.provider);
        }
    }
}
