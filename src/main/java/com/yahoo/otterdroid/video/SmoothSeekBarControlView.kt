/*
 * Extends the seek bar control so that, while a player is bound, a timer pushes the player's
 * duration, position and buffered position into the bar about thirty times a second through
 * ProgressTicker.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.SeekBarControlView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SmoothSeekBarControlView constructor(context: Context, attrs: AttributeSet?) : SeekBarControlView(context, attrs, 0) {

    private var progressSubscription: Disposable? = null

    /**
     * Sets the player this view reflects ([player] can be null) and, while one is bound,
     * refreshes the progress every 33 ms.
     */
    override fun bind(player: VDMSPlayer?) {
        super.bind(player)

        // Disposing first ensures only one ticker runs after rebinding, and binding null stops the
        // updates.
        progressSubscription?.dispose()

        if (player != null) {
            // Ticks are observed on the main thread because ProgressTicker sets this view's max
            // and progress values.
            progressSubscription = Observable.interval(33, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProgressTicker(player, this))
        }
    }
}
