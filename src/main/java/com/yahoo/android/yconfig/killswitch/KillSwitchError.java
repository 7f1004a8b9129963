/*
 * Pairs a KillSwitchInfo with a message, both held in public mutable fields.
 */
package com.yahoo.android.yconfig.killswitch;

public class KillSwitchError {
    public KillSwitchError(KillSwitchInfo killSwitchInfo, String message) {
        mKillSwitchInfo = killSwitchInfo;
        mMessage = message;
    }

    public KillSwitchInfo mKillSwitchInfo;
    public String mMessage;
}
