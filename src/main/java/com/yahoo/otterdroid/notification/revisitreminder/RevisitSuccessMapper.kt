package com.yahoo.otterdroid.notification.revisitreminder

import androidx.work.ListenableWorker
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Lambda for mapping a single to a return type of success
 */
class RevisitSuccessMapper private constructor() : Function<Unit, Single<ListenableWorker.Result>> {

    /**
     * The input is ignored and the result is always success from WorkManager once a post finishes.
     */
    override fun apply(t: Unit): Single<ListenableWorker.Result> {
        return Single.just(ListenableWorker.Result.success())
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    companion object {
        val successMapper = RevisitSuccessMapper()
    }
}
