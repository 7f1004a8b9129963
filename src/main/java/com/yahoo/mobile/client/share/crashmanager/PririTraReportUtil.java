/*
 * Static helpers over the report directory and a private preferences file. The filename patterns
 * pick out saved, temporary and native reports. listReports filters and sorts the saved ones, and
 * the counting, clearing and pruning helpers all build on it. A report's severity is read back
 * from the file name that reportFileName writes. The preferences hold the daily sent counters read
 * by getDailyReportCount and the last upload start written by markUploadStarted and read by
 * getNextSendDelay.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import priritra.util.CrashLog;
import priritra.util.PatternFilenameFilter;

/**
 * File and bookkeeping helpers for the report directory. A saved report is named
 * "report-&lt;id&gt;.&lt;severity&gt;.ycm"; a report being written is "tmp-&lt;id&gt;.ycm"; a native
 * dump is "&lt;id&gt;.dmp" with its sidecar files next to it.
 */
public final class PririTraReportUtil {
    /**
     * The id may hold only lower-case hex digits and hyphens, as UUID.toString produces. The
     * severity is captured for severityOf, and tmp- files never match, so reports still being
     * written are never listed.
     */
    public static final Pattern REPORT_PATTERN = Pattern.compile("^report-[0-9a-f-]+\\.(fatal|info)\\.ycm$");
    public static final Pattern TEMP_REPORT_PATTERN = Pattern.compile("^tmp-.*\\.ycm$");
    /**
     * Excludes names that start with a dot: "abc.dmp" matches, ".abc.dmp" does not.
     */
    public static final Pattern NATIVE_REPORT_PATTERN = Pattern.compile("^[^.].*\\.dmp$");
    /** Files that belong to a native dump: the breadcrumbs and the crash context. */
    public static final String[] SIDECAR_SUFFIXES = {".ycmb", ".ycmc"};

    private static final String PREFS = "PririTraManagerPrefs";
    private static final String UPLOAD_STARTED_KEY = "UploadStartedTime";

    private PririTraReportUtil() {
    }

    public static PackageInfo getPackageInfo(Context context) {
        return PackageManagerCollector.getPackageInfo(context);
    }

    /** Saved reports, oldest first; fatal ones only unless includeNonFatal. */
    public static String[] listReports(File dir, boolean includeNonFatal) {
        String[] names = dir.list(new PatternFilenameFilter(REPORT_PATTERN));
        // dir.list returns null when the directory is missing or unreadable, which is treated as
        // having no reports.
        if (names == null) {
            return new String[0];
        }
        List<File> files = new ArrayList<>();
        for (String name : names) {
            if (includeNonFatal || severityOf(name) == PririTraSeverity.FATAL) {
                files.add(new File(dir, name));
            }
        }
        // Ties in modification time are broken by name, so files written within the same timestamp
        // still come out in a fixed order.
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        String[] result = new String[files.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = files.get(i).getName();
        }
        return result;
    }

    /** Whether any saved report is waiting; fatal ones only unless includeNonFatal. */
    public static boolean hasReports(File dir, boolean includeNonFatal) {
        return listReports(dir, includeNonFatal).length > 0;
    }

    public static String[] listNativeReports(File dir) {
        String[] names = dir.list(new PatternFilenameFilter(NATIVE_REPORT_PATTERN));
        return names != null ? names : new String[0];
    }

    public static PririTraSeverity severityOf(String reportName) {
        Matcher matcher = REPORT_PATTERN.matcher(new File(reportName).getName());
        // A name that is not a saved report, e.g. "tmp-1.ycm", gives null. The path is stripped
        // first, so a full path works too.
        return matcher.matches() ? PririTraSeverity.fromLevelName(matcher.group(1)) : null;
    }

    public static String reportFileName(PririTraSeverity severity) {
        // For example, FATAL gives report-<uuid>.fatal.ycm, which REPORT_PATTERN matches.
        return "report-" + UUID.randomUUID() + "." + severity.levelName() + ".ycm";
    }

    public static File createReportFile(File dir) throws IOException {
        dir.mkdirs();
        // createTempFile puts a random part between the prefix and the suffix, so each call gets a
        // distinct tmp-*.ycm file.
        return File.createTempFile("tmp-", ".ycm", dir);
    }

    /** The approval mark of a report is its execute permission. */
    public static boolean setApproved(File file, boolean approved) {
        // ownerOnly true changes only the owner's bit. The result is false if the permission could
        // not be changed.
        return file.setExecutable(approved, true);
    }

    public static boolean deleteFile(File file) {
        if (file.delete()) {
            return true;
        }
        // A failed delete of a file that is already gone returns false without a log entry.
        if (file.exists()) {
            CrashLog.println(android.util.Log.WARN, "Could not delete %s", file);
        }
        return false;
    }

    public static void clearReports(File dir, boolean includeNonFatal) {
        for (String name : listReports(dir, includeNonFatal)) {
            deleteFile(new File(dir, name));
        }
    }

    /** Keeps the newest maxFatal fatal and maxNonFatal other reports and deletes the rest. */
    public static void pruneReports(File dir, int maxFatal, int maxNonFatal) {
        // Walks from the newest end because listReports sorts oldest first. With maxFatal 2 and
        // fatal reports A, B, C from oldest to newest, C and B are counted 1 and 2 and kept, and
        // A, counted 3, is deleted. A limit of 0 deletes every report of that kind.
        String[] reports = listReports(dir, true);
        int fatal = 0;
        int nonFatal = 0;
        for (int i = reports.length - 1; i >= 0; i--) {
            boolean isFatal = severityOf(reports[i]) == PririTraSeverity.FATAL;
            int kept = isFatal ? ++fatal : ++nonFatal;
            if (kept > (isFatal ? maxFatal : maxNonFatal)) {
                deleteFile(new File(dir, reports[i]));
            }
        }
    }

    /** Reports of one kind sent today, as counted by PririTraReportSender.incrementSentCount. */
    public static int getDailyReportCount(Context context, boolean isFatal) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String countKey = isFatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
        String epochKey = isFatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";
        // Whole days since the epoch in UTC. When the stored day is not today the count reads as
        // 0, so counts reset at UTC midnight without anything being written.
        long today = System.currentTimeMillis() / 86400000L;
        return prefs.getLong(epochKey, 0L) == today ? prefs.getInt(countKey, 0) : 0;
    }

    /** 0 when an upload may start now, else the time left until retryDelayMillis has passed since the last start. */
    public static long getNextSendDelay(Context context, long retryDelayMillis) {
        long started = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(UPLOAD_STARTED_KEY, 0L);
        long elapsed = System.currentTimeMillis() - started;
        // With a delay of 60000 and a start 15000 ms ago, the result is 45000. A start that was
        // never stored gives a large elapsed time and so 0, and a start in the future (negative
        // elapsed) also gives 0.
        return elapsed >= 0 && elapsed < retryDelayMillis ? retryDelayMillis - elapsed : 0L;
    }

    public static void markUploadStarted(Context context) {
        // commit writes synchronously, so the start time is stored before this method returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(UPLOAD_STARTED_KEY, System.currentTimeMillis()).commit();
    }

    /** The crash context saved next to a native dump, or null. */
    public static PririTraContext.Snapshot readContext(File dumpFile) {
        try {
            // The context file is the dump path plus ".ycmc", one of the SIDECAR_SUFFIXES. Only a
            // FileNotFoundException turns into null.
            return new PririTraContext(new File(dumpFile.getPath() + ".ycmc")).snapshot();
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
