/*
 * Two report severities, each with a numeric level and the lower-case name used in report file
 * names. fromLevelName maps a file name's severity part back to its constant.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * Severity of a report; reports below the configured minimum are not recorded.
 */
public enum PririTraSeverity {
    /**
     * INFO's level 1 ranks below FATAL's 4; names other than "info" and "fatal" map to null.
     */
    INFO(1, "info"),
    FATAL(4, "fatal");

    private final int level;
    private final String levelName;

    PririTraSeverity(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }

    public int level() {
        return level;
    }

    public String levelName() {
        return levelName;
    }

    public boolean isFatal() {
        return this == FATAL;
    }

    /** The severity whose {@link #levelName()} is the given name, or null. */
    public static PririTraSeverity fromLevelName(String name) {
        for (PririTraSeverity severity : values()) {
            if (severity.levelName.equals(name)) {
                return severity;
            }
        }
        return null;
    }
}
