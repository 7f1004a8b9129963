/*
 * Collects crash-report data into one mutable record, filled through a Builder and read later
 * through its package-visible fields. exceptionBuilder and nativeCrashBuilder create the Builder,
 * fix the report format and pre-fill a standard set of fields; callers chain further add methods
 * and then call build(). Nearly every static getter wraps one collector call, catches
 * RuntimeException, logs it and returns null (UNKNOWN for the dump type), so one failing source
 * leaves one field empty instead of aborting the report. The format set at construction decides
 * isNativeCrash(), which addLogCat reads to choose the logcat variant.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.yahoo.mobile.client.crashmanager.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DeviceFeaturesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DisplayManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DumpFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ExceptionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.InstallationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogCatCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ReflectionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.SettingsCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ThreadCollector;
import com.yahoo.mobile.client.crashmanager.collectors.UsageCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates all of proper report content that is collected from various sources.
 */
class PririTraReportInfo {
    /**
     * Format tags for reportFormat; the two factory methods are the only shown callers of the
     * private Builder constructor, so reportFormat is always one of these three.
     */
    private static final String RAW_FORMAT_JAVA_STACKTRACE = "java_stacktrace_v2";
    private static final String RAW_FORMAT_MICRODUMP = "microdump";
    private static final String RAW_FORMAT_MINIDUMP = "minidump";

    /**
     * Fixed at construction and read by isNativeCrash(), so it must not change after the Builder
     * has been created.
     */
    final String reportFormat;
    /**
     * A fresh random UUID per instance, so two reports built from the same inputs still get
     * distinct ids.
     */
    final String reportId;

    /**
     * Numeric values are stored as decimal strings; null means the value was never added or its
     * collector failed.
     */
    String appProcessId;
    String appStartDate;
    String applicationLog;
    String breadcrumbLog;
    String buildConfigDetails;
    String configurationDetails;
    String diskBytesFree;
    String diskBytesTotal;
    String displayDetails;
    String environmentDetails;
    JSONObject exceptionInfo;
    JSONArray extraPackageInfo;
    String googlePlayServicesAvailability;
    String installationId;
    String logCat;
    String memoryBytesTotal;
    String memoryBytesUsed;
    String memoryBytesVmPeak;
    String memoryBytesVmRSS;
    String memoryBytesVmSize;
    String osBuildBrand;
    String osBuildCpuAbi;
    String osBuildDetails;
    String osBuildModel;
    String osBuildProduct;
    String osBuildVersion;
    String packageName;
    String reportDate;
    /**
     * Holds either "true" or null, never "false"; see the matching Builder methods.
     */
    String reportIsHandledException;
    String reportIsUncaughtException;
    String reportSeverity;
    String stackTraceDigest;
    String systemFeatureDetails;
    String systemSettingDetails;
    String threadDetails;
    String versionCode;
    String versionName;

    private PririTraReportInfo(
            String reportFormat) {
        this.reportFormat = reportFormat;
        this.reportId = Util.getRandomUuidString();
    }

    /**
     * Minidump and microdump reports count as native; the Java stack trace format does not.
     */
    public boolean isNativeCrash() {
        return RAW_FORMAT_MINIDUMP.equals(reportFormat) || RAW_FORMAT_MICRODUMP.equals(reportFormat);
    }

    /**
     * Java exceptions: fills basic info, the current time, exception JSON, the digest (callback
     * first, then collector) and live disk and memory figures; callers add the rest.
     */
    public static Builder exceptionBuilder(Context context, Throwable t) {
        return new Builder(context, RAW_FORMAT_JAVA_STACKTRACE)
                .addBasicInfo()
                .addReportDate()
                .addExceptionInfo(t)
                .addStackTraceDigest(t)
                .addDiskStats()
                .addMemoryStats();
    }

    /**
     * Any type other than MINIDUMP, including UNKNOWN when detection failed, is reported as a
     * microdump and gets a digest from the file; minidumps get none. The report date is the file's
     * modification time, and File.lastModified() gives 0 when the file is missing.
     */
    public static Builder nativeCrashBuilder(Context context, File dumpFile) {
        DumpFileCollector.DumpFileType type = getDumpFileType(dumpFile);
        if (type == DumpFileCollector.DumpFileType.MINIDUMP) {
            return new Builder(context, RAW_FORMAT_MINIDUMP)
                    .addBasicInfo()
                    .addReportDate(dumpFile.lastModified());
        } else {
            return new Builder(context, RAW_FORMAT_MICRODUMP)
                    .addBasicInfo()
                    .addReportDate(dumpFile.lastModified())
                    .addStackTraceDigest(dumpFile);
        }
    }

