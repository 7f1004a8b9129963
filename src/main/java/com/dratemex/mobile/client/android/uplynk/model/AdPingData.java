/*
 * Holds the fixed prefix and session id for ad pings together with two mutable integer times that
 * callers update between pings.
 */
package com.dratemex.mobile.client.android.uplynk.model;

public class AdPingData {

    private final String prefix;
    private final String sessionId;
    private int timeS;
    /**
     * No constructor sets this, so it reads 0 until setTimeBeforeSeek is called.
     */
    private int timeBeforeSeek;

    public AdPingData(String prefix, String sessionId) {
        this(prefix, sessionId, 0);
    }

    public AdPingData(String prefix, String sessionId, int timeS) {
        this.prefix = prefix;
        this.sessionId = sessionId;
        this.timeS = timeS;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTimeS() {
        return timeS;
    }

    public void setTimeS(int timeS) {
        this.timeS = timeS;
    }

    public int getTimeBeforeSeek() {
        return timeBeforeSeek;
    }

    public void setTimeBeforeSeek(int timeBeforeSeek) {
        this.timeBeforeSeek = timeBeforeSeek;
    }
}
