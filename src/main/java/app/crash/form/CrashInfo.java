/*
 * Gathers the fields of one crash report into a CrashInfo record. collect starts a Builder in the
 * Java stack-trace format, fills the device fields and stamps the report date. It then fills the
 * exception info and a stack digest, trying the registered manager callback first and computing
 * locally when the callback is absent, throws a RuntimeException or returns null. Callers keep
 * chaining Builder methods to add the context snapshot, logcat, severity and package data, then
 * read builder.info. Steps that call other collectors or the callback catch RuntimeException, log
 * it and leave the field null instead of aborting.
 */
package app.crash.form;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.yahoo.mobile.client.share.crashmanager.PririTraContext;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerCallback;
import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import priritra.id.InstallId;
import com.yahoo.mobile.client.crashmanager.collectors.ExceptionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogCatCollector;
import priritra.util.CrashLog;
import priritra.util.StreamUtils;

public class CrashInfo {
    /**
     * Report values are kept as strings and stay null until something fills them; metadata
     * building drops null and empty strings, so a field that was never set does not appear in the
     * report.
     */
    public String androidBuildDetails, appLog, appStartDate, breadcrumbs,
           buildConfigDetails, cpuAbi, crashDetails, diskFree, diskTotal,
           displayDetails, environmentDetails, googlePlayStatus, hwBrand, hwModel,
           hwProduct, installId, isSilent, isUncaught, logcat, memTotal, memUsed,
           memVmPeak, memVmRss, memVmSize, osVersion, packageName, processId,
           reportDate, severity, stackDigest, systemFeatureDetails,
           systemSettingDetails, threadDetails, versionCode, versionName;
    public JSONObject exceptionInfo;
    public JSONArray packageInfos;

    /**
     * Both are fixed at construction; rawFormat decides how logcat and the raw part are built, for
     * example "minidump" or "microdump" versus "java_stacktrace_v2".
     */
    public final String rawFormat, reportId;

    public CrashInfo(final String rawFormat) {
        this.rawFormat = rawFormat;
        // A fresh random UUID per instance, so two reports built from the same crash still carry
        // distinct ids.
        this.reportId = UUID.randomUUID().toString();
    }

    /**
     * Returns the builder rather than the record, so callers can keep chaining before reading
     * info.
     */
    public static CrashInfo.Builder collect(
            final Context c, final Throwable error) {
        String stackDigest = null;
        final CrashInfo.Builder builder = new CrashInfo.Builder(c, "java_stacktrace_v2")
                .collectDeviceInfo();
        // The report date is the moment of collection, formatted with Locale.US so digits and
        // separators do not follow the device locale; setDate can overwrite it later.
        builder.info.reportDate =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US).format(new Date());
        final PririTraManagerCallback callback = PririTraManager.getCallback();
        JSONObject exceptionInfo = null;
        // The callback is looked up on each use and may be absent; a RuntimeException from it is
        // logged and treated like a null result, so the local collector still runs.
        if (callback != null) {
            try {
                exceptionInfo = callback.getExceptionInfo(error);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManagerCallback.getExceptionInfo");
                exceptionInfo = null;
            }
        }
        if (exceptionInfo == null) {
            try {
                // JSONException is wrapped so that checked and unchecked collector failures both
                // reach the one handler below, and exceptionInfo then stays null.
                try {
                    exceptionInfo = ExceptionCollector.collectExceptionInfo(error);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in ExceptionCollector.collectExceptionInfo");
            }
        }
        builder.info.exceptionInfo = exceptionInfo;
        // Same order as for exceptionInfo: callback first, then a local digest if it is absent,
        // throws or returns null.
        final PririTraManagerCallback digestCallback = PririTraManager.getCallback();
        if (digestCallback != null) {
            try {
                stackDigest = digestCallback.getStackTraceDigest(error);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraManager.getStackTraceDigest()");
            }
        }
        if (stackDigest == null) {
            try {
                // Digest over class and method names of every frame in the cause chain.
                final StringBuilder frames = new StringBuilder();
                // Walks the whole cause chain but uses only class and method names, so file names
                // and line numbers do not change the digest; a frame in class a.B, method run,
                // contributes "a.Brun".
                for (Throwable t = error; t != null; t = t.getCause()) {
                    for (StackTraceElement element : t.getStackTrace()) {
                        frames.append(element.getClassName());
                        frames.append(element.getMethodName());
                    }
                }
                // The concatenated names are SHA-1 hashed as UTF-8 and hex encoded; a
                // RuntimeException here leaves stackDigest null.
                stackDigest = StreamUtils.toHex(StreamUtils.sha1(StreamUtils.toUtf8Bytes(frames.toString())));
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in ExceptionCollector.collectStackTraceDigest()");
            }
        }
        builder.info.stackDigest = stackDigest;
        return builder;
    }

