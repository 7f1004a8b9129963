/*
 * A MediaPeriod that exposes no tracks and loads nothing. Without an IOException it reports itself
 * prepared at once. With one, it never calls back and instead throws the error when the player
 * polls maybeThrowPrepareError. Its buffered position is end of source, so the player sees nothing
 * left to load.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.io.IOException;

public class EmptyMediaPeriod implements MediaPeriod {

    private final IOException ioException;

    public EmptyMediaPeriod(@Nullable IOException ioException){
        this.ioException = ioException;
    }

    @Override
    public void prepare(Callback callback, long positionUs){
        // When an error was given, onPrepared is never called; the player learns of the failure
        // only through maybeThrowPrepareError.
        if(ioException == null){
            callback.onPrepared(this);
        }
    }

    @Override
    public void maybeThrowPrepareError() throws IOException{
        if(ioException != null){
            throw ioException;
        }

    }

    @Override
    public TrackGroupArray getTrackGroups(){
        // A fresh empty array on each call, so there are never tracks to select.
        return new TrackGroupArray();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs){
        // With no track groups, no streams are created or changed, and the returned start position
        // is 0.
        return 0;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe){

    }

    @Override
    public long readDiscontinuity(){
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPositionUs(){
        // Reporting end of source marks the period as fully buffered.
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public long seekToUs(long positionUs){
        // Any requested position is accepted unchanged because there is no media to align with.
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters){
        return positionUs;
    }

    @Override
    public long getNextLoadPositionUs(){
        return 0;
    }

    @Override
    public boolean continueLoading(long positionUs){
        return false;
    }

    @Override
    public boolean isLoading(){
        return false;
    }

    @Override
    public void reevaluateBuffer(long positionUs){

    }
}
