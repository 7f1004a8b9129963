/*
 * Tracks one in-flight ad request along with the shared pending and cancelled collections that its
 * timeout timer updates.
 */
package ads.adbreak

import android.os.CancellationSignal
import android.os.CountDownTimer
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break

class PendingAdRequest(
        val adRequestRefId: String,
        val cancellationSignal: CancellationSignal,
        val adBreakResponseListener: AdBreakResponseListener<Break<*>>,
        val trackRequests: MutableMap<String, PendingAdRequest>,
        val cancelledRequests: MutableSet<String>,
        val startTimeMs: Long,
        val durationMs: Long,
        val intervalMs: Long = 3 * 1000) {

    val timer: CountDownTimer

    /**
     * The timer starts during construction, so building a request arms its timeout. Passing this
     * is workable because the timer reads owner fields only in onFinish.
     */
    init {
        timer = BreakTimeoutTimer(this, durationMs, intervalMs)
        timer.start()
    }
}
