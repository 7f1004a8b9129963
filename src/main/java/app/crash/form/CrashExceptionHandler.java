/*
 * Uncaught-exception handler that logs the throwable, lets the report sender record it, then
 * passes it to whichever default handler was installed when this object was built.
 */
package app.crash.form;

import com.yahoo.mobile.client.share.crashmanager.PririTraReportSender;

import android.util.Log;

import priritra.util.CrashLog;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final PririTraReportSender reportSender;

    public CrashExceptionHandler(PririTraReportSender reportSender) {
        this.reportSender = reportSender;
        // Captured at construction: the handler that is the default at that moment is the one
        // chained to.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashLog.logException(e, "caught by PririTraExceptionHandler");
        // Any Throwable from the sender is logged, so the chained handler still runs.
        try {
            reportSender.handleUncaughtException(t, e);
        } catch (Throwable ex) {
            CrashLog.logException(ex, "in PririTraExceptionHandler while handling uncaught exception");
        }
        if (defaultHandler != null) {
            CrashLog.println(Log.INFO, "PririTraExceptionHandler re-raising exception");
            defaultHandler.uncaughtException(t, e);
        }
    }

}
