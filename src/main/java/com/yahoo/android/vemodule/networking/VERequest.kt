/*
 * Base for requests that hold an optional callback and can be cancelled.
 */
package com.yahoo.android.vemodule.networking

abstract class VERequest(val listener: VERequestCallback<*>?) {
    abstract fun cancel()
}
