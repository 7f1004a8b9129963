/*
 * Builds a PendingAdRequest with a 3000 ms timeout, then advances the paused main looper past that
 * timeout. The request must then cancel its CancellationSignal and report onTimeOut with a
 * SapiBreakItem carrying its ref id. It must also remove its entry from the shared pending map and
 * add its id to the ignored set.
 */
package ads.adbreak

import android.app.Application
import android.os.CancellationSignal
import android.os.Looper
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PendingAdRequestTest {

    @Test
    fun requestThatTimesOutIsCancelledAndSendsItsTimeoutEvent() {
        val timedOut = mutableListOf<BreakItem>()
        val listener = object : AdBreakResponseListener<Break<*>> {
            override fun onAdBreakAvailable(adBreak: Break<*>?) {}
            override fun onTimeOut(breakItem: BreakItem) { timedOut += breakItem }
        }
        val pending = mutableMapOf<String, PendingAdRequest>()
        val ignored = mutableSetOf<String>()
        val signal = CancellationSignal()
        // Stored under the same key it was given, because the test expects that entry gone after
        // the timeout.
        pending["ref-1"] = PendingAdRequest("ref-1", signal, listener, pending, ignored, System.currentTimeMillis(), 3_000L)

        // 3100 ms is 100 ms past the 3000 ms timeout counted from the start time passed in, so the
        // timeout is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100))

        assertTrue(signal.isCanceled)
        // single() also proves the listener was called exactly once.
        assertEquals("ref-1", (timedOut.single() as SapiBreakItem).refId)
        assertTrue(pending.isEmpty())
        assertEquals(setOf("ref-1"), ignored)
    }
}
