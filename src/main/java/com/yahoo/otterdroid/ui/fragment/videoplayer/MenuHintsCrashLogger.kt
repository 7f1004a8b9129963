/*
 * Function value that forwards any Throwable it receives unchanged to
 * PririTraManager.logHandledException, adding no message or wrapping of its own.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import kotlin.jvm.internal.FunctionReferenceImpl

object MenuHintsCrashLogger: FunctionReferenceImpl(1, PririTraManager::class.java, "logHandledException", "logHandledException(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Any?> {
  public override fun invoke(p1: Throwable) {
    PririTraManager.logHandledException(p1);
  }
}
