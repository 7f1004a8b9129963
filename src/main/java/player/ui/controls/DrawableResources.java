/*
 * Static int constants, each copied from the R.drawable field of the same name, so a caller writes
 * DrawableResources plus that name for the id; the private constructor prevents instances.
 */
package player.ui.controls;

/**
 * Holds aliases of drawable resource ids so code in this package can refer to them through one
 * class.
 */
public final class DrawableResources {

    public static final int ic_audio_notification_default = R.drawable.ic_audio_notification_default;

    public static final int ic_audio_pause = R.drawable.ic_audio_pause;

    public static final int ic_audio_play = R.drawable.ic_audio_play;

    /**
     * Forward icons come in 5, 10 and 30 steps, with replay icons in the same three steps below;
     * the constant names keep the resource names unchanged.
     */
    public static final int ic_baseline_forward_10_24px = R.drawable.ic_baseline_forward_10_24px;

    public static final int ic_baseline_forward_30_24px = R.drawable.ic_baseline_forward_30_24px;

    public static final int ic_baseline_forward_5_24px = R.drawable.ic_baseline_forward_5_24px;

    public static final int ic_baseline_replay_10_24px = R.drawable.ic_baseline_replay_10_24px;

    public static final int ic_baseline_replay_30_24px = R.drawable.ic_baseline_replay_30_24px;

    public static final int ic_baseline_replay_5_24px = R.drawable.ic_baseline_replay_5_24px;

    public static final int ic_big_play = R.drawable.ic_big_play;

    public static final int ic_fuji_multi_audio = R.drawable.ic_fuji_multi_audio;

    /**
     * Play and pause exist twice: ic_play and ic_pause here, and ic_audio_play and ic_audio_pause
     * above.
     */
    public static final int ic_pause = R.drawable.ic_pause;

    public static final int ic_play = R.drawable.ic_play;

    public static final int ic_popout = R.drawable.ic_popout;

    public static final int ic_skip_next = R.drawable.ic_skip_next;

    /**
     * Muted and un-muted volume icons are two separate ids.
     */
    public static final int ic_volume_muted = R.drawable.ic_volume_muted;

    public static final int ic_volume_un_muted = R.drawable.ic_volume_un_muted;

    public static final int logo = R.drawable.logo;

    /**
     * Live and non-live backgrounds are kept as two separate ids.
     */
    public static final int vdms_live_background = R.drawable.vdms_live_background;

    public static final int vdms_non_live_background = R.drawable.vdms_non_live_background;

    public static final int yahoo_videosdk_background_chrome_gradient = R.drawable.yahoo_videosdk_background_chrome_gradient;

    public static final int yahoo_videosdk_background_chrome_seekbar_thumb = R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb;

    private DrawableResources() {
    }
}
