/*
 * Returns the tail of the shared in-memory log buffer, or null when logging has no buffer; the
 * context argument is not read.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.logging.LoggingFIFOBuffer;

/**
 * The application's own log: the last maxLines lines of the in-memory log buffer.
 */
public final class LogFileCollector {
    private LogFileCollector() {
    }

    /** logFileName is unused while the app keeps its log in memory; null selects that log. */
    public static String collectLogFile(Context context, String logFileName, int maxLines) {
        LoggingFIFOBuffer buffer = Log.getLogBuffer();
        if (buffer == null) {
            return null;
        }
        String[] lines = buffer.readLogs().split("\n");
        // Start of the tail: 250 lines with maxLines 100 start at index 150; fewer lines than
        // maxLines start at 0 and keep them all.
        int from = Math.max(0, lines.length - maxLines);
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < lines.length; i++) {
            // Every kept line, the last included, ends with a newline.
            sb.append(lines[i]).append('\n');
        }
        return sb.toString();
    }
}
