/*
 * Reads and writes one stored B cookie string.
 */
package com.yahoo.android.yconfig.internal.transport.cookie;

/**
 * Keeps the B cookie of the config transport.
 */
public interface CookieJar {

    String getBCookie();

    void setBCookie(String cookie);
}
