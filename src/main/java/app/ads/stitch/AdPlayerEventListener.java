package app.ads.stitch;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;

import h.g.a.c.f0;
import h.g.a.c.h0;
import h.g.a.c.o0;

/**
 * Every callback is empty, so a registered instance reacts to no player event. Extend it to handle
 * only selected callbacks.
 */
public class AdPlayerEventListener implements h0.a {
    @Override
    public void b() {

    }

    @Override
    public void p(boolean b) {

    }

    @Override
    public void i(int reason) {

    }

    @Override
    public void i1(f0 playbackParameters) {

    }

    @Override
    public void A0(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void D(ExoPlaybackException exception) {

    }

    @Override
    public void N0(o0 timeline, Object manifest, int reason) {

    }

    @Override
    public void e1(TrackGroupArray trackGroups, h.g.a.c.b1.l_2 trackSelections) {

    }

    @Override
    public void f0(boolean isLoading) {

    }
}
