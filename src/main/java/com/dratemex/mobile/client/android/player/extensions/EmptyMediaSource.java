/*
 * A placeholder source that publishes one fixed 5-second window with MediaItem.EMPTY and returns
 * the same EmptyMediaPeriod for every period request. When built with an IOException, that period
 * fails preparation. LazyMediaSource looks for this type to spot and skip placeholders.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class EmptyMediaSource extends BaseMediaSource {

    /**
     * One period instance is shared by all createPeriod calls, and releasePeriod leaves it
     * untouched.
     */
    private final MediaPeriod mediaPeriod;

    public EmptyMediaSource(){
        this(null);
    }

    public EmptyMediaSource(IOException ioException){
        this.mediaPeriod = new EmptyMediaPeriod(ioException);
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener){
        // 5 seconds converts to 5,000,000 microseconds.
        long durationUs = TimeUnit.SECONDS.toMicros(5);
        
        // The window is not seekable, not dynamic and not live. Because it is not dynamic,
        // LazyMediaSource.isDummyWindow never classes it as unresolved.
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, false, false, false, null, getMediaItem()));
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        return com.google.android.exoplayer2.MediaItem.EMPTY;
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException{

    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs){
        return mediaPeriod;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod){

    }

    @Override
    protected void releaseSourceInternal(){

    }

}