    /**
     * Loads "<package>.BuildConfig" for each name by reflection and lists its constants under a
     * "<package>:" header. With ["a.b","c.d"] and no c.d.BuildConfig class, the result is
     * "a.b:\n<constants>\nc.d:\n(java.lang.ClassNotFoundException: c.d.BuildConfig)\n". An empty
     * array gives "". The array must not be null, because the loop sits outside the try.
     */
    public static String getBuildConfigDetails(String[] packageNames) {
        StringBuilder sb = new StringBuilder();

        for (String packageName : packageNames) {
            String className = packageName + ".BuildConfig";

            try {
                // The separator goes in only before the second and later entries, so the result
                // never starts with a newline.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // The header is written before the lookup, so a failing package still shows its
                // name followed by the error text.
                sb.append(packageName);
                sb.append(":\n");
                sb.append(ReflectionCollector.collectConstants(Class.forName(className)));
            } catch (ClassNotFoundException cnfe) {
                sb.append('(');
                sb.append(cnfe);
                sb.append(")\n");
                Log.exception(cnfe, "in PririTraReportInfo.getBuildConfigDetails collecting %s ", className);
            } catch (RuntimeException re) {
                sb.append('(');
                sb.append(re);
                sb.append(")\n");
                Log.exception(re, "in PririTraReportInfo.getBuildConfigDetails collecting %s ", className);
            }
        }

        return sb.toString();
    }

    /**
     * Same wrap-and-log pattern as the other getters: a RuntimeException from the collector is
     * logged and turned into null.
     */
    public static String getConfigurationDetails(Context context) {
        try {
            @SuppressWarnings("deprecation") String configurationDetails = ConfigurationCollector.collectConfiguration(context);
            return configurationDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getConfigurationDetails");
        }

        return null;
    }

    /**
     * Reads the Build field directly with no try, unlike the other getters.
     */
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * A failure gives null rather than a sentinel such as 0, so a missing figure cannot be
     * mistaken for a real one.
     */
    public static String getDiskBytesFree() {
        try {
            long result = UsageCollector.getDiskBytesFree();
            return Long.toString(result);
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getDiskBytesFree");
        }

        return null;
    }

    public static String getDiskBytesTotal() {
        try {
            long result = UsageCollector.getDiskBytesTotal();
            return Long.toString(result);
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getDiskBytesTotal");
        }

        return null;
    }

    public static String getDisplayDetails(Context context) {
        try {
            String displayDetails = DisplayManagerCollector.collectDisplays(context);
            return displayDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getDisplayDetails");
        }

        return null;
    }

    /**
     * Returns UNKNOWN instead of null on failure, which sends the file down nativeCrashBuilder's
     * microdump branch.
     */
    public static DumpFileCollector.DumpFileType getDumpFileType(File dumpFile) {
        try {
            DumpFileCollector.DumpFileType result = DumpFileCollector.getDumpFileType(dumpFile);
            return result;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getDumpFileType");
        }

        return DumpFileCollector.DumpFileType.UNKNOWN;
    }

    public static String getEnvironmentDetails() {
        try {
            String environmentDetails = ReflectionCollector.collectStaticGetters(Environment.class);
            return environmentDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getEnvironmentDetails");
        }

        return null;
    }

    /**
     * Asks the registered callback first. The built-in collector runs only if there is no
     * callback, the callback threw, or it returned null. The result is null when both fail.
     */
    public static JSONObject getExceptionInfo(Throwable t) {
        JSONObject exceptionInfo = null;

        {   // call the callback, if any
            PririTraManagerCallback callback = PririTraManager.getCallback();
            if (callback != null) {
                try {
                    exceptionInfo = callback.getExceptionInfo(t);
                } catch (RuntimeException re) {
                    Log.exception(re, "in PririTraManagerCallback.getExceptionInfo");
                }
            }
        }

        if (exceptionInfo == null) {
            try {
                exceptionInfo = ExceptionCollector.collectExceptionInfo(t);
            } catch (RuntimeException re) {
                Log.exception(re, "in ExceptionCollector.collectExceptionInfo");
            }
        }

        return exceptionInfo;
    }

    /**
     * The collector can also throw the checked JSONException; both kinds of failure give null.
     */
    public static JSONArray getExtraPackageInfo(Context context) {
        try {
            JSONArray eji = PackageManagerCollector.getExtraPackageJson(context);
            return eji;
        } catch (JSONException je) {
            Log.exception(je, "in PririTraReportInfo.getExtraPackageInfo");
            return null;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getExtraPackageInfo");
            return null;
        }
    }

