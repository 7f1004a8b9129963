/*
 * Function value that passes each Throwable it gets directly to
 * PririTraManager.logHandledException and returns Unit, with no extra message or cause added.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import kotlin.jvm.internal.FunctionReferenceImpl

object ViewCreatedCrashLogger: FunctionReferenceImpl(1, PririTraManager::class.java, "logHandledException", "logHandledException(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Any?> {
  public override fun invoke(p1: Throwable) {
    PririTraManager.logHandledException(p1);
  }
}
