/*
 * Saves fatal and non-fatal error reports as files in a report directory and uploads them one at a
 * time by HTTP POST. queueReport checks shouldQueue, builds a CrashInfo (far richer for FATAL),
 * turns it into a multipart body through reportContext, and persistReport writes it under
 * saveLock. Non-fatal saves then call scheduleSend, whose task runs on a single-thread scheduler,
 * picks a file with nextReportToSend, uploads it through sendReport and postData, and reschedules
 * itself. sendReport adjusts retryDelayMillis and throttleCount from each response status. Every
 * report file holds an int byte count, a UTF content type, then the body.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;


import app.crash.form.CrashFormParser;
import app.crash.form.CrashInfo;
import app.crash.form.ReportBuilder;
import priritra.util.CrashLog;
import priritra.util.MultipartBody;
import com.yahoo.mobile.client.crashmanager.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DeviceFeaturesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DisplayManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ReflectionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.SettingsCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ThreadCollector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles sending and persisting of crash reports.  Reports get stored as
 * files in the configured report directory and are uploaded one at a time.
 */
public class PririTraReportSender {

    /**
     * Set on the upload thread through TrafficStats.setThreadStatsTag, so socket traffic from
     * uploads is counted under this tag in network statistics. The constructor also logs it.
     */
    private static final int THREAD_STATS_TAG = 0x59434D;

    /**
     * Default delay between uploads, 10 seconds.
     */
    private static final long DEFAULT_RETRY_DELAY_MILLIS = 10 * 1000;

    /**
     * Wraps write failures from copyStream. postData catches this type, logs it and returns an
     * empty Response, so the report is kept and retried.
     */
    public static class OutputStreamException extends IOException {
        public OutputStreamException(IOException root) { super(root); }
    }
    /**
     * Wraps read failures from copyStream. postData rethrows this type, and sendReport's
     * IOException handler then deletes the report as unreadable.
     */
    public static class InputStreamException extends IOException {
        public InputStreamException(IOException root) { super(root); }
    }

    /**
     * statusCode stays -1 when no HTTP response was obtained, because postData returns a bare
     * Response on connection or write failures. sendReport treats -1 as neither success nor client
     * error, so it keeps the report and backs off.
     */
    public static class Response {
        public int statusCode = -1;
        public String body = null;

