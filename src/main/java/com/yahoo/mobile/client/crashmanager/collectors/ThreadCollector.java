/*
 * Builds a text dump of every live thread's stack for a crash or on-demand report. collect takes
 * one snapshot from Thread.getAllStackTraces and copies it into a TreeMap ordered by thread id. It
 * then writes, for each thread, a name-and-group line, a state line and numbered frame lines.
 * Either the crashing thread or, when none is given, the calling thread is marked on its state
 * line.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class ThreadCollector {

    /**
     * Collect the stack trace of every thread in the process.
     *
     * @param throwingThread if non-null, marks the thread with (crashed). If null, the current
     *                       thread is annotated with (requesting).
     */
    public static String collect(Thread throwingThread) {
        String throwingTypeLabel;
        if (throwingThread != null) {
            throwingTypeLabel = " (crashed)";
        } else {
            throwingThread = Thread.currentThread();
            throwingTypeLabel = " (requesting)";
        }

        StringBuilder buf = new StringBuilder();

        // sorts threads by Thread.getId()
        Map<Thread, StackTraceElement[]> sortedTraces =
                new TreeMap<>(new Comparator<Thread>() {
                    // Compares ids explicitly and returns -1, 0 or 1, because the difference of
                    // two longs cannot be returned as an int.
                    @Override
                    public int compare(Thread threadA, Thread threadB) {
                        final long threadIdA = threadA.getId();
                        final long threadIdB = threadB.getId();
                        if (threadIdA == threadIdB) {
                            return 0;
                        }
                        return (threadIdA < threadIdB) ? -1 : 1;
                    }
                });
        // This is a single snapshot, so threads that start after this point are not listed. If
        // throwingThread is not in the snapshot, no thread gets the label.
        sortedTraces.putAll(Thread.getAllStackTraces());

        // list the backtrace of every thread in sorted order

        int index = 0;
        for (Map.Entry<Thread,StackTraceElement[]> entry : sortedTraces.entrySet()) {
            // The separator is written before every thread except the first, so the dump has blank
            // lines between threads but none at the end.
            if (index > 0) {
                buf.append("\n");
            }

            final Thread thread = entry.getKey();
            // The index is the position in id order, not the thread id, giving lines such as
            // "Thread 0 name: main (main)".
            final String linePrefix = "Thread " + index + " ";
            buf.append(linePrefix);
            buf.append("name: ");
            buf.append(thread.getName());
            if (thread.getThreadGroup() != null) {
                buf.append(" (");
                buf.append(thread.getThreadGroup().getName());
                buf.append(")");
            }
            buf.append("\n");
            buf.append(linePrefix);
            buf.append("state: ");
            buf.append(thread.getState().name());
            if (thread.equals(throwingThread)) {
                buf.append(throwingTypeLabel);
            }
            buf.append("\n");

            final StackTraceElement[] trace = entry.getValue();
            // A thread with an empty trace gets only its name and state lines.
            if (trace.length > 0) {
                int frameIndex = 0;
                buf.append(linePrefix);
                buf.append("stacktrace:\n");
                for (StackTraceElement element : trace) {
                    // Frame lines carry no "Thread n" prefix. The number is left-justified in
                    // three columns, so frame 0 prints as "0   " and frame 12 as "12  ".
                    buf.append(String.format(Locale.US, "%-3d ", frameIndex));
                    buf.append(element.getClassName());
                    buf.append(".");
                    buf.append(element.getMethodName());
                    buf.append("(");
                    buf.append(element.getFileName());
                    buf.append(":");
                    // A missing file name is printed as "null", and the line number is negative
                    // when it is unknown or the frame is native.
                    buf.append(element.getLineNumber());
                    buf.append(")\n");

                    ++frameIndex;
                }
            }

            ++index;
        }

        return buf.toString();
    }
}
