/*
 * Error callback for loading related topics: it wraps the failure in a new Throwable with a fixed
 * message, keeps the original as its cause, and logs it.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import kotlin.jvm.internal.Lambda

object RelatedTopicsErrorHandler : Lambda<Unit>(1), Function1<Throwable, Unit> {
  public override fun invoke(it: Throwable) {
    PririTraManager.logHandledException(Throwable("Error in fetching related entities in Video menu.", it))
  }
}
