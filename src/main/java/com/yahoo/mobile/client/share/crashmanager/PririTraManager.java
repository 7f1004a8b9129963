/*
 * Runs crash reporting for an Android app as one process-wide object, and is the entry point for
 * breadcrumbs, tags, user fields, handled exceptions and stored reports. start2 checks its
 * arguments and freezes the config. setUpComponents then builds the breadcrumb buffer, the
 * context, the report builder and sender, installs the uncaught-exception handler, optionally
 * enables native reporting and starts the sender thread. Nearly every other method fetches the
 * singleton and locks it. When started is false it warns and returns null, false or an empty
 * array. It catches RuntimeException so that a failure is logged instead of reaching the app.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.crash.form.Breadcrumbs;
import app.crash.form.CrashExceptionHandler;
import app.crash.form.CrashReportSenderThread;
import app.crash.form.ReportBuilder;
import com.quatador.mobile.privacy.PrivacyManager;
import priritra.id.InstallId;
import priritra.util.CrashLog;
import priritra.util.StreamUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PririTraManager {
    public static final String SDK_VERSION_NUMBER = "4.6.0";

    /** Time at which this class was loaded; passed on to the crash context. */
    public static final long processStartTime = System.currentTimeMillis();

    /**
     * The JVM initializes the holder class once, on the first getInstance call, which gives a
     * lazy, thread-safe singleton without explicit locking. The lint suppression covers the
     * Application reference that the instance keeps in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static class InstanceHolder {
        public static final PririTraManager instance = new PririTraManager();
    }

    @NonNull
    @CheckResult
    public static PririTraManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * These stay null until start2 and setUpComponents assign them; every reader checks isRunning
     * first so that it never dereferences them early.
     */
    public Application application = null;
    public Breadcrumbs breadcrumbs = null;
    public PririTraContext context = null;
    public PririTraManagerCallback callback = null;
    public PririTraManagerConfig.FrozenConfig config = null;
    public PririTraReportSender reportSender = null;
    /**
     * Set to true only after setUpComponents returns without throwing; nothing shown ever sets it
     * back to false.
     */
    public boolean started = false;

    /**
     * The constructor is public, so extra instances can exist, but every static method always
     * works on InstanceHolder.instance.
     */
    public PririTraManager() {
    }

    @CheckResult
    public boolean isCrashManagerStarted() {
        return this.isRunning();
    }

    /** Returns whether PririTraManager has been started. */
    public static boolean isStarted() {
        return getInstance().isRunning();
    }

    /** Initializes PririTraManager with the specified user config. */
    public static void initialize(@NonNull Application app,
                                  @NonNull String appId,
                                  @Nullable PririTraManagerConfig config) {
        getInstance().start2(app, appId, config);
    }

    /** Initializes PririTraManager with the default config. */
    public static void initialize(@NonNull Application app, @NonNull String appId) {
        getInstance().start2(app, appId, new PririTraManagerConfig());
    }

    /**
     * Initializes PririTraManager with the default config and native reporting set as given.
     * @param enableNative same as {@link PririTraManagerConfig#setNativeReportingEnabled}.
     */
    public static void initialize(
            @NonNull Application app, @NonNull String appId, boolean enableNative) {
        getInstance().start2(app, appId, new PririTraManagerConfig().setNativeReportingEnabled(enableNative));
    }

    /**
     * The instance-method aliases forward to start2 with the same config choices as the matching
     * static initialize overloads.
     */
    public void init(Application app, String appId, PririTraManagerConfig config) {
        start2(app, appId, config);
    }
    public void init(Application app, String appId) {
        start2(app, appId, new PririTraManagerConfig());
    }
    public void init(Application app, String appId, boolean enableNative) {
        start2(app, appId, new PririTraManagerConfig().setNativeReportingEnabled(enableNative));
    }

    /**
     * Initializes PririTraManager; later calls only warn about settings that differ from the
     * first call.
     */
    public final synchronized void start2(
            @Nullable Application app, @Nullable String appId, @Nullable PririTraManagerConfig cfg) {
        // A null app or an empty appId aborts before any field changes, so a later, correct call
        // can still start the manager.
        if (app == null) {
            CrashLog.println(Log.ERROR, "init: app is null");
            return;
        } else if (StreamUtils.isEmpty(appId)) {
            CrashLog.println(Log.ERROR, "init: appId is null or empty");
            return;
        }
        // A null config is replaced with defaultConfig so that later steps never dereference null.
        if (cfg == null) {
            cfg = PririTraManagerConfig.defaultConfig();
        }
        // A repeated call changes nothing. It compares the new arguments with the frozen config
        // from the first successful start and only logs the differences.
        if (isRunning()) {
            // Already initialized. Warn if the settings don't match, since those will be ignored.
            CrashLog.println(Log.WARN, "init: called more than once (PririTraManager already started)");
            if (!config.appId.equals(appId))
                CrashLog.println(Log.WARN, "init: with different appId: %s != %s", config.appId, appId);
            if (!config.isSameConfig(cfg))
                CrashLog.println(Log.WARN, "init: with different PririTraManagerConfig: %s != %s", config.toString(), cfg.toString());
            return;
        }
        // application must be assigned before freeze and setUpComponents, because both read it
        // (getFilesDir and the component constructors).
        application = app;
        // freeze binds the appId and the files directory into the FrozenConfig that every
        // component receives.
        config = cfg.freeze(appId, application.getFilesDir());
        // If setup throws, started stays false, so all API calls keep returning early. Components
        // already created are kept, and a retry reuses them because setUpComponents only builds
        // the fields that are still null.
        try {
            setUpComponents();
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in initImpl");
            return;
        }
        // Set only after all components exist, so any caller that sees isRunning() true can rely
        // on breadcrumbs, context, config and reportSender being non-null.
        started = true;
        // Privacy registration runs after started is set; a failure here is logged and does not
        // undo the start.
        if (config.registerPrivacyClient) {
            try {
                PrivacyManager.registerClient(
                        new PririTraPrivacyClient(application));
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PrivacyManager.registerClient");
            }
        }
    }

    /**
     * Synchronized so that a thread reading started sees the value that start2 wrote under the
     * same monitor.
     */
    @CheckResult
    public final synchronized boolean isRunning() {
        return started;
    }

    /** Records an app event in the first breadcrumb log. */
    public static void leaveBreadcrumb(String breadcrumb) {
        getInstance().addBreadcrumb(breadcrumb, false);
    }

    /**
     * Records an app event in the second breadcrumb log, to be included in the crash report in
     * case of a crash.
     *
     * <p>Also see {@link #leaveBreadcrumb}.
     */
    public static void leaveBreadcrumb2(String breadcrumb) {
        getInstance().addBreadcrumb(breadcrumb, true);
    }

    public void trackBreadcrumb(String breadcrumb) {
        addBreadcrumb(breadcrumb, false);
    }

    /** Appends a non-empty breadcrumb to the first or, if {@code secondLog}, the second log. */
    public final synchronized void addBreadcrumb(String breadcrumb, boolean secondLog) {
        // Calls before a successful start are dropped with a warning, and so are null or empty
        // strings.
        if (!isRunning()) {
            CrashLog.println(Log.WARN, "leaveBreadcrumb: PririTraManager not started");
            return;
        }
        if (StreamUtils.isEmpty(breadcrumb)) {
            CrashLog.println(Log.INFO, "leaveBreadcrumb: ignoring empty breadcrumb");
            return;
        }
        // Both logs write into the same breadcrumbs.buffer, and secondLog only picks index2
        // instead of index1. The append also holds the Breadcrumbs monitor, so any code that locks
        // that object while reading it never sees a half-written entry.
        try {
            if (secondLog) {
                synchronized (breadcrumbs) {
                    Breadcrumbs.Index.append(breadcrumbs.index2, breadcrumbs.buffer, breadcrumb);
                }
            } else {
                synchronized (breadcrumbs) {
                    Breadcrumbs.Index.append(breadcrumbs.index1, breadcrumbs.buffer, breadcrumb);
                }
            }
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.leaveBreadcrumbImpl");
        }
    }

    /** Updates the user name associated with reports. */
    public static void setUsername(String username) {
        final PririTraManager instance = getInstance();
        // Locking the instance here has the same effect as the synchronized instance methods, so
        // username updates are ordered with start2 and the other setters.
        synchronized(instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "setUsername: PririTraManager not started");
                return;
            }
            try {
                instance.context.setUsername(username);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.setUsernameImpl");
            }
        }
    }

    /** Updates the release name associated with reports. */
    public static void setReleaseName(String releaseName) {
        final PririTraManager instance = getInstance();
        synchronized(instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "setReleaseName: PririTraManager not started");
                return;
            }
            try {
                instance.context.setReleaseName(releaseName);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.setReleaseNameImpl");
            }
        }
    }

    /** Queries the user name set by the last {@link #setUsername} call. */
    @Nullable @CheckResult
    public static String getUsername() {
        final PririTraManager instance = getInstance();
        synchronized(instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "getUsername: PririTraManager not started");
                return null;
            }
            try {
                // The context monitor is held as well while the string at usernameOffset is read,
                // on top of the manager lock.
                synchronized(instance.context) {
                    return instance.context.readString(PririTraContext.usernameOffset);
                }
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.getUsernameImpl");
                return null;
            }
        }
    }

    /**
     * Sets a tag, a named value to be associated with reports.
     * You can use these to assess which currently active device configuration options and other
     * states are most common among devices exhibiting the bug in crash reports.
     */
    public static void setTag(String key, String value) {
        // setTag merges a single pair into the existing tags. For example, with {a=1},
        // setTag("b","2") gives {a=1,b=2}, and a later setTag("a","3") gives {a=3,b=2}.
        Map<String, String> tagMap = new HashMap<>(1);
        tagMap.put(key, value);
        getInstance().updateTags(tagMap, false);
    }

    /**
     * Adds tags to be associated with reports.
     * You can use these to assess which currently active device configuration options and other
     * states are most common among devices exhibiting the bug in crash reports.
     */
    public static void addTags(Map<String, String> tags) {
        getInstance().updateTags(tags, false);
    }

    /**
     * Sets the tags to be associated with reports.
     * You can use these to assess which currently active device configuration options and other
     * states are most common among devices exhibiting the bug in crash reports.
     */
    public static void setTags(Map<String, String> tags) {
        getInstance().updateTags(tags, true);
    }

    /** Removes all tags associated with reports. */
    public static void clearTags() {
        getInstance().updateTags(null, true);
    }

    /**
     * Sets the Map of <tag names : values> to be associated with reports.
     * Used to assess which currently active device configuration options and other
     * states are most common among devices exhibiting the bug in crash reports.
     * Implements overwrite if <code>overwrite == true</code>
     */
    public final void updateTags(Map<String, String> tags, boolean overwrite) {
        // The whole body runs under the instance monitor, which matches the other synchronized
        // methods even though the method itself is not declared synchronized.
        synchronized(this) {
            if (!isRunning()) {
                CrashLog.println(Log.WARN, "setTags: PririTraManager not started");
                return;
            }
            try {
                // To merge, the current tags are read, the new map is added with putAll so that
                // its values win on duplicate keys, and the combined map is written back. With
                // overwrite, the given map replaces the whole set, and clearTags uses that path
                // with null.
                if (!overwrite) {
                    Map<String, String> currentTags = context.getTags();
                    currentTags.putAll(tags);
                    tags = currentTags;
                }
                context.setTags(tags);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.setTagsImpl");
            }
        }
    }

    /** Returns the Map of <tag names : values> to be associated with reports.
     * Returns null if reading the tags fails, or if PririTraManager has not been initialized.
     */
    @Nullable @CheckResult
    public static Map<String, String> getTags() {
        final PririTraManager instance = getInstance();
        synchronized (instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "getTags: PririTraManager not started");
                return null;
            }
            try {
                return instance.context.getTags();
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.getTagsImpl");
                return null;
            }
        }
    }

    /**
     * Returns the installation ID, or null if PririTraManager has not been started or reading
     * the ID fails.
     */
    @Nullable @CheckResult
    public static String getInstallationId() {
        final PririTraManager instance = getInstance();
        synchronized (instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "getInstallationId: PririTraManager not started");
                return null;
            }
            try {
                // The ID is read through the stored Application, which is why this is gated on
                // isRunning even though it does not use the other components.
                return InstallId.get(instance.application);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.getInstallationIdImpl");
                return null;
            }
        }
    }

    /**
     * Deletes this application's associated install id.
     *
     * @return True if it succeeds, false otherwise.
     */
    @CheckResult
    public static boolean deleteInstallationId() {
        final PririTraManager instance = getInstance();
        synchronized (instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "deleteInstallationId: PririTraManager not started");
                return false;
            }
            try {
                return InstallId.delete(instance.application);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.deleteInstallationIdImpl");
                return false;
            }
        }
    }

    /** Returns the current breadcrumb buffer as one string. */
    @Nullable @CheckResult
    public static String getBreadcrumbs() {
        final PririTraManager instance = getInstance();
        synchronized (instance) {
            if (!instance.isRunning()) {
                CrashLog.println(Log.WARN, "getInstallationId: PririTraManager not started");
                return null;
            }
            try {
                return instance.breadcrumbs.toString();
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.getBreadcrumbsImpl");
                return null;
            }
        }
    }

    /** Subscribe to be notified when new crash reports are available. */
    public static void setCallback(@Nullable PririTraManagerCallback cb) {
        PririTraManager instance = getInstance();
        synchronized (instance) {
            // The callback is not gated on isRunning, so it can be registered before initialize;
            // passing null stores null.
            instance.callback = cb;
        }
    }

    @Nullable @CheckResult
    public static PririTraManagerCallback getCallback() {
        PririTraManager instance = getInstance();
        synchronized (instance) {
            return instance.callback;
        }
    }

    @NonNull @CheckResult
    public static PririTraManagerConfig.FrozenConfig getConfig() {
        PririTraManager instance = getInstance();
        synchronized (instance) {
            // Returns whatever start2 stored, read under the instance monitor.
            return instance.config;
        }
    }

    /**
     * Records a caught-and-handled exception with INFO severity. Same as
     * {@link #logException(Throwable, PririTraSeverity)} with PririTraSeverity.INFO.
     *
     * @param throwable The instance of Exception to log.
     */
    public static void logHandledException(Throwable throwable) {
        getInstance().reportException(throwable, PririTraSeverity.INFO);
    }

    /**
     * Records a caught-and-handled exception with FATAL severity. Same as
     * {@link #logException(Throwable, PririTraSeverity)} with PririTraSeverity.FATAL.
     *
     * @param throwable The instance of Exception to log.
     */
    public static void logFatalException(@NonNull Throwable throwable) {
        getInstance().reportException(throwable, PririTraSeverity.FATAL);
    }

    /**
     * Records a caught-and-handled exception with the given severity. This does not disrupt the
     * flow of the running program.
     *
     * @param throwable The instance of Exception to log.
     * @param severity The severity of the exception.
     */
    public static void logException(@NonNull Throwable throwable, @NonNull PririTraSeverity severity) {
        getInstance().reportException(throwable, severity);
    }

    public void handleSilentException(Throwable throwable) {
        reportException(throwable, PririTraSeverity.INFO);
    }

    /** Hands the exception to the report sender unless it is below the minimum severity. */
    public final synchronized void reportException(Throwable throwable, PririTraSeverity severity) {
        if (!isRunning()) {
            CrashLog.println(Log.WARN, "logException(%s): PririTraManager not started", severity);
            return;
        }
        // The filter compares level() values. A report is dropped only when its level is strictly
        // below the configured minimum, and an equal level is still queued.
        if (severity.level() < config.minimumReportingSeverity.level()) {
            CrashLog.println(Log.INFO, "logException(%s): ignoring due to minimumReportingSeverity=%s", severity,
                    config.minimumReportingSeverity);
            return;
        }
        try {
            // The exception is handed to the sender's queue while the manager lock is held, with
            // null as the third argument.
            reportSender.queueReport(throwable, severity, null);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.logExceptionImpl");
        }
    }

    public static void induceNativeCrashForTesting() {
        YNativeCrashManager.induceNativeCrashForTesting();
    }

    /**
     * The order matters: ReportBuilder needs both breadcrumbs and context, so they are created
     * before the sender. The null checks let this method run again after a failed start without
     * replacing existing objects. The version code falls back to -1 when package info is
     * unavailable.
     */
    public final synchronized void setUpComponents() {
        if (breadcrumbs == null) {
            breadcrumbs = new Breadcrumbs();
        }
        if (context == null) {
            PackageInfo packageInfo = PririTraReportUtil.getPackageInfo(application);
            context = new PririTraContext(
                    application, config, processStartTime, packageInfo != null ? packageInfo.versionCode : -1);
        }
        if (reportSender == null) {
            reportSender = new PririTraReportSender(application, config,
                    new ReportBuilder(application, config, breadcrumbs, context));
        }
        // A new handler that wraps reportSender is built on every call. It becomes the default
        // only when its defaultHandler is not already a CrashExceptionHandler, which keeps two of
        // these from chaining.
        CrashExceptionHandler handler = new CrashExceptionHandler(reportSender);
        // Don't install on top of a handler of our own.
        if (!(handler.defaultHandler instanceof CrashExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        CrashLog.println(Log.INFO, "Crash reporting enabled");
        // Native reporting gets the raw buffers of the breadcrumbs and the context directly. Its
        // success is only logged, and a false result leaves Java-side reporting running.
        if (config.enableNative) {
            if (YNativeCrashManager.init(application, config, breadcrumbs.buffer, context.buffer))
                CrashLog.println(Log.INFO, "Native crash reporting enabled");
        }
        // A new CrashReportSenderThread is started on every call to this method.
        new CrashReportSenderThread(reportSender).start();
    }

    @Nullable @CheckResult
    public static String prettyPrintedReportWithName(@Nullable String name) {
        // A null name returns before the started check, so it produces no warning.
        if (name == null)
            return null;
        PririTraManager instance = getInstance();
        if (!instance.isRunning()) {
            CrashLog.println(Log.WARN, "prettyPrintedReportWithName: PririTraManager not started");
            return null;
        }

        try {
            return instance.reportSender.prettyReport(name);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.prettyPrintedReportWithNameImpl");
            return null;
        }
    }

    @Nullable @CheckResult
    public static PririTraSeverity severityForReportWithName(@Nullable String name) {
        if (name == null)
            return null;
        if (!getInstance().isRunning()) {
            CrashLog.println(Log.WARN, "prettyPrintedReportWithName: PririTraManager not started");
            return null;
        }

        try {
            // The severity comes from PririTraReportUtil.severityOf using only the name;
            // reportSender is not consulted.
            return PririTraReportUtil.severityOf(name);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.severityForReportWithNameImpl");
            return null;
        }
    }

    @NonNull @CheckResult
    public static String[] unapprovedReportNames() {
        PririTraManager instance = getInstance();
        if (!instance.isRunning()) {
            CrashLog.println(Log.WARN, "unapprovedReportNames: PririTraManager not started");
            // This returns an empty array rather than null, in line with the NonNull annotation.
            return new String[0];
        }

        try {
            return instance.reportSender.listPendingReports();
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.unapprovedReportNamesImpl");
            return new String[0];
        }
    }

    /** Deletes the given report. */
    public static boolean deleteReportWithName(@Nullable String name) {
        if (name == null)
            return false;
        PririTraManager instance = getInstance();
        if (!instance.isRunning()) {
            CrashLog.println(Log.WARN, "deleteReportWithName: PririTraManager not started");
            return false;
        }

        try {
            return instance.reportSender.deleteReport(name);
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.deleteReportWithNameImpl");
            return false;
        }
    }

    /** Permits the given report to be sent if possible. Returns true if the approval was granted. */
    public static boolean approveReportWithName(@Nullable String name) {
        if (name == null)
            return false;
        PririTraManager instance = getInstance();
        if (!instance.isRunning()) {
            CrashLog.println(Log.WARN, "approveReportWithName: PririTraManager not started");
            return false;
        }

        try {
            PririTraReportSender sender = instance.reportSender;
            // Approval is written to the report file inside sender.reportDir. Only when that
            // succeeds does it call scheduleSend(0L) and return true; otherwise it returns false
            // without scheduling anything.
            if (PririTraReportUtil.setApproved(new File(sender.reportDir, name), true)) {
                sender.scheduleSend(0L);
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            CrashLog.logException(e, "in PririTraManager.approveReportWithNameImpl");
            return false;
        }
    }

    /**
     * Waits until the report sender has finished loading and returns whether the app crashed
     * on its last load.
     */
    @WorkerThread
    @CheckResult
    public static boolean didCrashOnLastLoad() throws InterruptedException {
        // This blocks on the sender's initLatch, so it must run off the main thread. An interrupt
        // while waiting propagates to the caller as InterruptedException.
        final PririTraManager instance = getInstance();
        if (!instance.isRunning()) {
            CrashLog.println(Log.WARN, "didCrashOnLastLoad: PririTraManager not started");
            return false;
        }
        if (instance.reportSender == null) return false;
        instance.reportSender.initLatch.await();
        // The returned flag is the sender's sendingPaused field, read after the latch has opened.
        return instance.reportSender.sendingPaused;
    }
}
