/*
 * Click handler for the pop-out button that tries to move the hosting activity into
 * picture-in-picture. On API O and above it checks that the device declares the PiP feature and
 * that app ops allow PiP for this package. Only when both checks pass does it find the activity
 * from the view's context, enter PiP with default parameters and log a PIP screen-mode update.
 */
package player.ui.controls

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.view.View

import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

/**
 * OnClickListener for the popOut button
 */
@Suppress("NewApi")
internal class PopOutClickListener(val popOutView: PopOutControlView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Logged before any check, so a begin event is recorded even when PiP is not entered.
        popOutView.player?.logEvent(PopoutBeginEvent())
        // The outer test requires an API level of O or above, so the inner else branch never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val hasPipFeature = popOutView.context.packageManager
                    .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                val appOpsManager = k.j.f.a.g(popOutView.context, AppOpsManager::class.java)
                // A null manager counts as not granted; the check pairs the calling uid with this
                // app's package name.
                val permissionGranted = appOpsManager != null && appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Binder.getCallingUid(),
                    popOutView.context.packageName
                ) == AppOpsManager.MODE_ALLOWED
                hasPipFeature && permissionGranted
            } else {
                false
            }.also { canUsePip ->
                if (canUsePip) {
                    val activity = ActivityUtil.scanForActivity(popOutView.context)
                    val pipParams = PictureInPictureParams.Builder().build()
                    // If no activity is found, PiP is skipped, but the screen-mode event below is
                    // still logged.
                    activity?.enterPictureInPictureMode(pipParams)
                    popOutView.player?.logEvent(ScreenModeUpdateEvent(ScreenModeE.PIP))
                }
            }
        }
    }
}
