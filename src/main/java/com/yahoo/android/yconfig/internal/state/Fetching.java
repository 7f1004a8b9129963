/*
 * Runs one network attempt for a FetchCommand and routes the outcome. Success hands the command to
 * HandlingFetchResult to parse the payload. A fetcher error is reported to analytics and to the
 * listener first, and then the command moves to WaitingNextRetry so another attempt can be
 * scheduled.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.analytics.Analytics;

import java.util.HashMap;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class Fetching implements ControlState {
    @Override
    public String toString() {
        return "FETCHING";
    }

    @Override
    public Object onCommand(Object cmd, CommandExecution exec) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand f = FetchCommand.class.cast(cmd);


        // The error is read right after run returns, so this state relies on run finishing the
        // attempt before it returns.
        f.fetcher.run();
        ConfigManagerError err = f.fetcher.getError();
        if (err == null) {
            exec.requestTransitionTo(HandlingFetchResult.class, f);
        } else {
            if (ConfigManagerImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.PARAM_DETAIL, err.toString());
                // Elapsed time runs from startTime, which only Starting sets. Across retries it
                // therefore covers the whole command, not just this attempt.
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(err.getCode(), System.currentTimeMillis() - f.startTime, params);
            }
            if (f.listener != null) {
                f.listener.onError(err);
            }
            exec.requestTransitionTo(WaitingNextRetry.class, f);
        }

        return null;
    }
}
