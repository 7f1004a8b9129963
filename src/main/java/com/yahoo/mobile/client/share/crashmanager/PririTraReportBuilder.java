/*
 * Turns a caught Java exception, or a native crash left on disk, into a multipart upload form with
 * four parts: a SHA-1 checksum of the metadata, a JSON metadata document, a gzipped raw part and a
 * gzipped log part. Both public entry points gather a PririTraReportInfo through its builder and
 * then share buildForm. The raw part is either JSON built from the report info or the gzipped
 * crash directory. The log and raw parts are compressed first, because the metadata embeds their
 * checksums, and the metadata's own checksum is then computed from its UTF-8 bytes. JsonHelper and
 * TextHelper drop empty values, so absent data becomes a missing key or section rather than an
 * empty one.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.utils.BuildIdLoader;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PririTraReportBuilder {
    @NonNull private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    @NonNull private static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
    @NonNull private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    @NonNull private static final String METADATA_VERSION = "1.0";
    @NonNull private static final String RAW_VERSION = "2.0";

    @NonNull private final Application mApp;
    @NonNull private final PririTraManagerConfig.FrozenConfig mConfig;
    @NonNull private final PririTraBreadcrumbs mBreadcrumbs;
    @NonNull private final PririTraContext mContext;
    @Nullable private final PackageInfo mPackageInfo;

    PririTraReportBuilder(@NonNull Application app, @NonNull PririTraManagerConfig.FrozenConfig config, @NonNull PririTraBreadcrumbs breadcrumbs, @NonNull PririTraContext context) {
        mApp = app;
        mConfig = config;
        mBreadcrumbs = breadcrumbs;
        mContext = context;
        // Read once at construction; it may be null, and nativeCrashReport then compares crash
        // version codes against -1.
        mPackageInfo = PririTraReportUtil.getPackageInfo(mApp);
    }

    /**
     * Returns null when form assembly throws a RuntimeException, which buildForm logs. Context and
     * breadcrumbs are taken as they are now, at the time the report is built.
     */
    public @Nullable MultiPartForm exceptionReport(@NonNull final Throwable t, @NonNull final PririTraSeverity severity, @Nullable final Thread thread) {
        final PririTraContext.ContextInfo contextInfo = mContext.getContextInfo();
        final String breadcrumbLog = mBreadcrumbs.toString();

        final PririTraReportInfo reportInfo;
        // A FATAL report collects thread, logs, logcat, configuration, Play Services and OS build
        // details. Any other severity keeps only the basic fields and is marked as a handled
        // exception.
        if (severity == PririTraSeverity.FATAL) {
            // A report counts as uncaught when a thread is passed in, even if the callback would
            // say otherwise. With no thread, the registered callback decides.
            reportInfo = PririTraReportInfo.exceptionBuilder(mApp, t)
                    .addReportIsUncaughtException(thread != null || isUncaughtException(t))
                    .addReportSeverity(severity)
                    .addBreadcrumbLog(breadcrumbLog)
                    .addContextInfo(contextInfo)
                    .addVersion(mPackageInfo)
                    .addExtraPackageInfo()
                    .addThreadDetails(thread)
                    .addApplicationLog()
                    .addLogCat(contextInfo.appProcessId)
                    .addConfigurationDetails()
                    .addGooglePlayServicesAvailability()
                    .addOsBuildDetails()
                    .addOptionalDetails(mConfig)
                    .build();
        } else {
            reportInfo = PririTraReportInfo.exceptionBuilder(mApp, t)
                    .addReportIsHandledException(true)
                    .addReportSeverity(severity)
                    .addBreadcrumbLog(breadcrumbLog)
                    .addContextInfo(contextInfo)
                    .addVersion(mPackageInfo)
                    .build();
        }

        // A null crash directory makes _buildForm produce the raw part from buildRaw rather than
        // from files.
        return buildForm(reportInfo, contextInfo, null);
    }

    /**
     * Builds a report from a crash directory written by an earlier run. Returns null when that
     * directory has no readable context or belongs to a different app version.
     */
    public @Nullable MultiPartForm nativeCrashReport(@NonNull final File crashDir) {
        final PririTraContext.ContextInfo contextInfo = PririTraReportUtil.getContextInfo(crashDir);
        if (contextInfo == null) {
            Log.info("Not queuing native crash (missing context): %s", crashDir);
            return null;
        }

        // For example, a crash recorded under version code 41, read by an app now at 42, is not
        // queued. Without package info, only crashes stored with -1 can match.
        final int versionCode = mPackageInfo != null ? mPackageInfo.versionCode : -1;

        if (contextInfo.appVersionCode != versionCode) {
            Log.info("Not queuing native crash (mismatched versionCode): %s", crashDir);
            return null;
        }

        // Breadcrumbs and VM status come from files in the crash directory rather than from the
        // live process, because they describe the process that crashed.
        final String breadcrumbLog = PririTraReportUtil.getBreadcrumbLog(crashDir);
        final ProcFileCollector.VmStatus vmStatus = PririTraReportUtil.getVmStatus(crashDir);
        final PririTraReportInfo reportInfo = PririTraReportInfo.nativeCrashBuilder(mApp, crashDir)
                .addReportIsUncaughtException(true)
                .addReportSeverity(PririTraSeverity.FATAL)
                .addBreadcrumbLog(breadcrumbLog)
                .addContextInfoWithUsage(contextInfo)
                .addMemoryVmStatus(vmStatus)
                .addVersion(mPackageInfo)
                .addExtraPackageInfo()
                .addLogCat(contextInfo.appProcessId)
                .build();
        return buildForm(reportInfo, contextInfo, crashDir);
    }

    /**
     * Any RuntimeException raised while assembling the form is logged and becomes null, so both
     * public methods report failure the same way.
     */
    private @Nullable MultiPartForm buildForm(@NonNull final PririTraReportInfo reportInfo, @NonNull final PririTraContext.ContextInfo contextInfo, @Nullable final File crashDir) {
        try {
            return _buildForm(reportInfo, contextInfo, crashDir);
        } catch (RuntimeException e) {
            Log.exception(e, "in PririTraReportBuilder._buildForm");
            return null;
        }
    }

    private @Nullable MultiPartForm _buildForm(@NonNull final PririTraReportInfo reportInfo, @NonNull final PririTraContext.ContextInfo contextInfo, @Nullable final File crashDir) {
        final byte[] rawBytes;
        if (crashDir == null) {
            // For a Java exception, the raw part is the JSON from buildRaw, gzipped.
            rawBytes = gzip(buildRaw(reportInfo));
        } else {
            // For a native crash, the crash directory's contents are gzipped as the raw part.
            rawBytes = gzip(crashDir);
        }

        // Without a raw part there is nothing to upload, so the report is dropped before the log
        // and metadata are built.
        if (rawBytes == null) {
            Log.info("Not queuing report (null raw part): %s", crashDir);
            return null;
        }

        // A log with no non-empty sections yields an empty string, which gzip turns into null. The
        // log checksum is then left out of the metadata.
        final byte[] logBytes = gzip(buildLog(reportInfo));
        final String meta = buildMeta(reportInfo, contextInfo, rawBytes, logBytes);
        final byte[] metaBytes = Util.toUtf8(meta);
        // The checksum is the hex SHA-1 of the exact metadata bytes sent in the meta part, so it
        // must be computed after the metadata is final.
        final String checksum = Util.toHexString(Util.getSha1Digest(metaBytes));
        final byte[] checksumBytes = Util.toUtf8(checksum);

        // each part's length plus its fixed multipart header overhead
        int expectedLength = checksumBytes.length + 151;

        if (metaBytes != null) {
            expectedLength += metaBytes.length + 152;
        }

        if (rawBytes != null) {
            expectedLength += rawBytes.length + 178;
        }

        if (logBytes != null) {
            expectedLength += logBytes.length + 178;
        }

        // The estimated length is only passed to the form constructor; appendPart receives the
        // actual bytes.
        final MultiPartForm form = new MultiPartForm(expectedLength);
        // Parts are appended in a fixed order, meta_sha1, meta, raw and then log, and the epilogue
        // closes the form. Both binary parts also carry a file name.
        form.appendPart("meta_sha1", checksumBytes, CONTENT_TYPE_TEXT_PLAIN);
        form.appendPart("meta", metaBytes, CONTENT_TYPE_APPLICATION_JSON);
        form.appendPart("raw", rawBytes, CONTENT_TYPE_APPLICATION_OCTET_STREAM, "raw.gz");
        form.appendPart("log", logBytes, CONTENT_TYPE_APPLICATION_OCTET_STREAM, "log.gz");
        form.appendEpilogue();
        return form;
    }

    /**
     * Reads the build id, user tags and username from the app at call time. Fields are taken from
     * both the report info and the context info. Any null or empty value is dropped by
     * JsonHelper.put, so the key is simply absent.
     */
    @NonNull private String buildMeta(
            @NonNull final PririTraReportInfo reportInfo,
            @NonNull final PririTraContext.ContextInfo contextInfo,
            @Nullable final byte[] rawBytes,
            @Nullable final byte[] logBytes) {
        final String proguardId = BuildIdLoader.getBuildId(mApp);
        final Map<String, String> userTags = PririTraReportUtil.getTags(mApp);
        final String username = PririTraReportUtil.getUsername(mApp);

        final JsonHelper json = new JsonHelper(50);
        json.put("metadata_version", METADATA_VERSION);
        json.put("sdk_version", "4.2.0");

        json.put("raw_format", reportInfo.reportFormat);
        // The checksums cover the gzipped bytes as uploaded, not the uncompressed text.
        json.put("raw_checksum", sha1hexdigest(rawBytes));
        json.put("log_checksum", sha1hexdigest(logBytes));

        json.put("app_installer_name", contextInfo.appInstallerName);
        // A value of 1 maps to "true" and 0 maps to "false". Any other value gives null, and the
        // key is omitted.
        json.put("app_is_instant", contextInfo.appIsInstant == 1 ? "true" : contextInfo.appIsInstant == 0 ? "false" : null);
        json.put("app_mem_total", reportInfo.memoryBytesTotal);
        json.put("app_mem_used", reportInfo.memoryBytesUsed);
        json.put("app_mem_vm_peak", reportInfo.memoryBytesVmPeak);
        json.put("app_mem_vm_rss", reportInfo.memoryBytesVmRSS);
        json.put("app_mem_vm_size", reportInfo.memoryBytesVmSize);
        json.put("app_package_name", reportInfo.packageName);
        json.put("app_process_id", reportInfo.appProcessId);
        json.put("app_release_name", contextInfo.appReleaseName);
        json.put("app_start_date", reportInfo.appStartDate);
        json.put("app_state", contextInfo.appState);
        json.put("app_version_code", reportInfo.versionCode);
        json.put("app_version_name", reportInfo.versionName);

        json.put("dev_carrier", contextInfo.devCarrierName);
        json.put("dev_disk_free", reportInfo.diskBytesFree);
        json.put("dev_disk_total", reportInfo.diskBytesTotal);
        json.put("dev_google_play_status", reportInfo.googlePlayServicesAvailability);
        json.put("dev_locale", contextInfo.devLocaleName);
        json.put("dev_orientation", contextInfo.devOrientation);
        json.put("dev_package_info", reportInfo.extraPackageInfo);

        // Falls back to an empty name when there is no exception info, which is the case for
        // native crash reports built without it.
        json.put("exception_name", reportInfo.exceptionInfo == null ? "" : reportInfo.exceptionInfo.optString("name", ""));

        json.put("hw_brand", reportInfo.osBuildBrand);
        json.put("hw_cpu_abi", reportInfo.osBuildCpuAbi);
        json.put("hw_cpu_arch", YNativeCrashManager.cpuArch());
        json.put("hw_model", reportInfo.osBuildModel);
        json.put("hw_product", reportInfo.osBuildProduct);

        json.put("install_id", reportInfo.installationId);
        json.put("is_silent", reportInfo.reportIsHandledException);
        json.put("is_uncaught", reportInfo.reportIsUncaughtException);

        json.put("net_state", contextInfo.netState);
        json.put("net_type", contextInfo.netType);

        json.put("os_version", reportInfo.osBuildVersion);

        json.put("proguard_mapping_id", proguardId);

        json.put("report_date", reportInfo.reportDate);
        json.put("report_id", reportInfo.reportId);
        json.put("report_severity", reportInfo.reportSeverity);

        // Both delegate fields come from the current callback. They are absent when no callback is
        // set or when it throws.
        json.put("sdk_delegate_name", getCallbackName());
        json.put("sdk_delegate_version", getCallbackVersion());
        json.put("stack_digest", reportInfo.stackTraceDigest);
        json.put("tags", userTags);
        json.put("username", username);
        return json.toJsonString();
    }

    /**
     * Puts only the detail objects into the raw JSON. Sections that are null or have no entries
     * are skipped by JsonHelper. A native crash report never comes through here, since its raw
     * part is the gzipped crash directory.
     */
    @NonNull private static String buildRaw(@NonNull final PririTraReportInfo reportInfo) {
        final JsonHelper json = new JsonHelper(10);
        json.put("raw_version", RAW_VERSION);
        json.put("exception_info", reportInfo.exceptionInfo);
        json.put("android_build_details", reportInfo.osBuildDetails);
        json.put("build_config_details", reportInfo.buildConfigDetails);
        json.put("crash_details", reportInfo.configurationDetails);
        json.put("display_details", reportInfo.displayDetails);
        json.put("environment_details", reportInfo.environmentDetails);
        json.put("system_feature_details", reportInfo.systemFeatureDetails);
        json.put("system_setting_details", reportInfo.systemSettingDetails);
        json.put("thread_details", reportInfo.threadDetails);
        return json.toJsonString();
    }

    /**
     * Sections are written in a fixed order: breadcrumbs, then the application log, then logcat.
     * Each one appears only if it has text after trimming.
     */
    @NonNull private static String buildLog(@NonNull final PririTraReportInfo reportInfo) {
        final TextHelper log = new TextHelper(16384);
        log.append("Breadcrumbs", reportInfo.breadcrumbLog);
        log.append("Application Log", reportInfo.applicationLog);
        log.append("Logcat", reportInfo.logCat);
        return log.toString();
    }

    /**
     * Asks the registered callback whether the throwable counts as uncaught. A null throwable, a
     * missing callback or a callback that throws all give false.
     */
    private static boolean isUncaughtException(@Nullable final Throwable t) {
        final PririTraManagerCallback callback = PririTraManager.getCallback();
        if (t == null || callback == null) {
            return false;
        }

        try {
            return callback.isUncaughtException(t);
        } catch (RuntimeException e) {
            Log.exception(e, "in PririTraManagerCallback.isUncaughtException");
            return false;
        }
    }

    /**
     * Returns null if no callback is registered or if the callback throws a RuntimeException; the
     * exception is logged.
     */
    @Nullable private static String getCallbackName() {
        final PririTraManagerCallback callback = PririTraManager.getCallback();
        if (callback == null) {
            return null;
        }

        try {
            return callback.getCallbackName();
        } catch (RuntimeException e) {
            Log.exception(e, "in PririTraManagerCallback.getCallbackName");
            return null;
        }
    }

    /**
     * Same contract as getCallbackName, applied to the callback's version.
     */
    @Nullable private static String getCallbackVersion() {
        final PririTraManagerCallback callback = PririTraManager.getCallback();
        if (callback == null) {
            return null;
        }

        try {
            return callback.getCallbackVersion();
        } catch (RuntimeException e) {
            Log.exception(e, "in PririTraManagerCallback.getCallbackVersion");
            return null;
        }
    }

    /**
     * Passing null through as null lets JsonHelper drop the checksum key for a part that does not
     * exist.
     */
    @Nullable private static String sha1hexdigest(@Nullable final byte [] bytes) {
        if (bytes == null) {
            return null;
        }
        return Util.toHexString(Util.getSha1Digest(bytes));
    }

    /**
     * An empty string gives null rather than a gzip of nothing, which tells callers the part has
     * no content.
     */
    @Nullable private static byte[] gzip(@NonNull final String text) {
        if (text.isEmpty()) {
            return null;
        }
        return Util.gzipDeflate(text);
    }

    @Nullable private static byte[] gzip(@NonNull final File file) {
        return Util.gzipDeflate(file);
    }

    /**
     * Collects key/value pairs for the metadata and raw JSON. Each overload skips values that are
     * null or empty, so a key is present only when it has content.
     */
    static final class JsonHelper {
        private final Map<String,Object> mMap;

        public JsonHelper(final int estimatedSize) {
            // Sized so that the expected number of entries fits without rehashing. For 50 entries
            // the requested capacity is 50 + 16 = 66.
            mMap = new HashMap<String,Object>(estimatedSize + estimatedSize / 3);
        }

        public final void put(@NonNull final String key, @Nullable final String value) {
            // Emptiness is judged by Util.isEmpty, so values that check treats as empty are left
            // out of the JSON.
            if (Util.isEmpty(value)) {
                return;
            }
            mMap.put(key, value);
        }

        public final void put(@NonNull final String key, @Nullable final Map<String, String> value) {
            if (value == null || value.size() <= 0) {
                return;
            }
            // Tag maps are wrapped in a JSONObject so they serialize as a nested object.
            mMap.put(key, new JSONObject(value));
        }

        public final void put(@NonNull final String key, @Nullable final JSONArray value) {
            if (value == null || value.length() <= 0) {
                return;
            }
            mMap.put(key, value);
        }

        public final void put(@NonNull final String key, @Nullable final JSONObject value) {
            if (value == null || value.length() <= 0) {
                return;
            }
            mMap.put(key, value);
        }

        @NonNull public final String toJsonString() {
            return Util.toJsonString(mMap);
        }

        /**
         * Indented variant of toJsonString; nothing in this class calls it.
         */
        @NonNull public final String toJsonString(int indentSpaces) {
            return Util.toJsonString(mMap, indentSpaces);
        }
    }

    /**
     * Builds the plain-text log from titled sections, joining them with a blank line.
     */
    static final class TextHelper {
        private final StringBuilder mBuilder;

        public TextHelper(final int estimatedSize) {
            mBuilder = new StringBuilder(estimatedSize);
        }

        /**
         * The text is trimmed first, and whitespace-only text is skipped like null. For example,
         * append("Logcat", " x \n") writes "Logcat", a line of six "=", and then "x". When it is
         * not the first section, two newlines go before it.
         */
        public final void append(@NonNull final String header, @Nullable String text) {
            if (text == null) {
                return;
            }

            text = text.trim();
            if (Util.isEmpty(text)) {
                return;
            }

            if (mBuilder.length() > 0) {
                mBuilder.append("\n\n");
            }

            mBuilder.append(header).append("\n");

            // The underline has one "=" per header character, so it matches the header's length.
            for (int i = 0; i < header.length(); i++) {
                mBuilder.append("=");
            }
            mBuilder.append("\n").append(text).append("\n");
        }

        @NonNull @Override public final String toString() {
            return mBuilder.toString();
        }
    }
}
