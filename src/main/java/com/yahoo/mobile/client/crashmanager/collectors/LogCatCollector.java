/*
 * Runs logcat once in dump mode on one buffer, keeps the last matching lines and returns them
 * joined by newlines. readForPid builds a pattern for a single process's lines. readMatching
 * streams the output through a bounded deque, so memory stays at maxLines lines however long the
 * log is. Failing to start or read the tool gives null, and the child process is destroyed on
 * every path.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

import priritra.util.CrashLog;

/**
 * Reads the device log with the logcat tool.
 */
public final class LogCatCollector {
    /** The logcat buffer read for Java crashes. */
    public static final String logBuffer = "main";

    private LogCatCollector() {
    }

    /** The last 100 lines of the given process, for a native crash. */
    public static String readForPid(int pid) {
        // In time format the pid appears in parentheses after the tag, possibly space-padded and
        // followed by a colon, which is what this pattern matches.
        return readMatching(logBuffer, Pattern.compile("\\(\\s*" + pid + "\\):"), 100);
    }

    /** The last maxLines lines of the buffer that match the pattern, or null when logcat can't run. */
    public static String readMatching(String buffer, Pattern pattern, int maxLines) {
        Process process = null;
        try {
            // -d dumps and exits instead of following the log, so the read loop ends; stderr is
            // merged into the same stream that is read.
            process = new ProcessBuilder("logcat", "-b", buffer, "-d", "-v", "time").redirectErrorStream(true).start();
            ArrayDeque<String> lines = new ArrayDeque<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (pattern.matcher(line).find()) {
                        lines.addLast(line);
                        // Dropping the oldest keeps the newest: with maxLines 2 and matches a, b,
                        // c, the deque ends as b, c.
                        if (lines.size() > maxLines) {
                            lines.removeFirst();
                        }
                    }
                }
            }
            return String.join("\n", lines);
        } catch (IOException e) {
            CrashLog.println(android.util.Log.INFO, "logcat not available: %s", e);
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
