/*
 * Schedules the next attempt after a failed fetch, stepping through Retry.Backoff levels stored on
 * the command itself. At ABANDON the command ends in Done; otherwise a TimerTask that moves the
 * same command back to Fetching is handed to ConfigMeta.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.Retry;

import java.util.TimerTask;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class WaitingNextRetry implements ControlState {
    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }

    @Override
    public Object onCommand(final Object cmd, final CommandExecution exec) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand f = FetchCommand.class.cast(cmd);

        // A null retry means the first failure since Starting, so the first Backoff constant is
        // used; each later failure advances one level with next().
        if (f.retry == null) {
            f.retry = new Retry(Retry.Backoff.values()[0]);
        } else {
            f.retry = new Retry(f.retry.getBackoff().next());
        }

        if (f.retry.getBackoff() == Retry.Backoff.ABANDON) {
            exec.requestTransitionTo(Done.class, f);
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Passes the original cmd, so the backoff level stored in it carries over to
                    // the next failure.
                    exec.requestTransitionTo(Fetching.class,cmd);
                }
            };

            ConfigMeta configMeta = exec.getSystem().getCollaborator(ConfigMeta.class);
            // Multiplying by 1000L converts seconds to milliseconds in long arithmetic, for
            // example 30 seconds to 30000.
            configMeta.recordRetry(task, f.retry.getSecondsToRetry() * 1000L);
        }
        return null;
    }
}
