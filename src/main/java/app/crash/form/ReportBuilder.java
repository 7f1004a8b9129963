/*
 * Turns a CrashInfo plus a context snapshot into a multipart upload body. buildReport makes a
 * gzipped raw part, either a JSON object of Java exception details or the gzipped minidump file,
 * and a gzipped log part built from breadcrumbs, the app log and logcat. It then builds a metadata
 * JSON that records checksums of both parts and sends it behind its own SHA-1. ReportText lays out
 * the log sections and MetadataMap drops null or empty strings. When the raw part can't be
 * produced, no body is built and null is returned.
 */
package app.crash.form;

import static priritra.util.CrashLog.logException;
import static priritra.util.CrashLog.println;
import static priritra.util.StreamUtils.copyStream;
import static priritra.util.StreamUtils.isEmpty;
import static priritra.util.StreamUtils.sha1;
import static priritra.util.StreamUtils.toHex;
import static priritra.util.StreamUtils.toUtf8Bytes;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;

import com.yahoo.mobile.client.share.crashmanager.PririTraContext;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerCallback;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;
import com.yahoo.mobile.client.share.crashmanager.PririTraReportUtil;
import com.yahoo.mobile.client.share.crashmanager.YNativeCrashManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.yahoo.mobile.client.crashmanager.utils.BuildIdLoader;
import priritra.util.MultipartBody;
import priritra.util.StreamUtils;

public class ReportBuilder {
    public final Application application;
    public final PririTraManagerConfig.FrozenConfig config;
    public final Breadcrumbs store;
    public final PackageInfo packageInfo;

    public final PririTraContext context;

    public ReportBuilder(final Application application, final PririTraManagerConfig.FrozenConfig config,
                  final Breadcrumbs store, final PririTraContext context) {
        this.application = application;
        this.config = config;
        this.store = store;
        this.context = context;
        // Looked up once, when this builder is constructed.
        this.packageInfo = PririTraReportUtil.getPackageInfo(application);
    }

