/*
 * PririTraExceptionHandler becomes the process-wide uncaught-exception handler through init.
 * Before it is installed, it remembers whichever handler was the default. For each uncaught
 * exception it logs the throwable and queues it with the report sender. It then passes the
 * exception on to the remembered handler. init skips installation when the current default is
 * already one of these handlers, so repeated init calls do not chain copies of it.
 */
package com.yahoo.mobile.client.share.crashmanager;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.crashmanager.utils.Log;

/**
 * Default uncaught exception handler. Queues uncaught exceptions with the
 * PririTraReportSender, and then passes them through to the previous default
 * uncaught exception handler.
 */
class PririTraExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final PririTraReportSender mReportSender;
    /**
     * Whatever default handler was set when this object was built; it may be null.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private boolean isDefaultHandler() {
        // True when the remembered handler is itself a PririTraExceptionHandler, which means one
        // is already installed.
        return this.mDefaultHandler instanceof PririTraExceptionHandler;
    }

    private PririTraExceptionHandler(@NonNull final PririTraReportSender sender) {
        mReportSender = sender;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    // Installs the handler unless one is already installed
    static void init(@NonNull final PririTraReportSender sender) {
        final PririTraExceptionHandler ceh = new PririTraExceptionHandler(sender);

        // The handler is built first so that its captured default can be checked; if the check
        // fails, the new object is simply not installed.
        if (!ceh.isDefaultHandler()) {
            Thread.setDefaultUncaughtExceptionHandler(ceh);
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        Log.exception(throwable, "caught by PririTraExceptionHandler");
        // Any Throwable from queuing is caught and logged, so the previous handler still receives
        // the original exception.
        try {
            mReportSender.queueUncaughtException(thread, throwable);
        } catch (final Throwable throwable1) {
            Log.exception(throwable1, "in PririTraExceptionHandler while handling uncaught exception");
        }

        // With no previous handler, the exception stops here after being logged and queued.
        if (mDefaultHandler != null) {
            Log.info("PririTraExceptionHandler re-raising exception");
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
