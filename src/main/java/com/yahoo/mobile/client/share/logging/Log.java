package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.yapps.R;

import app.util2.AppUtil;
import app.util2.ByteRingBuffer;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Static logger that writes each entry to an in-memory ring buffer, optionally to a rotating log
 * file, and to logcat. All state is static, so init must run before the buffer and file settings
 * take their configured values.
 */
public class Log {

    public static int maxFileSize = 250000;

    public static String logFileBaseName = "com.example.apps.log";

    public static File logDirectory;

    public static Context appContext;

    /**
     * Stays null until init runs; writeLog then skips the in-memory buffer but still writes to
     * logcat.
     */
    public static LoggingFIFOBuffer logBuffer;

    /*
     * if file logging is enabled and the logDirectory variable is set
     * the FileHandler for the Log File must be created once the logDirectory variable is set
     */
    public static volatile FileHandler fileHandler;

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    public static int sLogLevel = android.util.Log.WARN;

    public static boolean fileLoggingEnabled;

    /**
     * Guards lazy creation of fileHandler and each publish/flush pair so concurrent writers never
     * open two handlers or interleave file records.
     */
    public static Object fileLock = new Object();

    /**
     * Reads capacity, level and file-logging flag from resources. The preference lookup runs on a
     * pool thread, so sLogLevel may change shortly after init returns.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        logFileBaseName = appContext.getPackageName();

        Resources resources = appContext.getResources();
        if (resources != null) {
            // The buffer capacity comes from the same resource as maxFileSize; LoggingFIFOBuffer
            // clamps it to between 1 KB and 1 MB.
            logBuffer = new LoggingFIFOBuffer(resources.getInteger(R.integer.LOG_FILE_MAX_SIZE));
            sLogLevel = resources.getInteger(R.integer.DEBUG_LEVEL);
            fileLoggingEnabled = resources.getBoolean(R.bool.FILE_LOGGING_ENABLED);
            maxFileSize = resources.getInteger(R.integer.LOG_FILE_MAX_SIZE);
        } else {
            // Without resources, file logging stays at its current value and the level falls back
            // to ERROR.
            logBuffer = new LoggingFIFOBuffer(maxFileSize);
            sLogLevel = android.util.Log.ERROR;
        }

        ThreadPoolExecutorSingleton.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // read the debug flag value from preferences
                SharedPreferences preferences = appContext.getSharedPreferences(
                        AppUtil.getPrefsName(appContext),
                        Context.MODE_PRIVATE);

                if (preferences != null) {
                    // Registered before the first load so that a change made while loading is
                    // still picked up.
                    preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
                    loadDebugPreference(preferences);
                }
            }
        });

        // set up an uncaught exception handler to log all crashes that occur
        // make sure to println before chaining to the original uncaught
        // exception handler
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logged first so the crash reaches the buffer and file before the previous
                // handler may end the process.
                Log.logError(t.getName() + "-" + t.getId(), "UNCAUGHT EXCEPTION", e);
                defaultHandler.uncaughtException(t, e);
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Only a change to "pref_DebugLogs" reloads the level; all other keys are ignored.
     */
    public static final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (Util.isEmpty(key) || !"pref_DebugLogs".equals(key) || sharedPreferences == null) {
                        return;
                    }