    /**
     * Builds the multipart body of a crash report: the metadata checksum, the metadata JSON,
     * the gzipped raw part and the gzipped log part.
     *
     * @param crashInfo information about crash.
     * @param snapshot the captured crash context snapshot.
     * @param minidumpFile native minidump file, or {@code null} for a Java crash.
     * @return the report body, or {@code null} if the raw part could not be built.
     */
    public final MultipartBody buildReport(
            final CrashInfo crashInfo, final PririTraContext.Snapshot snapshot,
            final File minidumpFile) {
        byte[] rawPart = null;
        // A null minidumpFile means a Java crash: the raw part is a JSON object holding only the
        // non-empty detail strings, then gzipped.
        if (minidumpFile == null) {
            final Map<String,Object> rawJson = new HashMap<>(13);
            if (!isEmpty("2.0")) {
                rawJson.put("raw_version", "2.0");
            }
            // Exception details:
            final JSONObject exceptionInfo = crashInfo.exceptionInfo;
            // Empty exception info is left out rather than sent as an empty object.
            if (exceptionInfo != null && exceptionInfo.length() > 0) {
                rawJson.put("exception_info", exceptionInfo);
            }
            // Build details:
            final String androidBuildDetails = crashInfo.androidBuildDetails;
            if (!isEmpty(androidBuildDetails)) {
                rawJson.put("android_build_details", androidBuildDetails);
            }
            final String buildConfigDetails = crashInfo.buildConfigDetails;
            if (!isEmpty(buildConfigDetails)) {
                rawJson.put("build_config_details", buildConfigDetails);
            }
            final String crashDetails = crashInfo.crashDetails;
            if (!isEmpty(crashDetails)) {
                rawJson.put("crash_details", crashDetails);
            }
            final String displayDetails = crashInfo.displayDetails;
            if (!isEmpty(displayDetails)) {
                rawJson.put("display_details", displayDetails);
            }
            final String environmentDetails = crashInfo.environmentDetails;
            if (!isEmpty(environmentDetails)) {
                rawJson.put("environment_details", environmentDetails);
            }
            final String systemFeatureDetails = crashInfo.systemFeatureDetails;
            if (!isEmpty(systemFeatureDetails)) {
                rawJson.put("system_feature_details", systemFeatureDetails);
            }
            final String systemSettingDetails = crashInfo.systemSettingDetails;
            if (!isEmpty(systemSettingDetails)) {
                rawJson.put("system_setting_details", systemSettingDetails);
            }
            final String threadDetails = crashInfo.threadDetails;
            if (!isEmpty(threadDetails)) {
                rawJson.put("thread_details", threadDetails);
            }
            // gzip deflate the whole thing:
            rawPart = gzipDeflate(new JSONObject(rawJson).toString());
        } else {
            // Native crash: the dump file is streamed through gzip into memory; an IOException
            // sets rawPart to null and the report is dropped below.
            try (FileInputStream fis = new FileInputStream(minidumpFile)) {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                copyStream(fis, new GZIPOutputStream(baos), true);
                rawPart = baos.toByteArray();
            } catch (IOException e) {
                logException(e, "in Util.gzipDeflate(File)");
                rawPart = null;
            }
        }
        // Without a raw part there is nothing to upload. On the Java path the JSON text is never
        // empty, so this happens only when compression throws.
        if (rawPart == null) {
            println(Log.INFO, "Not queuing report (null raw part): %s", minidumpFile);
            return null;
        }
        // 16 * 1024 = 16384 only sets the starting capacity of the text buffer; sections that are
        // null or blank are skipped.
        final ReportText reportText = new ReportText(16 * 1024);
        reportText.appendSection("Breadcrumbs", crashInfo.breadcrumbs);
        reportText.appendSection("Application Log", crashInfo.appLog);
        reportText.appendSection("Logcat", crashInfo.logcat);
        // When all three sections are empty, gzipDeflate returns null, so log_checksum is omitted
        // and the log part adds nothing to the size estimate.
        final byte[] logPart = gzipDeflate(reportText.toString());
        final Context appContext = this.application;
        final String buildId;
        // The build id is read once from the app's resources and cached.
        buildId = BuildIdLoader.getBuildId(appContext);
        final MetadataMap metadata = new MetadataMap(50);
        metadata.putIfPresent("metadata_version", "1.0");
        metadata.putIfPresent("sdk_version", "4.6.0");
        metadata.putIfPresent("raw_format", crashInfo.rawFormat);
        // raw_checksum and log_checksum let the receiver check the raw and log parts against the
        // metadata, and meta_sha1 in turn covers the metadata itself.
        metadata.putIfPresent("raw_checksum", toHex(sha1(rawPart)));
        metadata.putIfPresent("log_checksum", logPart == null ? null : toHex(sha1(logPart)));
        metadata.putIfPresent("app_installer_name", snapshot.installerPackage);
        final int appIsInstant = snapshot.instantApp;
        // Only 1 and 0 are mapped to text; any other value gives null and the key is left out.
        metadata.putIfPresent("app_is_instant",
            appIsInstant == 1 ? "true" : (appIsInstant == 0 ? "false" : null));
        metadata.putIfPresent("app_mem_total", crashInfo.memTotal);
        metadata.putIfPresent("app_mem_used", crashInfo.memUsed);
        metadata.putIfPresent("app_mem_vm_peak", crashInfo.memVmPeak);
        metadata.putIfPresent("app_mem_vm_rss", crashInfo.memVmRss);
        metadata.putIfPresent("app_mem_vm_size", crashInfo.memVmSize);
        metadata.putIfPresent("app_package_name", crashInfo.packageName);
        metadata.putIfPresent("app_process_id", crashInfo.processId);
        metadata.putIfPresent("app_release_name", snapshot.releaseName);
        metadata.putIfPresent("app_start_date", crashInfo.appStartDate);
        metadata.putIfPresent("app_state", snapshot.appState);
        metadata.putIfPresent("app_version_code", crashInfo.versionCode);
        metadata.putIfPresent("app_version_name", crashInfo.versionName);
        metadata.putIfPresent("dev_carrier", snapshot.operatorName);
        metadata.putIfPresent("dev_disk_free", crashInfo.diskFree);
        metadata.putIfPresent("dev_disk_total", crashInfo.diskTotal);
        metadata.putIfPresent("dev_google_play_status", crashInfo.googlePlayStatus);
        metadata.putIfPresent("dev_locale", snapshot.locale);
        metadata.putIfPresent("dev_orientation", snapshot.orientation);
        final JSONArray packageInfos = crashInfo.packageInfos;
        // JSON arrays and objects go into fields directly because putIfPresent takes only strings,
        // so the emptiness checks are done here instead.
        if (packageInfos != null && packageInfos.length() > 0) {
            metadata.fields.put("dev_package_info", packageInfos);
        }
        final JSONObject exceptionInfo = crashInfo.exceptionInfo;
        // optString falls back to "", which putIfPresent drops, so a missing exception or one
        // without a name leaves out exception_name.
        metadata.putIfPresent("exception_name",
            exceptionInfo == null ? "" : exceptionInfo.optString("name", ""));
        metadata.putIfPresent("hw_brand", crashInfo.hwBrand);
        metadata.putIfPresent("hw_cpu_abi", crashInfo.cpuAbi);
        metadata.putIfPresent("hw_cpu_arch", YNativeCrashManager.cpuArch());
        metadata.putIfPresent("hw_model", crashInfo.hwModel);
        metadata.putIfPresent("hw_product", crashInfo.hwProduct);
        metadata.putIfPresent("install_id", crashInfo.installId);
        metadata.putIfPresent("is_silent", crashInfo.isSilent);
        metadata.putIfPresent("is_uncaught", crashInfo.isUncaught);
        metadata.putIfPresent("net_state", snapshot.networkState);
        metadata.putIfPresent("net_type", snapshot.networkType);
        metadata.putIfPresent("os_version", crashInfo.osVersion);
        metadata.putIfPresent("proguard_mapping_id", buildId);
        metadata.putIfPresent("report_date", crashInfo.reportDate);
        metadata.putIfPresent("report_id", crashInfo.reportId);
        metadata.putIfPresent("report_severity", crashInfo.severity);
        // The callback is fetched separately for the name and for the version; either lookup may
        // be null, and a RuntimeException from either is logged and that key is left out.
        final PririTraManagerCallback callback = PririTraManager.getCallback();
        String callbackName = null;
        if (callback != null) {
            try {
                callbackName = callback.getCallbackName();
            } catch (RuntimeException e) {
                logException(e, "in PririTraManagerCallback.getCallbackName");
            }
        }
        metadata.putIfPresent("sdk_delegate_name", callbackName);
        final PririTraManagerCallback versionCallback = PririTraManager.getCallback();
        String callbackVersion = null;
        if (versionCallback != null) {
            try {
                callbackVersion = versionCallback.getCallbackVersion();
            } catch (RuntimeException e) {
                logException(e, "in PririTraManagerCallback.getCallbackVersion");
            }
        }
        metadata.putIfPresent("sdk_delegate_version", callbackVersion);
        metadata.putIfPresent("stack_digest", crashInfo.stackDigest);
        Map<String,String> tags = snapshot.tags;
        if (tags != null && tags.size() > 0) {
            metadata.fields.put("tags", new JSONObject(tags));
        }
        metadata.putIfPresent("username", snapshot.username);
        // Metadata is serialized once, and the checksum below is computed over these exact bytes,
        // so it matches what is sent.
        final byte[] metaPart = StreamUtils.toUtf8Bytes(
            metadata.fields == null ? null : new JSONObject(metadata.fields).toString());
        final byte[] metaPartChecksum = toUtf8Bytes(toHex(sha1(metaPart)));
        // Starting size for the body: the length of each part plus a fixed amount per part; a null
        // meta or log part adds nothing.
        final int multipartSize =
            151 + metaPartChecksum.length +
                (metaPart == null ? 0 : metaPart.length + 152) +
                rawPart.length + 178 +
                (logPart == null ? 0 : logPart.length + 178);
        final MultipartBody request = new MultipartBody(multipartSize);
        // Parts are appended in this fixed order, and finish is called only after the last one.
        request.appendPart("meta_sha1", metaPartChecksum,"text/plain", null);
        request.appendPart("meta", metaPart, "application/json", null);
        request.appendPart("raw", rawPart, "application/octet-stream", "raw.gz");
        request.appendPart("log", logPart, "application/octet-stream", "log.gz");
        request.finish();
        return request;
    }

