/*
 * A mutable bag holding one fetch's transport, listener, start time and retry step, with public
 * fields and no locking.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.transport.Transport;

/**
 * The command that the fetch states (Starting, Fetching, HandlingFetchResult, WaitingNextRetry,
 * Done) pass to one another.
 */
public class FetchCommand {
    public Transport fetcher;
    public boolean isForceFetch;
    public FetchListener listener;
    public long startTime;
    public Retry retry;
}