                    Log.loadDebugPreference(sharedPreferences);
                }
            };

    /**
     * The preference is stored as a string, so only a case-insensitive "true" turns on DEBUG.
     * Anything else restores the level from resources.
     */
    public static void loadDebugPreference(SharedPreferences sharedPreferences) {
        // fetch debug value.
        Boolean debugFlag = Boolean.valueOf(sharedPreferences.getString("pref_DebugLogs", Boolean.toString(false)));

        if (debugFlag) {
            sLogLevel = android.util.Log.DEBUG;
        } else {
            // re-read from resources
            Resources resources = appContext.getResources();

            if (resources != null) {
                sLogLevel = resources.getInteger(R.integer.DEBUG_LEVEL);
            }
        }

    }

    public static int getDebugLevel() {
        return sLogLevel;
    }

    public static File getLogFileDirectory() {
        return logDirectory;
    }

    public static LoggingFIFOBuffer getLogBuffer() {
        return logBuffer;
    }

    /**
     * Write the log at the specified level to the in-memory buffer, to the log file
     * (if file logging is enabled and a log directory is set) and to logcat.
     *
     * @param i            integer level of the logging
     * @param providerName tag of the log entry
     * @param msg          message to be logged
     * @return int result of the logcat call
     */
    public static int writeLog(int i, String providerName, String msg) {
        LoggingFIFOBuffer buffer = logBuffer;
        if (buffer != null) {
            long time = System.currentTimeMillis();
            char level = levelToChar(i);

            String finalMessage = new StringBuilder(1024)
                    .append("[ ").append(Thread.currentThread().getId())
                    .append("/").append(Thread.currentThread().getName())
                    .append(" -- ").append(android.os.Process.myPid())
                    .append(" ] ").append(level)
                    .append("/").append(providerName)
                    .append(": ").append(msg)
                    .toString();

            // encode the timestamp as 8 big-endian bytes
            byte[] byteStamp = new byte[8];
            // Stores the least significant byte last. For example, time 0x0102 gives bytes
            // ...,0x01,0x02, which readLogs rebuilds by shifting left 8 bits per byte.
            for (int pos = 7; pos > 0; pos--) {
                byteStamp[pos] = (byte) time;
                time >>>= 8;
            }
            // unrolled loop at end
            byteStamp[0] = (byte) time;

            // now encode and write Log to circular buffer using the following algorithm
            //
            // while (there is not enough free space for the log message) {
            //  claimRead(8), skip time
            //  while (char != null) {
            //      claimRead()
            //  }
            // }
            // write(byteStamp)
            // encode as UTF8 bytes
            // if over char limit, truncate to multibyte boundary

            byte[] messageBytes;

            // The largest message that fits in an empty buffer alongside its 8-byte timestamp and
            // null terminator. For a 1024-byte buffer this is 1015.
            int characterLimit = buffer.ringBuffer.buffer.length - LoggingFIFOBuffer.DefaultLogEncoder.TIMESTAMP_SIZE - 1; // -1 for the null byte

            // Cutting chars first bounds the encoding work. A multibyte string can still exceed
            // the limit in bytes, so the byte check below is still needed.
            if (finalMessage.length() > characterLimit) {
                finalMessage = finalMessage.substring(0, characterLimit);
            }

            byte[] bytes = finalMessage.getBytes(StandardCharsets.UTF_8);

            // if the byte array is over the length limit, trim to a multibyte boundary
            if (bytes.length > characterLimit) {
                int finalPos = characterLimit;
                // for byte based multibyte UTF8 sequences, the first byte is 0xyz, the following bytes all start with 0b10
                // therefore we continue going back until we find this pattern
                while (finalPos > 0 && ((bytes[finalPos] & 0xC0) == 0x80)) {
                    finalPos--;
                }
                byte newBytes[] = new byte[finalPos];
                System.arraycopy(bytes, 0, newBytes, 0, finalPos);
                bytes = newBytes;
            }

            messageBytes = bytes;

            // Full entry size: 8 timestamp bytes, then the message bytes, then one 0 terminator.
            // Messages must not contain a 0 byte, because readLogs treats it as the end of the
            // entry.
            int finalMessageLength = LoggingFIFOBuffer.DefaultLogEncoder.TIMESTAMP_SIZE + 1 + messageBytes.length;

            synchronized (buffer) { // need this synchronized block to block "readLogs()" while we write the entry
                // otherwise readLogs may see a bad logEntry

                // remove 1 or more messages to make enough space
                while (buffer.ringBuffer.freeSpace() < finalMessageLength) {
                    ByteRingBuffer ringBuffer = buffer.ringBuffer;
                    // will move tail forward past the next "null"
                    // 1) skip timestamp
                    // 2) skip forward until next "null"
                    if (ringBuffer.size < LoggingFIFOBuffer.DefaultLogEncoder.TIMESTAMP_SIZE) {
                        throw new BufferUnderflowException();
                    }
                    ringBuffer.claimRead(LoggingFIFOBuffer.DefaultLogEncoder.TIMESTAMP_SIZE);
                    while (ringBuffer.size > 0 && ringBuffer.buffer[ringBuffer.claimRead(1)] != 0) {
                    }
                }
                ByteRingBuffer ringBuffer = buffer.ringBuffer;
                // write the timestamp
                ringBuffer.write(byteStamp);
                // write the message
                ringBuffer.write(messageBytes);
                // write the null byte
                if (ringBuffer.freeSpace() < 1) {
                    throw new BufferOverflowException();
                }
                ringBuffer.buffer[ringBuffer.claimWrite(1)] = 0;
            }
        }

        // The length is only a capacity hint for the builder; logcat receives msg unchanged.
        int length = msg.length() + "".length() + 20;
        StringBuilder string = new StringBuilder(length).append(msg);
        // write the file system logging.
        if (fileLoggingEnabled && logDirectory != null) {
            synchronized (fileLock) {
                // Created lazily on the first write after logDirectory is set. A failure leaves it
                // null, so the next write tries again.
                if (fileHandler == null) {
                    try {
                        String absolutePath = logDirectory.getAbsolutePath();
                        String logFile = absolutePath + File.separatorChar + logFileBaseName + ".log";
                        // One file capped at maxFileSize bytes in append mode. With a count of 1,
                        // rotation reuses the same file name.
                        fileHandler = new FileHandler(logFile, maxFileSize, 1, true);
                        fileHandler.setLevel(Level.ALL);
                        fileHandler.setFormatter(new LogFormatter());
                    } catch (IOException ioException) {

                        // purge any existing lock files and set the fileHandler to null
                        // we will retry creating the fileHandler object next time println is called

                        String absolutePath = logDirectory.getAbsolutePath();
                        StringBuilder stringBuilder = new StringBuilder(absolutePath);
                        stringBuilder.append(File.separatorChar);
                        stringBuilder.append(logFileBaseName);
                        stringBuilder.append(".log");
                        // A stale lock file left behind makes FileHandler pick another name or
                        // fail, so it is deleted before the next attempt.
                        stringBuilder.append(".lck");

                        String lockFile = stringBuilder.toString();
                        File file = new File(lockFile);
                        file.delete();
                        fileHandler = null;
                    }
                }

                if (fileHandler != null) {
                    // Level.ALL is used for every record; the Android level appears only as the
                    // letter prefix.
                    fileHandler.publish(new LogRecord(Level.ALL, levelToChar(i) + "/" + providerName + ": " + msg));
                    fileHandler.flush();
                }
            }
        }

        // now that the message has been written to the log file disk, write the log
        // to logcat at its own level.

        String logMessage = string.toString();
        switch (i) {
            case android.util.Log.VERBOSE:
                i = android.util.Log.v(providerName, logMessage);
                break;
            case android.util.Log.DEBUG:
                i = android.util.Log.d(providerName, logMessage);
                break;
            case android.util.Log.INFO:
                i = android.util.Log.i(providerName, logMessage);
                break;
            case android.util.Log.WARN:
                i = android.util.Log.w(providerName, logMessage);
                break;
            case android.util.Log.ERROR:
                i = android.util.Log.e(providerName, logMessage);
                break;
            default:
                // Levels outside VERBOSE..ERROR, such as ASSERT, go through println with their own
                // priority.
                i = android.util.Log.println(i, providerName, logMessage);
        }

        return i;
    }

    public static int println(int i, String providerName, String msg) {
        return Log.writeLog(i, providerName, msg);
    }

    /**
     * Any level outside VERBOSE..ERROR, including ASSERT, maps to 'N'.
     */
    public static char levelToChar(int i) {
        char level = 'N';
        switch (i) {
            case android.util.Log.VERBOSE:
                level = 'V';
                break;
            case android.util.Log.DEBUG:
                level = 'D';
                break;
            case android.util.Log.INFO:
                level = 'I';
                break;
            case android.util.Log.WARN:
                level = 'W';
                break;
            case android.util.Log.ERROR:
                level = 'E';
                break;
            default:
                break;
        }

        return level;
    }

    public static int v(String tag, String msg) {
        return println(android.util.Log.VERBOSE, tag, msg);
    }

    public static int d(String tag, String msg) {
        return println(android.util.Log.DEBUG, tag, msg);
    }

    public static int i(String tag, String msg) {
        return println(android.util.Log.INFO, tag, msg);
    }

    public static int w(String tag, String msg) {
        return println(android.util.Log.WARN, tag, msg);
    }

    public static int e(String tag, String msg) {
        return println(android.util.Log.ERROR, tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.writeLog(android.util.Log.ERROR, tag, new StringBuilder().append(msg).append("\n")
                .append(android.util.Log.getStackTraceString(throwable)).toString());
    }

    /**
     * File line format: [threadId]date:message. SimpleDateFormat is not thread-safe; calls from
     * writeLog are serialized by fileLock.
     */
    public static class LogFormatter extends Formatter {

        public SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z");

        /**
         * Method in charge of processing a the log message.
         *
         * @param record contains the log message, date and time of creation
         * @return String representing the log message
         */
        @Override
        public String format(LogRecord record) {

            StringBuilder builder = new StringBuilder(50);
            builder.append('[')
                    .append(record.getThreadID())
                    .append(']')
                    .append(dateFormat.format(new Date(record.getMillis())))
                    .append(':')
                    .append(record.getMessage())
                    .append('\n');

            return builder.toString();
        }
    }
}
