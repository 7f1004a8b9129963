/*
 * Dagger factory for VideoSdkThreadPool.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> {
    /**
     * Returns one shared factory, created lazily by the holder class.
     */
    public static VideoSdkThreadPool_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static VideoSdkThreadPool newInstance() {
        return new VideoSdkThreadPool();
    }

    /**
     * Each call builds a new pool; nothing here caches it.
     */
    @Override
    public VideoSdkThreadPool get() {
        return newInstance();
    }

    public static final class InstanceHolder {
        public static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();
    }
}