    /**
     * Wraps one CrashInfo together with the Context used for the install id, package name and
     * logcat; each step returns this so calls can be chained.
     */
    public static final class Builder {
        public final CrashInfo info;
        public final Context context;

        public Builder(final Context context, final String rawFormat) {
            this.context = context;
            this.info = new CrashInfo(rawFormat);
        }

        public Builder collectDeviceInfo() {
            String installId;
            try {
                // A failing install-id lookup is logged and stored as null rather than stopping
                // device collection.
                installId = InstallId.get(this.context);
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraReportInfo.getInstallationId");
                installId = null;
            }
            this.info.installId = installId;
            // Hardware and OS values come straight from the android.os.Build constants.
            this.info.hwBrand = Build.BRAND;
            this.info.cpuAbi = Build.CPU_ABI;
            this.info.hwModel = Build.MODEL;
            this.info.hwProduct = Build.PRODUCT;
            this.info.osVersion = Build.VERSION.RELEASE;
            this.info.packageName = this.context.getPackageName();
            return this;
        }

        public Builder withCrashContext(final PririTraContext.Snapshot snapshot) {
            // Copies the snapshot's captured numbers into the record as decimal strings; the
            // snapshot timestamp becomes the app start date, in the same format as reportDate.
            this.info.appStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)
                .format(new Date(snapshot.timestamp));
            this.info.processId = Integer.toString(snapshot.pid);
            this.info.diskFree = Long.toString(snapshot.statD);
            this.info.diskTotal = Long.toString(snapshot.statE);
            this.info.memTotal = Long.toString(snapshot.statF);
            this.info.memUsed = Long.toString(snapshot.statG);
            this.info.memVmPeak = Long.toString(snapshot.statA);
            this.info.memVmRss = Long.toString(snapshot.statB);
            this.info.memVmSize = Long.toString(snapshot.statC);
            return this;
        }

        public Builder withLogcat(final int processId) {
            // A negative processId skips collection and leaves any earlier logcat value in place.
            if (processId >= 0) {
                final boolean isNativeDump = "minidump".equals(this.info.rawFormat) ||
                                             "microdump".equals(this.info.rawFormat);
                String logcat;
                try {
                    // Native dump formats read logcat by pid; other formats filter the log buffer
                    // with a pattern of "(", optional whitespace, the pid and "):". For pid 1234
                    // that matches "( 1234):" but not "(11234):".
                    if (isNativeDump) {
                        logcat = LogCatCollector.readForPid(processId);
                    } else {
                        final Pattern pattern = Pattern.compile("\\(\\s*" + Integer.toString(processId) + "\\):");
                        logcat = LogCatCollector.readMatching(LogCatCollector.logBuffer, pattern, 100);
                    }
                } catch (RuntimeException e) {
                    CrashLog.logException(e, "in PririTraReportInfo.getLogCat");
                    logcat = null;
                }
                this.info.logcat = logcat;
            }
            return this;
        }

        public Builder setDate(final long timestamp) {
            this.info.reportDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)
                .format(new Date(timestamp));
            return this;
        }

        public Builder setSeverity(final PririTraSeverity severity) {
            this.info.severity = severity.levelName();
            return this;
        }

        public Builder setPackageInfo(final PackageInfo pkgInfo) {
            // A null PackageInfo leaves both version fields unchanged.
            if (pkgInfo != null) {
                this.info.versionCode = Integer.toString(pkgInfo.versionCode);
                this.info.versionName = pkgInfo.versionName;
            }
            return this;
        }
    }
}
