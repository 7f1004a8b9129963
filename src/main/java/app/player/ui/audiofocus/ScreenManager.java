/*
 * Keeps no state of its own: the window flag is the only state. So the last call for an activity
 * decides whether its screen stays on, whichever caller of the shared INSTANCE made it.
 */
package app.player.ui.audiofocus;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

/**
 * Keeps the screen of an activity on while a player asks for it, through the window's
 * FLAG_KEEP_SCREEN_ON. Written from its callers (YVideoScreenOnManager, KeepScreenOnRule,
 * YVideoToolboxWithActivity), which reach it through the shared INSTANCE.
 */
public class ScreenManager {

    public static final ScreenManager INSTANCE = new ScreenManager();

    /**
     * Sets or clears the flag on the activity's window; callers pass the activity found from a
     * view's context, which is null when the view is not in an activity, and then nothing happens.
     */
    public void setKeepScreenOn(@Nullable Activity activity, boolean keepScreenOn) {
        if (activity == null) {
            return;
        }
        if (keepScreenOn) {
            // Adding a flag that is already set, or clearing one that is not, leaves the window as
            // it is, so repeated calls change nothing.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
