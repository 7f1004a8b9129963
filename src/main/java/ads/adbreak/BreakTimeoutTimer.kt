/*
 * Times out a pending ad request. When the countdown ends, it cancels the request's signal,
 * records the refId as cancelled, reports a timeout and then drops the request from tracking.
 */
package ads.adbreak

import android.os.CountDownTimer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

class BreakTimeoutTimer(val owner: PendingAdRequest, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        owner.cancellationSignal.cancel()
        owner.cancelledRequests.add(owner.adRequestRefId)
        // The timeout item carries the refId and the time elapsed since the request's startTimeMs.
        owner.adBreakResponseListener.onTimeOut(SapiBreakItem.builder().build().also {
            it.refId = owner.adRequestRefId
            it.adResolutionLatencyMs = System.currentTimeMillis() - owner.startTimeMs
        })

        owner.trackRequests.remove(owner.adRequestRefId)
    }
}
