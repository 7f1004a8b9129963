/*
 * Listeners live in a CopyOnWriteArrayList, so a send loop walks a snapshot that removals can't
 * disturb. Registering an already contained listener does nothing, and destroy drops all
 * listeners.
 */
package com.yahoo.android.vemodule

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listener list of the VE managers: a listener registered twice is told once, and listeners may
 * unregister while an event is being sent.
 */
abstract class VEEventDispatcher<T> {
    @JvmField
    val mListeners = CopyOnWriteArrayList<T>()

    fun registerListener(listener: T) {
        if (!mListeners.contains(listener)) mListeners.add(listener)
    }

    fun unregisterListener(listener: T) {
        mListeners.remove(listener)
    }

    open fun destroy() {
        mListeners.clear()
    }
}
