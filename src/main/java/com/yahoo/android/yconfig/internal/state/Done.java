/*
 * Terminal state of the fetch state machine: a FetchCommand arriving here has its listener told
 * the work is finished, and no further transition is requested.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.FetchCommand;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class Done implements ControlState {
    @Override
    public String toString() {
        return "DONE";
    }

    @Override
    public Object onCommand(Object cmd, CommandExecution exec) {
        if (cmd instanceof FetchCommand) {
            FetchCommand f = FetchCommand.class.cast(cmd);
            // A command without a listener is passed over silently.
            if (f.listener != null) {
                f.listener.onFinished();
            }
        }
        return null;
    }
}
