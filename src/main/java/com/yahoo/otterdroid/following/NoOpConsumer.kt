package com.yahoo.otterdroid.following

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Subscription hook that only checks the type of the disposable it gets
object NoOpConsumer: Consumer<Any> {
    override fun accept(t: Any){
        // The cast throws ClassCastException if the value is not a Disposable.
        val disposable = t as Disposable
    }
}
