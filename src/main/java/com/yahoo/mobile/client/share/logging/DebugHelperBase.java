package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.FileHelper;
import com.yahoo.mobile.client.share.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class to capture debug information, such as log output, to bundle an issue
 * report.
 *
 */
public class DebugHelperBase {
    protected static final String TAG = "DebugHelper";
    private static final int LOG_FILE_TIME_AFTER_CRASH_MIN = 60;
    private static final String FILE_BUFFER_SEPERATOR = "-------------End of Crash. Log Buffer Contents-------------";

    /**
     * Get the log from logcat executed into a string
     * @param filter a regex filter to apply for logs, Null can be used when no filter is needed.
     * @return the string with the log captured
     */
    public static String getFilteredLogString(Pattern filter) {
        BufferedReader reader = null;
        StringBuilder result;
        // The "-d" flag makes logcat dump the current buffer and exit, so the read loops below
        // reach end of stream instead of blocking.
        String[] args = new String[] {"logcat", "-d", "-v", "threadtime"};

        try {
            result = new StringBuilder();
            Process process = Runtime.getRuntime().exec(args);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));

            result.append("Log snapshot saved on " + (new Date()).toString() + "\n");
            result.append("--stdin--\n");
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = null;
                // With a null filter every line is kept, and when a filter is given the whole line
                // must match, not just a part of it.
                if (filter != null) {
                    m = filter.matcher(line);
                }
                if (m == null || (m != null && m.matches())) {
                    result.append(line);
                    result.append("\n");
                }
            }
            // Stdout is drained fully before stderr is read, so a process that writes a lot to
            // stderr could stall until stdout is done.
            reader.close();

            // The reader variable is reused, so the finally block closes only the stderr reader
            // because the stdout one was already closed.
            reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));

            result.append("--stderr--\n");
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            // Any read or exec failure discards partial output and returns an empty string, never
            // null.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return result.toString();
    }

    /**
     * Get the log from logcat in a single string.
     * The log is returned in threadtime format.
     *
     * @return the string with the log captured
     */
    public static String getLogString() {
        return getFilteredLogString(null);
    }

    /**
     * Copies the database to the folder path.
     */
    @SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE",
            justification = "Stream closure is handled bu writeStreamTo")
    protected static void copyDatabase(Context context, String databaseName, String destinationPath) {
        // A null context is ignored without error, and a missing source database or a write
        // failure is swallowed the same way.
        if(context== null) {
            return;
        }

        File file = context.getDatabasePath(databaseName);
        FileInputStream fileInputStream;
        FileOutputStream fileOutputStream;
        try {
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(new File(destinationPath + '/' + databaseName));

            // Passing true lets writeStreamTo close both streams, and the suppressed warning
            // refers to this.
            FileHelper.writeStreamTo(fileInputStream, fileOutputStream, true);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Get the path for storing debug related artifacts. The directory will be created if it already doesn't exist.
     * @param context the application context.
     * @return Path where debug related artifacts can be stored, creates a new folder "Debug"
     * under YahooApps directory.
     */
    @Nullable
    public static String getDebugFilePath(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        // The result always ends in a "Debug" folder under the app data folder, unless creating
        // that folder fails.
        File debugFilePath = new File(FileStorage.getYahooAppDataFolder(context), "Debug");
        if (!debugFilePath.exists()) {
            // When mkdirs fails, the path falls back to the app's external files dir, which is not
            // a "Debug" subfolder, or to null if that dir is unavailable.
            if (!debugFilePath.mkdirs()) {
                File filePath = context.getExternalFilesDir(null);
                if (filePath != null) {
                    return filePath.getPath();
                } else {
                    return null;
                }
            }
        }
        return debugFilePath.toString();
    }

    /**
     * Get the logs from the recent crash.
     * @param application context to get the packageName for the crash file.
     * @return logs as string. If there's no log, returns null.
     */
    public static String getLogsFromMemoryBuffer(ApplicationCore application) {
        if (application == null) {
            return null;
        }

        String bufferLog = null;
        if (Log.getLogBuffer() != null) {
            bufferLog = Log.getLogBuffer().readLogs();
        }

        File logFile = new File(
                Log.getLogFileDirectory().getAbsolutePath() + File.separatorChar + application.getPackageName() + ".log");
        // A log file counts only if it changed within the last 60 minutes, since older files are
        // treated as unrelated to the recent crash.
        if (logFile.exists() &&
                (System.currentTimeMillis() - logFile.lastModified() < TimeUnit.MINUTES.toMillis(LOG_FILE_TIME_AFTER_CRASH_MIN))) {
            bufferLog = prependLogFileContentToString(logFile, bufferLog);
        }
        return bufferLog;
    }

    /**
     * Prepend the content of log file to the buffer string as crash happens during log.flush
     * when calling {@link DebugHelperBase#getLogsFromMemoryBuffer} function.
     * @param logFile the log file object that might be flushed during crash.
     * @param str the string containing the log from buffer.
     * @return the prepend log. If the log file can't be read, the old {@param str} will be returned.
     */
    private static String prependLogFileContentToString(@NonNull File logFile, String str) {
        // A null buffer becomes empty, so that the file content can still be returned alone.
        if (str == null) {
            str = "";
        }
        String fileStr = null;
        try {
            fileStr = FileHelper.readStreamAsUtf8String(new FileInputStream(logFile), true);
        } catch (IOException e) {
        }
        if (fileStr != null) {
            StringBuilder newLog = new StringBuilder(fileStr);
            // File content comes first, then the separator, then the buffer, so the flushed file
            // is always older than the buffered lines.
            newLog.append(FILE_BUFFER_SEPERATOR);
            newLog.append(str);
            str = newLog.toString();
        }
        return str;
    }

    /**
     * Get the log bytes from the buffer and prepend from log file if last crash happens during log.flush.
     * @param application the context of the application to check log file
     * @return a byte array of the log. If there's no log, null is returned
     */
    public static byte[] getLogBytesFromMemoryBuffer(ApplicationCore application) {
        if (application == null) {
            return null;
        }
        byte[] bufferLog = null;
        if (Log.getLogBuffer() != null) {
            bufferLog = Log.getLogBuffer().readLogBytes();
        }

        File logFile = new File(
                Log.getLogFileDirectory().getAbsolutePath() + File.separatorChar + application.getPackageName() + ".log");
        if (logFile.exists() &&
                (System.currentTimeMillis() - logFile.lastModified() < TimeUnit.MINUTES.toMillis(LOG_FILE_TIME_AFTER_CRASH_MIN))) {
            bufferLog = prependLogFileContentToByteLogs(logFile, bufferLog);
        }
        return bufferLog;
    }

    private static byte[] prependLogFileContentToByteLogs(@NonNull File logFile, byte[] bufferLog) {
        // Unlike the string version, a null buffer returns null here even if the log file has
        // content.
        if (bufferLog == null) {
            return null;
        }
        try {
            InputStream inputStream = new FileInputStream(logFile);
            // The size comes from available(), which is used as the expected length of the whole
            // file.
            byte[] byteFileLog = FileHelper.readStreamAsByteArray(inputStream, inputStream.available(), true);
            if (!Util.isEmpty(byteFileLog)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(byteFileLog);
                outputStream.write(bufferLog);
                return outputStream.toByteArray();
            }
        } catch (IOException e) {
            // A read error drops the buffer too and returns null, rather than returning the buffer
            // unchanged.
            return null;
        }
        return bufferLog;
    }

}
