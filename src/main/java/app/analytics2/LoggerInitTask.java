/*
 * Runs on the background thread that AnalyticsParamBroadcaster starts: while holding the
 * AnalyticsParamBroadcaster class lock it gets or creates the process-wide PartnerManager
 * instance, publishes it in the static logger field and then broadcasts partner parameters.
 */
package app.analytics2;

import android.content.Context;

import com.quatador.mobile.analytics.Config$LogLevel;
import com.quatador.mobile.analytics.YSNSnoopy;

import app.analytics2.device.PartnerManager;

public class LoggerInitTask implements Runnable {
    public final AnalyticsParamBroadcaster initializer;
    public final Context appContext;
    public final YSNSnoopy.YSNLogLevel logLevel;

    public LoggerInitTask(AnalyticsParamBroadcaster analyticsParamBroadcaster, Context context, YSNSnoopy.YSNLogLevel logLevel) {
        this.initializer = analyticsParamBroadcaster;
        this.appContext = context;
        this.logLevel = logLevel;
    }

    @Override
    public void run() {
        // Holding the class lock serializes the init tasks of several broadcasters, so each one
        // sees the logger written by the task before it.
        synchronized (AnalyticsParamBroadcaster.class) {
            AnalyticsParamBroadcaster analyticsParamBroadcaster = this.initializer;
            Context context = this.appContext;
            YSNSnoopy.YSNLogLevel level = this.logLevel;
            if (analyticsParamBroadcaster != null) {
                try {
                    Config$LogLevel configLogLevel = Config$LogLevel.YSNLogLevelToLogLevel(level);
                    PartnerManager partnerManager;
                    // Lazy singleton guarded by the PartnerManager class lock; only the first
                    // task's context and log level are used to create it.
                    synchronized (PartnerManager.class) {
                        if (PartnerManager.instance == null) {
                            PartnerManager.instance = new PartnerManager(context.getApplicationContext(), configLogLevel);
                        }
                        partnerManager = PartnerManager.instance;
                    }
                    AnalyticsParamBroadcaster.logger = partnerManager;
                } catch (Exception e) {
                    // Partner information stays unavailable when setup fails
                }
                this.initializer.sendPartnerParams();
            } else {
                throw null;
            }
        }
    }
}
