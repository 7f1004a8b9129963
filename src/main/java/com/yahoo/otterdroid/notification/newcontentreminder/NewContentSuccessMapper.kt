package com.yahoo.otterdroid.notification.newcontentreminder

import androidx.work.ListenableWorker
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Lambda for mapping a single to a return type of success
 */
class NewContentSuccessMapper private constructor() : Function<Unit, Single<ListenableWorker.Result>> {

    /**
     * The Unit input is ignored. Any completed post always maps to a success result from
     * WorkManager.
     */
    override fun apply(t: Unit): Single<ListenableWorker.Result> {
        return Single.just(ListenableWorker.Result.success())
    }

    /**
     * The private constructor makes this shared instance the only one.
     */
    companion object {
        val successMapper = NewContentSuccessMapper()
    }
}
