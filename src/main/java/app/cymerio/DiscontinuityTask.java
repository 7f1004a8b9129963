package app.cymerio;

import app.runnable.SafeRunnable;

/**
 * Hands a period discontinuity to the CymeRioManager on the main thread.
 */
public class DiscontinuityTask extends SafeRunnable {
    /**
     * The CymeRioManager we will report the discontinuity to.
     */
    public final CymeRioManager breakManager;

    /**
     * The period or null - used to register information about the new stream.
     */
    public final h.g.a.c.z0.o0.j.f period;

    /**
     * Diagnostic information about the nature of the discontinuity.
     */
    public final int reason;

    public DiscontinuityTask(CymeRioManager breakManager, h.g.a.c.z0.o0.j.f period, int reason) {
        this.breakManager = breakManager;
        this.period = period;
        this.reason = reason;
    }

    @Override
    public void safeRun() {
        // Runs on the main handler, where maybeHandleNewPeriod asserts it must be. The period may
        // be null; it is passed on unchanged.
        breakManager.lockToken.owner.maybeHandleNewPeriod(period, reason);
    }
}