        /**
         * Reads the status code first, then at most readMax characters of body from whichever
         * stream the connection offers.
         */
        public static Response fromConnection(HttpURLConnection conn) throws IOException {
            Response res = new Response();
            res.statusCode = conn.getResponseCode();

            // Caps the stored body. For example, a 2000-character response keeps only its first
            // 500 characters.
            int readMax = 500;
            InputStream in = null;
            try {
                // Error statuses throw from getInputStream, so the error stream is read instead;
                // it can be null, and then the body stays null.
                try {
                    in = conn.getInputStream();
                } catch (IOException e) {
                    in = conn.getErrorStream();
                }
                if (in == null) {
                    return res;
                }
                InputStreamReader reader = new InputStreamReader(in);
                char[] buffer = new char[readMax];
                int offset;
                // A single read may return fewer characters than asked, so offset accumulates
                // until the buffer is full or the stream ends. For example, reads of 300 and then
                // 200 (the second asking for only 200) reach 500 and stop.
                for (offset = 0; offset < readMax; ) {
                    int numRead = reader.read(buffer, offset, readMax - offset);
                    if (numRead <= 0) {
                        break;
                    }
                    offset += numRead;
                }
                // An empty body leaves body null rather than an empty string, and the log line in
                // sendReport then prints null.
                if (offset > 0) {
                    res.body = new String(buffer, 0, offset);
                }
            } finally {
                // Close failures are ignored so they cannot replace a status code that was already
                // read.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException | RuntimeException e) { /* ignore */ }
                }
            }
            return res;
        }
    }

    /**
     * Runs the tasks created by scheduleSend. With one thread, uploads run one after another, and
     * sendReport, which only that task calls, updates retryDelayMillis and throttleCount from that
     * thread.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Both scheduleSend and the fatal path of queueReport hold this lock while reading or
     * replacing sendFuture.
     */
    public Object sendLock = new Object();
    public Future sendFuture;  // guarded by sendLock

    public final Application application;
    public final File reportDir;
    /**
     * Fatal reports are posted here. The constructor rejects null.
     */
    public final URL crashesUrl;
    /**
     * Reports of every other severity are posted here. The constructor rejects null.
     */
    public final URL exceptionsUrl;
    /**
     * When set, writeReportFile marks new files not approved, and nextReportToSend skips them
     * until they become executable.
     */
    public final boolean requireApproval;

    /**
     * State used to build the report.
     */
    public final ReportBuilder reportContext;

    /**
     * Builds and saves non-fatal reports in the background.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // State variables /////////////////////////////////////////////////////////

    /**
     * Delay before the next upload attempt.  Grows when the server returns an error
     * and is reset after a successful send.
     */
    public long retryDelayMillis = DEFAULT_RETRY_DELAY_MILLIS;
    /** Number of consecutive HTTP 429 responses, capped at 3. */
    public int throttleCount = 0;
    public boolean sendingPaused = false;
    public final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * True once an uncaught exception has been queued.
     */
    public boolean uncaughtQueued = false;
    /**
     * Guards uncaughtQueued so that, per instance, only the first handleUncaughtException call
     * queues a report.
     */
    public Object uncaughtLock = new Object();

    /** Used to synchronize disk writes. */
    public Object saveLock = new Object();

    /**
     * Returns the next report file that should be sent, if any.
     * @return null if there are currently no reports to send
     */
    public static String nextReportToSend(PririTraReportSender instance) {
        // Lists the report files, keeps only approved ones when approval is required, then returns
        // the first file whose kind (fatal or non-fatal) is still under the daily count of 100.
        // For example, with today's fatal count at 100 and non-fatal at 3, fatal files are passed
        // over and the first non-fatal file is returned.
        File dir = instance.reportDir;
        boolean requireApproval = instance.requireApproval;

        String[] reports = PririTraReportUtil.listReports(dir, true);
        if (requireApproval) {
            ArrayList<String> approved = new ArrayList<>(reports.length);
            for (String reportFile : reports) {
                File file = new File(dir, reportFile);
                // Approval is read from the file's executable permission. listPendingReports uses
                // the same test inverted.
                if (file.canExecute()) {
                    approved.add(reportFile);
                }
            }
            reports = approved.toArray(new String[approved.size()]);
        }

        for (String report : reports) {
            boolean isFatal = PririTraReportUtil.severityOf(report) == PririTraSeverity.FATAL;
            if (PririTraReportUtil.getDailyReportCount(instance.application, isFatal) < 100) {
                return report;
            }
        }
        // Null means no listed report qualifies. The scheduleSend task then returns without
        // rescheduling.
        return null;
    }

    /**
     * Initializes a new PririTraReportSender.
     * @param application  the Application instance for this app.
     * @param context  holds the result of evaluating PririTraManagerConfig
     *
     */
    public PririTraReportSender(Application application,
            PririTraManagerConfig.FrozenConfig context, ReportBuilder reportContext) {
        this.application = application;
        this.reportDir = context.reportDir;
        this.crashesUrl = context.crashesURL();
        this.exceptionsUrl = context.exceptionsURL();
        // Checking both URLs here means a missing URL fails construction instead of failing every
        // later upload.
        if (this.crashesUrl == null) throw new NullPointerException("crashesURL is null");
        if (this.exceptionsUrl == null) throw new NullPointerException("exceptionsURL is null");
        this.requireApproval = context.requireReportApproval;
        this.reportContext = reportContext;

        CrashLog.println(Log.INFO, "THREAD_STATS_TAG %x", THREAD_STATS_TAG);
    }

    /**
     * Writes the report as a file to the report directory.
     * Returns true if the report was saved.
     */
    public final boolean saveReport(MultipartBody multipart, PririTraSeverity severity) {
        // A null body is rejected before any file is created.
        if (multipart == null) return false;
        File file = null;
        boolean saved = false;
        try {
            // The body is written under the name createReportFile chooses and then renamed to a
            // severity-based name. sendReport later reads the severity back through severityOf to
            // pick the URL and the daily limit.
            file = writeReportFile(multipart);
            File renamed = renameReport(file, severity);
            CrashLog.println(Log.INFO, "Wrote %s (%s bytes)", renamed, renamed.length());
            saved = true;
            return true;
        } catch (IOException e) {
            CrashLog.logException(e, "in PririTraReportSender.saveReport");
        } finally {
            // saved is set only after both the write and the rename succeed, so a failure in
            // either removes the half-finished file. A failed rename still leaves the file at its
            // first name, which is what gets deleted.
            if (!saved && file != null) {
                // Remove the partially written report
                file.delete();
            }
        }
        return false;
    }

    /**
     * Calls saveReport inside the saveLock, and prunes old reports if a report was saved.
     */
    public final void persistReport(MultipartBody multipart, PririTraSeverity severity) {
        // Fatal reports are persisted on the crashing thread and non-fatal ones on executor, so
        // this lock keeps their writes and pruning from overlapping.
        synchronized (saveLock) {
            if (saveReport(multipart, severity)) {
                // Pruning runs only after a successful save, so a failed write never removes older
                // reports.
                PririTraReportUtil.pruneReports(reportDir, 3, 2);
            }
        }
    }

    /**
     * Builds a report for the throwable and saves it.  Fatal reports are handled
     * on the calling thread, others on the executor.
     */
    public final void queueReport(final Throwable t, final PririTraSeverity severity, final Thread thread) {
        // isFatal() decides which thread runs the task and whether a send is scheduled afterward.
        // The detailed collection inside the task instead tests equality with FATAL.
        final boolean fatal = severity.isFatal();
        Runnable task = new Runnable() {
            @Override public void run() {
                // The callback and the daily limit are checked inside the task, so for non-fatal
                // reports they run on the executor thread, not the caller's.
                if (shouldQueue(t, severity)) {
                    // One snapshot is shared by the crash context, the logcat pid and buildReport,
                    // so all parts of the report describe the same moment.
                    PririTraContext.Snapshot snapshot = reportContext.context.snapshot();
                    CrashInfo info;
                    if (severity == PririTraSeverity.FATAL) {
                        CrashInfo.Builder infoBuilder = CrashInfo.collect(reportContext.application, t);
                        boolean uncaught;
                        // A non-null thread, as passed by handleUncaughtException, marks the crash
                        // as uncaught. With no thread, the callback decides, and a missing
                        // callback, a null throwable or a callback exception all count as not
                        // uncaught.
                        if (thread == null) {
                            PririTraManagerCallback callback = PririTraManager.getCallback();
                            if (t != null && callback != null) {
                                try {
                                    uncaught = callback.isUncaughtException(t);
                                } catch (RuntimeException e) {
                                    CrashLog.logException(e, "in PririTraManagerCallback.isUncaughtException");
                                    uncaught = false;
                                }
                            } else {
                                uncaught = false;
                            }
                        } else {
                            uncaught = true;
                        }
                        // Stored as the string "true" or as null, never "false".
                        infoBuilder.info.isUncaught = uncaught ? "true" : null;
                        infoBuilder.info.severity = severity.levelName();
                        infoBuilder.withCrashContext(snapshot);

                        // Each collector below has its own try, so a RuntimeException clears only
                        // that one field instead of losing the whole report while the app is
                        // already failing.
                        String threadDetails;
                        try {
                            threadDetails = ThreadCollector.collect(thread);
                        } catch (RuntimeException e) {
                            CrashLog.logException(e, "in PririTraReportInfo.getThreadDetails");
                            threadDetails = null;
                        }
                        infoBuilder.info.threadDetails = threadDetails;

                        String logFile;
                        try {
                            logFile = LogFileCollector.collectLogFile(infoBuilder.context, null, 100);
                        } catch (RuntimeException e) {
                            CrashLog.logException(e, "in PririTraReportInfo.getLogFile");
                            logFile = null;
                        }
                        infoBuilder.info.appLog = logFile;

                        // Passes the snapshot's pid when logcat is enabled in config, and -1
                        // otherwise.
                        infoBuilder.withLogcat(reportContext.config.includeLogCat ? snapshot.pid : -1);

                        boolean includeLocaleName = reportContext.config.includeLocaleName;
                        Context infoContext = infoBuilder.context;
                        String configuration;
                        try {
                            configuration = ConfigurationCollector.collectConfiguration(
                                    infoContext.getResources().getConfiguration(), includeLocaleName);
                        } catch (RuntimeException e) {
                            // Logging the failure calls getPackageName, which can also throw. In
                            // that case configuration becomes null rather than the placeholder
                            // text.
                            try {
                                CrashLog.logException(e, "while collecting configuration for %s",
                                        infoContext.getPackageName());
                                configuration = "Couldn't retrieve crash config";
                            } catch (RuntimeException e2) {
                                CrashLog.logException(e2, "in PririTraReportInfo.getConfigurationDetails");
                                configuration = null;
                            }
                        }
                        infoBuilder.info.crashDetails = configuration;

                        String playServices;
                        try {
                            playServices = GooglePlayServicesCollector.collectAvailability(infoBuilder.context);
                        } catch (RuntimeException e) {
                            CrashLog.logException(e, "in PririTraReportInfo.getGooglePlayServicesAvailability");
                            playServices = null;
                        }
                        infoBuilder.info.googlePlayStatus = playServices;

                        String osBuild = null;
                        try {
                            // Concatenates the constants of Build and of Build.VERSION, the latter
                            // with a "VERSION" prefix. If either call throws, osBuild stays null
                            // and no partial text is kept.
                            osBuild = ReflectionCollector.collectConstants(Build.class, "") + ReflectionCollector.collectConstants(Build.VERSION.class, "VERSION");
                        } catch (RuntimeException e) {
                            CrashLog.logException(e, "in PririTraReportInfo.getOsBuildDetails");
                        }
                        infoBuilder.info.androidBuildDetails = osBuild;

                        PririTraManagerConfig.FrozenConfig config = reportContext.config;
                        String[] buildConfigPackages = config.includeBuildConfigDetails;
                        // Each configured package's BuildConfig class is loaded by name. A failure
                        // appends the exception in parentheses under that package's header and
                        // moves on. For example, packages {"a.b", "c.d"} where c.d has no
                        // BuildConfig give "a.b:\n" plus its constants, then "\nc.d:\n(" plus the
                        // ClassNotFoundException text plus ")\n".
                        if (buildConfigPackages.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (String packageName : buildConfigPackages) {
                                String className = packageName + ".BuildConfig";
                                try {
                                    if (builder.length() > 0) {
                                        builder.append('\n');
                                    }
                                    builder.append(packageName);
                                    builder.append(":\n");
                                    builder.append(ReflectionCollector.collectConstants(Class.forName(className), ""));
                                } catch (ClassNotFoundException | RuntimeException e) {
                                    builder.append('(');
                                    builder.append(e);
                                    builder.append(")\n");
                                    CrashLog.logException(e,
                                            "in PririTraReportInfo.getBuildConfigDetails collecting %s ", className);
                                }
                            }
                            infoBuilder.info.buildConfigDetails = builder.toString();
                        }

                        if (config.includeDisplayDetails) {
                            String displayDetails;
                            try {
                                displayDetails = DisplayManagerCollector.collectDisplays(infoBuilder.context);
                            } catch (RuntimeException e) {
                                CrashLog.logException(e, "in PririTraReportInfo.getDisplayDetails");
                                displayDetails = null;
                            }
                            infoBuilder.info.displayDetails = displayDetails;
                        }

                        if (config.includeEnvironmentDetails) {
                            String environmentDetails;
                            try {
                                environmentDetails = ReflectionCollector.collectStaticGetters(Environment.class);
                            } catch (RuntimeException e) {
                                CrashLog.logException(e, "in PririTraReportInfo.getEnvironmentDetails");
                                environmentDetails = null;
                            }
                            infoBuilder.info.environmentDetails = environmentDetails;
                        }

                        if (config.includeWebViewPackageInfo) {
                            JSONArray webViewPackages;
                            try {
                                webViewPackages = PackageManagerCollector.getExtraPackageJson(infoBuilder.context);
                            } catch (JSONException | RuntimeException e) {
                                CrashLog.logException(e, "in PririTraReportInfo.getWebViewPackageInfo");
                                webViewPackages = null;
                            }
                            infoBuilder.info.packageInfos = webViewPackages;
                        }

                        if (config.includeSystemFeatureDetails) {
                            String systemFeatures;
                            try {
                                systemFeatures = DeviceFeaturesCollector.getFeatures(infoBuilder.context);
                            } catch (RuntimeException e) {
                                CrashLog.logException(e, "in PririTraReportInfo.getSystemFeatureDetails");
                                systemFeatures = null;
                            }
                            infoBuilder.info.systemFeatureDetails = systemFeatures;
                        }

                        // Sections are appended in the fixed order System, Secure, Global, each
                        // followed by a blank line. trim drops the trailing blank lines, and any
                        // exception discards all sections together.
                        if (!config.includeSystemSettings.isEmpty()) {
                            EnumSet<PririTraManagerConfig.SystemSettings> includeSystemSettings =
                                    config.includeSystemSettings;
                            Context settingsContext = infoBuilder.context;
                            String systemSettings;
                            try {
                                StringBuilder builder = new StringBuilder();
                                if (includeSystemSettings.contains(PririTraManagerConfig.SystemSettings.SYSTEM)) {
                                    builder.append("System:\n");
                                    builder.append(SettingsCollector.collectSystemSettings(settingsContext, null));
                                    builder.append("\n\n");
                                }
                                if (includeSystemSettings.contains(PririTraManagerConfig.SystemSettings.SECURE)) {
                                    // The Secure collector receives an exclusion list, so this key
                                    // is left out of the report.
                                    String[] excluded = {"ANDROID_ID"};
                                    builder.append("Secure:\n");
                                    builder.append(SettingsCollector.collectSecureSettings(settingsContext, excluded));
                                    builder.append("\n\n");
                                }
                                if (includeSystemSettings.contains(PririTraManagerConfig.SystemSettings.GLOBAL)) {
                                    builder.append("Global:\n");
                                    builder.append(SettingsCollector.collectGlobalSettings(settingsContext, null));
                                    builder.append("\n\n");
                                }
                                systemSettings = builder.toString().trim();
                            } catch (RuntimeException e) {
                                CrashLog.logException(e, "in PririTraReportInfo.getSystemSettingDetails");
                                systemSettings = null;
                            }
                            infoBuilder.info.systemSettingDetails = systemSettings;
                        }
                        info = infoBuilder.info;
                    } else {
                        // Non-fatal reports carry only the basic info, marked silent, with
                        // severity and context. None of the device collectors above run for them.
                        CrashInfo.Builder infoBuilder = CrashInfo.collect(reportContext.application, t);
                        infoBuilder.info.isSilent = "true";
                        infoBuilder.info.severity = severity.levelName();
                        infoBuilder.withCrashContext(snapshot);
                        info = infoBuilder.info;
                    }

                    MultipartBody multipart = null;
                    try {
                        // A builder failure is logged and leaves multipart null, so nothing is
                        // saved or sent for this throwable.
                        multipart = reportContext.buildReport(info, snapshot, null);
                    } catch (RuntimeException e) {
                        CrashLog.logException(e, "in PririTraReportBuilder._buildForm");
                    }
                    if (multipart != null) {
                        persistReport(multipart, severity);
                        // Only non-fatal saves request an immediate upload here. Fatal reports
                        // stay on disk until some later scheduleSend run picks them.
                        if (!fatal) {
                            scheduleSend(0);
                        }
                    }
                }
            }
        };
        // Before a fatal report is handled, any pending send is cancelled with cancel(false): an
        // upload already running is not interrupted, but a scheduled one will not start. The task
        // then runs on the calling thread, so the report is on disk before this method returns.
        if (fatal) {
            synchronized (sendLock) {
                // cancel any pending send before handling the fatal report
                if (sendFuture != null) sendFuture.cancel(false);
            }
            task.run();
        } else {
            executor.submit(task);
        }
    }

    public void handleUncaughtException(Thread thread, Throwable t) {
        // The first call sets the flag and proceeds. Every later call on this instance only logs
        // and returns, so at most one uncaught report is queued.
        synchronized (uncaughtLock) {
            if (uncaughtQueued) {
                CrashLog.println(Log.INFO, "Not queueing uncaught exception since one is already queued.");
                return;
            }
            uncaughtQueued = true;
        }

        // The directory is cleared before the fatal report is queued, so the new report is written
        // after the clear.
        PririTraReportUtil.clearReports(reportDir, true);

        queueReport(t, PririTraSeverity.FATAL, thread);
    }

    public boolean deleteReport(String filename) {
        CrashLog.println(Log.INFO, "Deleting %s", filename);
        // filename is resolved inside reportDir. The result is whatever deleteFile reports.
        File file = new File(reportDir, filename);
        return PririTraReportUtil.deleteFile(file);
    }

    /**
     * Counts a successfully sent report for today, separately for fatal and non-fatal reports.
     */
    public final void incrementSentCount(String filename) {
        boolean isFatal = PririTraReportUtil.severityOf(filename) == PririTraSeverity.FATAL;
        String countKey = isFatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
        String epochKey = isFatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";
        SharedPreferences prefs = application.getSharedPreferences("PririTraManagerPrefs", Context.MODE_PRIVATE);
        // Days are counted as whole UTC days since the epoch. The stored count carries over only
        // when the stored day equals today. For example, stored day 19000 with count 7, seen on
        // day 19001, restarts at 0 and saves count 1 with day 19001.
        long lastDay = prefs.getLong(epochKey, 0L);
        long today = System.currentTimeMillis() / 86400000L;
        int count = lastDay == today ? prefs.getInt(countKey, 0) : 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(countKey, count + 1);
        editor.putLong(epochKey, today);
        // commit writes synchronously, so the new count is on disk before the upload task checks
        // the next report.
        editor.commit();
    }

    public final File renameReport(File original, PririTraSeverity severity) throws IOException {
        File updated = new File(reportDir, PririTraReportUtil.reportFileName(severity));
        // A failed rename throws, which makes saveReport delete the file that was written.
        if (!original.renameTo(updated)) {
            throw new IOException("Renaming " + original + " to " + updated + " failed");
        }
        return updated;
    }

    /**
     * Writes the byte count, content type and multipart data of a report into a new file.
     */
    public final File writeReportFile(MultipartBody multipart) throws IOException {
        File file = PririTraReportUtil.createReportFile(reportDir);
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            // The file layout is an int byte count, a UTF content-type string, then the multipart
            // bytes. sendReport and prettyReport read the header in this same order, and postData
            // declares the int as the fixed request length.
            stream.writeInt(multipart.buffer.size());
            stream.writeUTF("multipart/form-data; boundary=" + multipart.boundary);
            multipart.finish();
            multipart.buffer.writeTo(stream);
        }
        // With approval required, a failure to mark the file not approved throws, so saveReport
        // deletes it instead of leaving a file that could be sent. Otherwise it is marked approved
        // and the result is not checked.
        if (requireApproval) {
            if (!PririTraReportUtil.setApproved(file, false)) {
                throw new IOException("Setting " + file + " to not approved failed");
            }
        } else {
            PririTraReportUtil.setApproved(file, true);
        }
        return file;
    }

    /**
     * Returns true if this report should be saved, false if it should be dropped.
     * May call into the PririTraManagerCallback.
     */
    public final boolean shouldQueue(Throwable error, PririTraSeverity severity) {
        PririTraManagerCallback callback = PririTraManager.getCallback();
        // The callback can veto a report as redundant. An exception from the callback is logged
        // and treated as not redundant, so the report goes on to the daily-limit check.
        if (error != null && callback != null) {
            try {
                boolean result = callback.isRedundantException(error, severity);
                if (result) {
                    CrashLog.println(Log.INFO,
                            "Not queueing %s report - PririTraManagerCallback.isRedundantException returned true",
                            severity.levelName());
                    return false;
                }
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManagerCallback.isRedundantException");
            }
        }

        boolean isFatal = severity == PririTraSeverity.FATAL;
        // Limits are counted per kind. For example, 100 fatal reports today drop further fatal
        // ones while non-fatal reports are still queued.
        int count = PririTraReportUtil.getDailyReportCount(application, isFatal);
        if (count >= 100) {
            CrashLog.println(Log.INFO,
                    "Not queueing %s report - maximum per day reached",
                    severity.levelName());
            return false;
        }
        return true;
    }

    /**
     * Schedules sending of the pending reports.
     * Does nothing if a send is already scheduled and no delay is given.
     *
     * @param delayMillis  an initial delay, 0 for send immediately
     */
    public final void scheduleSend(final long delayMillis) {
        Runnable task = new Runnable() {
            @Override public void run() {
                TrafficStats.setThreadStatsTag(THREAD_STATS_TAG);

                String report = nextReportToSend(PririTraReportSender.this);
                if (report == null) return;  // nothing to send
                // A zero result means send now. A positive result skips this attempt and
                // reschedules the whole task after that delay.
                long nextDelay = PririTraReportUtil.getNextSendDelay(application, retryDelayMillis);
                if (nextDelay == 0) {
                    PririTraReportUtil.markUploadStarted(application);
                    sendReport(report);
                    // continue after the retry delay if there is more to send
                    if (nextReportToSend(PririTraReportSender.this) != null) {
                        nextDelay = retryDelayMillis;
                    }
                }
                if (nextDelay > 0) {
                    long delaySec = nextDelay / 1000;
                    scheduleSend(nextDelay);
                }
            }
        };
        synchronized (sendLock) {
            // A zero delay schedules only when no task is pending or the last one has finished, so
            // repeated immediate requests collapse into one. A positive delay always schedules a
            // new task and stores its future.
            if (sendFuture == null || sendFuture.isDone() || delayMillis > 0) {
                sendFuture = scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Synchronously perform the actual HTTP POST with the report.
     */
    private void sendReport(String file) {
        CrashLog.println(Log.INFO, "Uploading %s", file);
        FileInputStream in = null;
        // A missing file is treated as nothing to upload, and the method returns without changing
        // retry state.
        try {
            in = new FileInputStream(new File(reportDir, file));
        } catch (FileNotFoundException e) {
            // nothing to upload
        }
        if (in == null) {
            return;
        }
        try (DataInputStream stream = new DataInputStream(in)) {
            // Reads the header written by writeReportFile. The rest of the stream is the body that
            // is posted.
            int byteCount = stream.readInt();
            String contentType = stream.readUTF();
            final boolean crashReport = PririTraReportUtil.severityOf(file) == PririTraSeverity.FATAL;
            URL url = crashReport ? this.crashesUrl : this.exceptionsUrl;
            Response response = postData(url, byteCount, contentType, stream);
            CrashLog.println(Log.INFO, "Upload %s code=%s response=%s", file, response.statusCode, response.body);
            // A 429 fixes the delay at one minute and raises throttleCount, capped at 3. For
            // example, a fatal report gets counts 1 and 2 and is kept, then deleted at 3; each
            // further 429 stays at 3 and deletes at once.
            if (response.statusCode == 429) {
                // Too Many Requests: wait 1 minute
                retryDelayMillis = 60 * DateUtils.SECOND_IN_MILLIS;
                if (++throttleCount >= 3) {
                    throttleCount = 3;
                }
                // non-fatal reports are dropped at once, fatal ones after repeated throttling
                boolean shouldDrop = false;
                if (!crashReport || throttleCount >= 3) { shouldDrop = true; }
                if (shouldDrop) {
                    deleteReport(file);
                }
            } else if ((response.statusCode < 200 || response.statusCode >= 300) &&
                    (response.statusCode < 400 || response.statusCode >= 500)
                    ) {
                // Neither success nor client error: keep the report and back off
                retryDelayMillis *= 1.5;
                // Each failure grows the delay by half: 10000 becomes 15000, then 22500, then
                // 33750 ms, and so on until it is held at one hour.
                if (retryDelayMillis > DateUtils.HOUR_IN_MILLIS) {
                    retryDelayMillis = DateUtils.HOUR_IN_MILLIS; // don't wait more than an hour
                }
            } else {
                // Success or client error: the report is done either way
                retryDelayMillis = DEFAULT_RETRY_DELAY_MILLIS;
                // Any 4xx other than 429 lands here too, so such a report is deleted and counted
                // as sent just like a success.
                throttleCount = 0;
                deleteReport(file);

                // track successful sends
                incrementSentCount(file);
            }
        } catch (IOException e) {
            // Header read errors and InputStreamException rethrown from postData end here, so a
            // report whose file cannot be read is deleted rather than retried.
            CrashLog.logException(e, "in PririTraReportSender.sendReport(\"%s\")", file);
            // usually a corrupted report or I/O error; discard immediately
            deleteReport(file);
        } finally {
            try {
                in.close();
            } catch (IOException | RuntimeException e) { /* ignore */ }
        }
    }

    public final void copyStream(InputStream in, OutputStream out)
            throws InputStreamException, OutputStreamException {
        // Copies in 4096-byte chunks until read returns 0 or less. Read and write failures are
        // wrapped in different types so postData can tell which side failed.
        byte[] buffer = new byte[4096];
        while (true) {
            int length;
            try {
                length = in.read(buffer);
            } catch (IOException e) {
                throw new InputStreamException(e);
            }
            if (length <= 0) {
                break;
            }
            try {
                out.write(buffer, 0, length);
            } catch (IOException e) {
                throw new OutputStreamException(e);
            }
        }
    }

    /**
     * Handles connection setup, exception handling and response parsing.
     */
    public final Response postData(URL url, int byteCount, String contentType, InputStream inputStream)
            throws InputStreamException {
        HttpURLConnection connection = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 20 seconds before an IOException ends in an empty
            // Response.
            connection.setConnectTimeout(20000);
            connection.setRequestProperty("Content-type", contentType);
            connection.setRequestProperty("User-Agent", "PririTraManager-Android/4.6.0");
            connection.setRequestProperty("connection", "close");
            connection.setDoOutput(true);
            // Declares the body length from the file header. HttpURLConnection then expects
            // exactly that many bytes to be written to the output stream.
            connection.setFixedLengthStreamingMode(byteCount);

            output = connection.getOutputStream();
            copyStream(inputStream, output);

            // Close the output stream before reading the HTTP response.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException | RuntimeException e) { /* ignore */ }
            }
            output = null;

            Response response;
            try {
                // gets response code and body
                response = Response.fromConnection(connection);
            } catch (IOException e) {
                CrashLog.logException(e, "in Response.fromConnection");
                return new Response();
            }

            return response;
        } catch (OutputStreamException e) {
            CrashLog.logException(e, "in PririTraReportSender.copyPostData");
            return new Response();
        } catch (InputStreamException e) {
            throw e;
        } catch (IOException e) {
            CrashLog.logException(e, "establishing connection in PririTraReportSender.postData");
            return new Response();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException | RuntimeException ioe) { /* ignore */ }
            }
            if (connection != null) {
                // Runs on every path, including the early returns, so the connection is released
                // whether or not a response was read.
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a human-readable representation of the crash report,
     * or null if the report couldn't be read.
     */
    public String prettyReport(String filename) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(reportDir, filename));
        } catch (FileNotFoundException e) {
            // do nothing; handled below
        }
        if (in == null) {
            return null;
        }
        try (DataInputStream stream = new DataInputStream(in)) {
            // The byte count is read only to move past it to the content type. The parser consumes
            // the rest of the stream.
            int byteCount = stream.readInt();
            String contentType = stream.readUTF();
            // The output joins the parser's metadata, raw text and log, separated by blank lines.
            CrashFormParser parser = new CrashFormParser(stream, contentType);
            StringBuilder sb = new StringBuilder();
            sb.append(parser.metadata);
            sb.append("\n\n");
            sb.append(parser.raw);
            sb.append("\n\n");
            sb.append(parser.log);
            sb.append("\n");
            return sb.toString();
        } catch (IOException e) {
            CrashLog.logException(e, "in PririTraReportSender.prettyReport(\"%s\")", filename);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException | RuntimeException e) { /* ignore */ }
            }
        }
        // Reached when the file is missing or reading or parsing failed.
        return null;
    }

    /**
     * Lists the reports that are not yet approved for sending.
     */
    public String[] listPendingReports() {
        File dir = this.reportDir;
        String[] reports = PririTraReportUtil.listReports(dir, true);
        ArrayList<String> pending = new ArrayList<>(reports.length);
        for (String reportFile : reports) {
            File file = new File(dir, reportFile);
            // Keeps the files without the executable permission, the exact set that
            // nextReportToSend leaves out when approval is required.
            if (!file.canExecute()) {
                pending.add(reportFile);
            }
        }
        return pending.toArray(new String[pending.size()]);
    }

}