    /**
     * Returns null for an empty string or when compression throws IOException, otherwise the gzip
     * bytes of the UTF-8 text. baos is read only after the gzip stream has been finished and
     * closed, so the output is complete.
     */
    public static byte[] gzipDeflate(final String content) {
        byte[] result = null;
        if (!content.isEmpty()) {
            final byte[] bytes = toUtf8Bytes(content);
            try {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (final GZIPOutputStream gzip = new GZIPOutputStream(baos)) {
                    gzip.write(bytes);
                    gzip.finish();
                }
                result = baos.toByteArray();
            } catch (IOException e) {
                logException(e, "in Util.gzipDeflate(byte[])");
            }
        }
        return result;
    }

    /**
     * Collects titled, underlined text sections for the log part of a report.
     */
    public static final class ReportText {
        public final StringBuilder buffer;

        public ReportText(final int maxLength) {
            this.buffer = new StringBuilder(maxLength);
        }

        /**
         * Skips null and whitespace-only content. Otherwise it writes the header, a row of '=' as
         * long as the header and the trimmed content, with a blank line before every section but
         * the first; "Logcat" gets six '=' beneath it.
         */
        public void appendSection(final String header, final String content) {
            if (content == null) {
                return;
            }
            final String trimmedPart = content.trim();
            if (isEmpty(trimmedPart)) {
                return;
            }
            if (this.buffer.length() > 0) {
                this.buffer.append("\n\n");
            }
            this.buffer.append(header).append("\n");
            for (int i = 0, j = header.length(); i < j; i++) {
                this.buffer.append("=");
            }
            this.buffer.append("\n").append(trimmedPart).append("\n");
        }

        @Override
        public String toString() {
            return this.buffer.toString();
        }
    }

    public static final class MetadataMap {
        public final Map<String,Object> fields;

        public MetadataMap(final int initialCapacity) {
            // The capacity is raised by a third, 50 becoming 66, which HashMap rounds up to 128
            // buckets with a resize threshold of 96 at the default load factor, so the expected
            // keys fit without rehashing.
            this.fields = new HashMap<>(initialCapacity + (initialCapacity / 3));
        }

        /** Puts the specified {@code value} in the map, unless it's {@code null}, or empty. */
        public void putIfPresent(final String key, final String value) {
            // Because empty values are skipped rather than stored, an empty value can never clear
            // an earlier value for the same key.
            if (!isEmpty(value)) {
                this.fields.put(key, value);
            }
        }
    }
}
