/*
 * Keeps a name and a zero start time; done() does nothing, so nothing is timed.
 */
package com.yahoo.mobile.client.crashmanager.utils;

public final class Stopwatch {

    private final String name;
    private final long startTime;

    public Stopwatch(final String name) {
        startTime = 0;
        this.name = name;
    }

    public final void done() {
    }
}
