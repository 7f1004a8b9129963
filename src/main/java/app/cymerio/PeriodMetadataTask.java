package app.cymerio;

import app.runnable.SafeRunnable;

import h.g.a.c.o0;

/**
 * Hands a refreshed manifest to the PeriodLoadHandler on the main thread.
 */
public class PeriodMetadataTask extends SafeRunnable {
    /**
     * The loader to use to complete the work.
     */
    public final CymeRioManager.PeriodLoadHandler loader;

    /**
     * The source we got the info from.
     */
    public final h.g.a.c.z0.c0 source;

    /**
     * The refreshed timeline.
     */
    public final o0 timeline;

    /**
     * The refreshed manifest.
     */
    public final Object manifest;

    public PeriodMetadataTask(CymeRioManager.PeriodLoadHandler loader, h.g.a.c.z0.c0 source, o0 timeline, Object manifest) {
        this.loader = loader;
        this.source = source;
        this.timeline = timeline;
        this.manifest = manifest;
    }

    @Override
    public void safeRun() {
        // Posted from CymeRioManager.i so that onSourceInfoRefreshed, which asserts the main
        // thread, always runs there.
        loader.onSourceInfoRefreshed(source, timeline, manifest);
    }
}