    public static String getGooglePlayServicesAvailability(Context context) {
        try {
            String googlePlayServicesAvailability = GooglePlayServicesCollector.collectAvailability(context);
            return googlePlayServicesAvailability;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getGooglePlayServicesAvailability");
        }

        return null;
    }

    public static String getInstallationId(Context context) {
        try {
            String result = InstallationCollector.installationId(context);
            return result;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getInstallationId");
        }

        return null;
    }

    /**
     * The native variant is used when the report came from a dump file; the pid filters the logcat
     * in both cases.
     */
    public static String getLogCat(int nativePid, boolean nativeCrash) {
        try {
            String result = null;

            if (nativeCrash) {
                result = LogCatCollector.collectLogCatAfterNativeCrashForPid(nativePid);
            } else {
                result = LogCatCollector.collectLogCatForPid(nativePid);
            }

            return result;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getLogCat");
        }

        return null;
    }

    /**
     * logFileName may be null, as addApplicationLog() passes it; the constant 100 goes to the
     * collector unchanged.
     */
    public static String getLogFile(Context context, String logFileName) {
        try {
            String result = LogFileCollector.collectLogFile(context, logFileName, 100);
            return result;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getLogFile");
        }

        return null;
    }

    public static String getMemoryBytesTotal() {
        try {
            long result = UsageCollector.getMemoryBytesTotal();
            return Long.toString(result);
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getMemoryBytesTotal");
        }

        return null;
    }

    public static String getMemoryBytesUsed() {
        try {
            long result = UsageCollector.getMemoryBytesUsed();
            return Long.toString(result);
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getMemoryBytesUsed");
        }

        return null;
    }

    /**
     * Returns the whole status object, or null on failure, so addMemoryVmStatus can skip all three
     * VM fields together.
     */
    public static ProcFileCollector.VmStatus getMemoryVmStatus() {
        try {
            ProcFileCollector.VmStatus status = ProcFileCollector.collectVmStatus();
            return status;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getMemoryVmStatus");
        }

        return null;
    }

    /**
     * Joins the constants of Build and of Build.VERSION, the latter passed the label "VERSION".
     * One failure drops both parts.
     */
    public static String getOsBuildDetails() {
        try {
            String osBuildDetails = ReflectionCollector.collectConstants(Build.class)
                    + ReflectionCollector.collectConstants(Build.VERSION.class, "VERSION");
            return osBuildDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getOsBuildDetails");
        }

        return null;
    }

    /**
     * Same callback-then-collector order as getExceptionInfo, so a callback can override the
     * digest and the grouping key it produces.
     */
    public static String getStackTraceDigest(Throwable t) {
        String stackTraceDigest = null;

        {   // call the callback, if any
            PririTraManagerCallback callback = PririTraManager.getCallback();
            if (callback != null) {
                try {
                    stackTraceDigest = callback.getStackTraceDigest(t);
                } catch (RuntimeException re) {
                    Log.exception(re, "in PririTraManager.getStackTraceDigest()");
                }
            }
        }

        if (stackTraceDigest == null) {
            try {
                stackTraceDigest = ExceptionCollector.collectStackTraceDigest(t);
            } catch (RuntimeException re) {
                Log.exception(re, "in ExceptionCollector.collectStackTraceDigest()");
            }
        }

        return stackTraceDigest;
    }

    /**
     * Dump files go straight to the dump collector; the callback is not consulted here.
     */
    public static String getStackTraceDigest(File dumpFile) {
        try {
            String stackTraceDigest = DumpFileCollector.collectStackTraceDigest(dumpFile);
            return stackTraceDigest;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getStackTraceDigest(File)");
        }

        return null;
    }

    public static String getSystemFeatureDetails(Context context) {
        try {
            String systemFeatureDetails = DeviceFeaturesCollector.getFeatures(context);
            return systemFeatureDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getSystemFeatureDetails");
        }

        return null;
    }

    /**
     * Builds three labelled sections, System, Secure and Global. An exception in any one collector
     * discards the whole text and returns null.
     */
    public static String getSystemSettingDetails(Context context) {
        try {
            String systemSettingDetails = new StringBuilder()
                    .append("System:\n")
                    .append(SettingsCollector.collectSystemSettings(context))
                    .append("\nSecure:\n")
                    .append(SettingsCollector.collectSecureSettings(context, null))
                    .append("\nGlobal:\n")
                    .append(SettingsCollector.collectGlobalSettings(context, null))
                    .toString();

            return systemSettingDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getSystemSettingDetails");
        }

        return null;
    }

