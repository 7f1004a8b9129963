/*
 * Wraps PririTraManager.logHandledException as a one-argument function value, so a Throwable
 * passed to invoke goes straight to that logger.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

import kotlin.jvm.internal.FunctionReferenceImpl

object AutoHideCrashLogger: FunctionReferenceImpl(1, PririTraManager::class.java, "logHandledException", "logHandledException(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Any?> {
  /**
   * The function yields Unit, which fits the declared Any? result type.
   */
  public override fun invoke(p1: Throwable) {
    PririTraManager.logHandledException(p1);
  }
}
