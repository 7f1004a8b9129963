/*
 * Hands out the wrapped object typed only as Object, so callers must cast it.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * An object that wraps another and can hand it out.
 */
public interface Delegator {
    Object getDelegate();
}
