/*
 * Single listener type that implements a set of player callback interfaces, TrackSelectionListener
 * among them, so that one object can receive all of them. Subclasses must implement the abstract
 * callbacks. The rest have empty bodies and need overriding only when a subclass cares about them.
 * Two hooks, onIoError and onReset, are declared here without @Override. The class holds no state
 * of its own, and every callback works only from its arguments.
 */
package app.cymerio;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import h.g.a.c.f0;
import h.g.a.c.h0;
import h.g.a.c.o0;

import player.adaptive.SelectionInfo;
import player.adaptive.TrackSelectionListener;

import java.io.IOException;
import java.util.List;

/**
 * Defines a listener for Player events.
 */
public abstract class PlayerEventListener implements h0.a, h.g.a.c.e1.n_2, h.g.a.c.c1.e.a, h.g.a.c.z0.d0,
        h.g.a.c.q0.m_2, h.g.a.c.e1.p_2, h.g.a.c.c1.z, TrackSelectionListener, h.g.a.c.a1.i,
        h.g.a.c.x0.d, h.g.a.c.t0.i, h.g.a.c.e1.l_2 {

    /**
     * Every method from here through R0 is abstract and must be supplied by a concrete subclass.
     */
    @Override
    public abstract void X(int sampleBytes, long timeMs, long bitrate);

    @Override
    public abstract void M(boolean enabled);

    @Override
    public abstract void q(int reason);

    @Override
    public abstract void f();

    @Override
    public abstract void onRenderedFirstFrame();

    @Override
    public abstract void i1(f0 playbackParameters);

    @Override
    public abstract void j();

    @Override
    public abstract void p(boolean enabled);

    /**
     * Receives the SelectionInfo that TrackSelectionListener delivers; each subclass decides how
     * to react to an updated track selection.
     */
    @Override
    public abstract void onSelectedTrackUpdated(SelectionInfo selectionInfo);

    @Override
    public abstract void D(ExoPlaybackException error);

    @Override
    public abstract void R0(List<h.g.a.c.a1.a> captions);

    /**
     * Reads the exception's message and discards it, so the exception goes no further unless a
     * subclass overrides this.
     */
    @Override
    public void R(Exception e) {
        e.getMessage();
    }

    /**
     * An empty body like this one makes a callback optional. The abstract ones further down must
     * still be implemented: T, s0, h, A0, N0, e1, H0, r1, onNetworkRequestCompleted and
     * onVideoFrameAboutToBeRendered.
     */
    @Override
    public void b() {
    }

    @Override
    public void k1(String errorMessage) {
    }

    @Override
    public abstract void T(String message);

    @Override
    public abstract void s0(int totalNumOfBuffers, long totalDuration);

    @Override
    public void d() {
    }

    @Override
    public void U0(h.g.a.c.s0.d decoderCounters) {
    }

    @Override
    public void e0(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public abstract void h(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    @Override
    public void V(Surface surface) {
    }

    @Override
    public void f1(h.g.a.c.s0.d decoderCounters) {
    }

    @Override
    public void k() {
    }

    @Override
    public void b1(int count, long elapsedMs, long bytes) {
    }

    @Override
    public void T0(Format format) {
    }

    @Override
    public void r(h.g.a.c.s0.d decoderCounters) {
    }

    @Override
    public void e(int sessionId) {
    }

    @Override
    public void y(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void W0(Format format) {
    }

    @Override
    public void t(h.g.a.c.s0.d decoderCounters) {
    }

    public void onIoError(IOException e) {
    }

    @Override
    public void h1(int width, int height) {
    }

    @Override
    public void i(int repeatMode) {
    }

    @Override
    public void f0(boolean shuffleModeEnabled) {
    }

    @Override
    public abstract void A0(boolean playWhenReady, int playbackState);

    /**
     * Same pattern as onIoError: an empty hook that a subclass may override.
     */
    public void onReset() {
    }

    @Override
    public void l() {
    }

    @Override
    abstract public void N0(o0 timeline, Object manifest, int reason);

    @Override
    abstract public void e1(TrackGroupArray trackGroups, h.g.a.c.b1.l_2 trackSelections);

    /**
     * The callbacks below that take a window index and media period id do nothing by default,
     * except H0 and r1, which are abstract.
     */
    @Override
    public void P(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId) {

    }

    @Override
    public void V0(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId) {

    }

    @Override
    public void h0(Metadata metadata) {

    }

    @Override
    public abstract void H0(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.b loadEventInfo, h.g.a.c.z0.d0.c mediaLoadData, IOException error, boolean wasCanceled);

    @Override
    public void C0(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.b loadEventInfo, h.g.a.c.z0.d0.c mediaLoadData) {

    }

    @Override
    public abstract void r1(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.c mediaLoadData);

    @Override
    public void E(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.b loadEventInfo, h.g.a.c.z0.d0.c mediaLoadData) {

    }

    @Override
    public void Q(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.b loadEventInfo, h.g.a.c.z0.d0.c mediaLoadData) {

    }

    @Override
    public void t0(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId, h.g.a.c.z0.d0.c mediaLoadData) {

    }

    @Override
    public abstract void onNetworkRequestCompleted(Uri requestUri, long durationMs, long bytesLoaded);

    @Override
    public void Z0(int windowIndex, h.g.a.c.z0.c0.a mediaPeriodId) {

    }

    /**
     * Its timing arguments use different units, microseconds for presentation time and nanoseconds
     * for system time, so an implementation must convert one before comparing them.
     */
    @Override
    public abstract void onVideoFrameAboutToBeRendered(long presentationTimeUs, long systemNanoTime, Format format);
}
