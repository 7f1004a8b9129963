/*
 * Entry state for a FetchCommand. It stamps the start time and resets retry state on both the
 * command and ConfigMeta. When no refresh is due it ends at once in Done; otherwise it counts a
 * network call and moves to Fetching. A forced fetch always goes to Fetching.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.data.IOUtils;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class Starting implements ControlState {
    @Override
    public String toString() {
        return "STARTING";
    }

    @Override
    public Object onCommand(Object cmd, CommandExecution exec) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand f = FetchCommand.class.cast(cmd);
        // startTime is set only here, so durations logged by Fetching and HandlingFetchResult span
        // every retry of this command.
        f.startTime = System.currentTimeMillis();
        // A null retry makes WaitingNextRetry start again from the first backoff level.
        f.retry = null;

        ConfigMeta meta = exec.getSystem().getCollaborator(ConfigMeta.class);
        meta.clearRetry();

        if (!f.isForceFetch && !isExperimentRefreshNeeded(meta)) {
            exec.requestTransitionTo(Done.class, f);
            return null;
        }

        ConfigManagerImpl.increaseNetworkComCounter();
        exec.requestTransitionTo(Fetching.class, f);

        return null;
    }

    /**
     * returns whether experiment files should be refreshed from server
     *
     * @return boolean
     */
    private boolean isExperimentRefreshNeeded(ConfigMeta meta) {
        // Refresh is due when the mapping file is missing, when the app version grew since the
        // last recorded one, or when the last successful fetch is older than the fetch interval.
        if (!IOUtils.doesYUIDMappingFileExist()) {
            return true;
        }

        if (meta.getRecordedAppVersion() < meta.getCurrentAppVersion()) {
            return true;
        }

        long fetchTime = meta.getTimeOfLastSuccessfulFetch();
        // Example: an interval of 3600000 ms and a last success 7200000 ms ago gives 7200000 >
        // 3600000, so a refresh is needed.
        if (System.currentTimeMillis() - fetchTime > meta.getFetchInterval()) {
            return true;
        }

        return false;
    }


}
