/*
 * A single-method interface for whatever supplies the User-Agent header string.
 */
package com.yahoo.mobile.client.share.apps;

/**
 * Supplies the User-Agent header value.
 */
public interface IUserAgentProvider {
    String getUserAgent();
}