    public static String getThreadDetails(Thread thread) {
        try {
            String threadDetails = ThreadCollector.collect(thread);
            return threadDetails;
        } catch (RuntimeException re) {
            Log.exception(re, "in PririTraReportInfo.getThreadDetails");
        }

        return null;
    }

    /**
     * Each add method fills fields in the one shared PririTraReportInfo and returns this. A later
     * call to the same method, or one that writes the same fields, overwrites the earlier value.
     * build() hands back that same instance without copying it, so calling add methods after
     * build() still changes the returned report.
     */
    static final class Builder {
        /**
         * Needed by the add methods that query the package, settings, displays or log files.
         */
        private final Context mContext;
        private final PririTraReportInfo mInfo;

        private Builder(Context context, String reportFormat) {
            mContext = context;
            mInfo = new PririTraReportInfo(reportFormat);
        }

        public final Builder addAppProcessId(int appProcessId) {
            mInfo.appProcessId = Integer.toString(appProcessId);
            return this;
        }

        /**
         * Converts epoch milliseconds to an ISO 8601 string through Util.
         */
        public final Builder addAppStartDate(long appStartDate) {
            mInfo.appStartDate = Util.toIso8601String(appStartDate);
            return this;
        }

        /**
         * Stores free and total storage, each independently null if its collector fails.
         */
        public final Builder addDiskStats() {
            mInfo.diskBytesFree = getDiskBytesFree();
            mInfo.diskBytesTotal = getDiskBytesTotal();
            return this;
        }

        public final Builder addExtraPackageInfo() {
            mInfo.extraPackageInfo = getExtraPackageInfo(mContext);
            return this;
        }

        public final Builder addGooglePlayServicesAvailability() {
            mInfo.googlePlayServicesAvailability = getGooglePlayServicesAvailability(mContext);
            return this;
        }

        public final Builder addInstallationId() {
            mInfo.installationId = getInstallationId(mContext);
            return this;
        }

        /**
         * The VM figures come from the proc-file status and are set only when it could be read;
         * otherwise those three fields keep their earlier values.
         */
        public final Builder addMemoryStats() {
            mInfo.memoryBytesTotal = getMemoryBytesTotal();
            mInfo.memoryBytesUsed = getMemoryBytesUsed();
            addMemoryVmStatus(getMemoryVmStatus());
            return this;
        }

        /**
         * A null status is ignored, so callers may pass getMemoryVmStatus() without checking it.
         */
        public final Builder addMemoryVmStatus(ProcFileCollector.VmStatus status) {
            if (status != null) {
                mInfo.memoryBytesVmPeak = Long.toString(status.bytesVmPeak);
                mInfo.memoryBytesVmRSS = Long.toString(status.bytesVmRSS);
                mInfo.memoryBytesVmSize = Long.toString(status.bytesVmSize);
            }

            return this;
        }

        /**
         * The Build fields are copied as they are; only the CPU ABI goes through the helper.
         */
        public final Builder addOsBuild() {
            mInfo.osBuildBrand = Build.BRAND;
            mInfo.osBuildCpuAbi = getCpuAbi();
            mInfo.osBuildModel = Build.MODEL;
            mInfo.osBuildProduct = Build.PRODUCT;
            mInfo.osBuildVersion = Build.VERSION.RELEASE;
            return this;
        }

        public final Builder addPackageName() {
            mInfo.packageName = mContext.getPackageName();
            return this;
        }

        /**
         * Stamps the current time; the long overload stamps a given time instead, and whichever
         * runs last wins.
         */
        public final Builder addReportDate() {
            mInfo.reportDate = Util.toIso8601String(new Date());
            return this;
        }

        public final Builder addReportDate(long reportDate) {
            mInfo.reportDate = Util.toIso8601String(reportDate);
            return this;
        }

        /**
         * Passing false writes null, which clears a "true" set earlier.
         */
        public final Builder addReportIsHandledException(boolean reportIsHandledException) {
            mInfo.reportIsHandledException = reportIsHandledException ? "true" : null;
            return this;
        }

        public final Builder addReportIsUncaughtException(boolean reportIsUncaughtException) {
            mInfo.reportIsUncaughtException = reportIsUncaughtException ? "true" : null;
            return this;
        }

        /**
         * severity must not be null, since levelName() is called on it directly.
         */
        public final Builder addReportSeverity(PririTraSeverity severity) {
            mInfo.reportSeverity = severity.levelName();
            return this;
        }

        public final Builder addStackTraceDigest(Throwable t) {
            mInfo.stackTraceDigest = getStackTraceDigest(t);
            return this;
        }

