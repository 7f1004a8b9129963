/*
 * Checks DisplayChecker.hasExternalDisplay against Robolectric's DisplayManager, which starts with
 * only the built-in display. PlayerConfig.INSTANCE.sessionManager is given a FeatureManager before
 * any check runs, and both checks use the same DisplayManager reference.
 */
package app.display

import android.app.Application
import android.hardware.display.DisplayManager
import app.player.config.PlayerConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisplayCheckerTest {

    /** With the presentation-flag check off (the default), a display beyond the built-in one is external. */
    @Test
    fun aSecondDisplayIsExternal() {
        val context = RuntimeEnvironment.getApplication()
        PlayerConfig.INSTANCE.sessionManager = FeatureManager(context, OathFeatureProvider(context, null), GoogleApiAvailability.getInstance())
        val displays = context.getSystemService(DisplayManager::class.java)

        // Only the default display exists so far, so the answer is false.
        assertFalse(DisplayChecker.hasExternalDisplay(displays))
        // The qualifier string sets the added display's size. The DisplayManager fetched earlier
        // then sees two displays.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        assertTrue(DisplayChecker.hasExternalDisplay(displays))
    }
}