        public final Builder addStackTraceDigest(File dumpFile) {
            mInfo.stackTraceDigest = getStackTraceDigest(dumpFile);
            return this;
        }

        /**
         * A null PackageInfo leaves both version fields untouched; versionCode becomes a decimal
         * string.
         */
        public final Builder addVersion(PackageInfo packageInfo) {
            if (packageInfo != null) {
                mInfo.versionCode = Integer.toString(packageInfo.versionCode);
                mInfo.versionName = packageInfo.versionName;
            }

            return this;
        }

        /**
         * The argument is passed on as the log file name, so a crash id selects which log is read.
         */
        public final Builder addApplicationLog(String crashId) {
            mInfo.applicationLog = getLogFile(mContext, crashId);
            return this;
        }

        public final Builder addApplicationLog() {
            return addApplicationLog(null);
        }

        /**
         * Stored as given, with no collection step.
         */
        public final Builder addBreadcrumbLog(String breadcrumbLog) {
            mInfo.breadcrumbLog = breadcrumbLog;
            return this;
        }

        public final Builder addBuildConfigDetails(String[] packageNames) {
            mInfo.buildConfigDetails = getBuildConfigDetails(packageNames);
            return this;
        }

        public final Builder addConfigurationDetails() {
            mInfo.configurationDetails = getConfigurationDetails(mContext);
            return this;
        }

        public final Builder addDisplayDetails() {
            mInfo.displayDetails = getDisplayDetails(mContext);
            return this;
        }

        public final Builder addEnvironmentDetails() {
            mInfo.environmentDetails = getEnvironmentDetails();
            return this;
        }

        /**
         * Reads the report format fixed at construction, so the result depends only on which
         * factory created this Builder.
         */
        public final Builder addLogCat(int nativePid) {
            mInfo.logCat = getLogCat(nativePid, mInfo.isNativeCrash());
            return this;
        }

        public final Builder addOsBuildDetails() {
            mInfo.osBuildDetails = getOsBuildDetails();
            return this;
        }

        public final Builder addExceptionInfo(Throwable t) {
            mInfo.exceptionInfo = getExceptionInfo(t);
            return this;
        }

        public final Builder addSystemFeatureDetails() {
            mInfo.systemFeatureDetails = getSystemFeatureDetails(mContext);
            return this;
        }

        public final Builder addSystemSettingDetails() {
            mInfo.systemSettingDetails = getSystemSettingDetails(mContext);
            return this;
        }

        public final Builder addThreadDetails(Thread javaThread) {
            mInfo.threadDetails = getThreadDetails(javaThread);
            return this;
        }

        /**
         * The common prefix both factory methods start with: installation id, short OS build
         * fields and package name.
         */
        public final Builder addBasicInfo() {
            return addInstallationId()
                    .addOsBuild()
                    .addPackageName();
        }

        /**
         * contextInfo must be non-null; it supplies the app start time and process id.
         */
        public final Builder addContextInfo(PririTraContext.ContextInfo contextInfo) {
            addAppStartDate(contextInfo.appStartTime);
            addAppProcessId(contextInfo.appProcessId);
            return this;
        }

        /**
         * Replaces the disk and memory totals, which exceptionBuilder collected live, with the
         * values held in contextInfo. The VM status fields are left as they were.
         */
        public final Builder addContextInfoWithUsage(PririTraContext.ContextInfo contextInfo) {
            addContextInfo(contextInfo);
            mInfo.diskBytesFree = Long.toString(contextInfo.diskBytesFree);
            mInfo.diskBytesTotal = Long.toString(contextInfo.diskBytesTotal);
            mInfo.memoryBytesTotal = Long.toString(contextInfo.memoryBytesTotal);
            mInfo.memoryBytesUsed = Long.toString(contextInfo.memoryBytesUsed);
            return this;
        }

        /**
         * Each optional section is collected only when enabled in the config. The length check
         * leaves buildConfigDetails null, rather than "", when no packages are listed.
         */
        public final Builder addOptionalDetails(PririTraManagerConfig.FrozenConfig config) {
            if (config.includeBuildConfigDetails.length > 0) {
                addBuildConfigDetails(config.includeBuildConfigDetails);
            }
            if (config.includeDisplayDetails) {
                addDisplayDetails();
            }
            if (config.includeEnvironmentDetails) {
                addEnvironmentDetails();
            }
            if (config.includeSystemFeatureDetails) {
                addSystemFeatureDetails();
            }
            if (config.includeSystemSettingDetails) {
                addSystemSettingDetails();
            }
            return this;
        }

        public final PririTraReportInfo build() {
            return mInfo;
        }
    }

}
