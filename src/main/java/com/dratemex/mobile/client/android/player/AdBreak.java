/*
 * Holds one ad-break cue whose upper-case keys map to public fields through Gson's
 * @SerializedName, with helpers that check the duration and the LOAD or PLAY command.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdBreak {

    @SerializedName("DURATION")
    public Long duration;

    @SerializedName("AD-ID")
    public String adId;

    @SerializedName("AD-LABEL")
    public String adLabel;

    @SerializedName("COMMAND")
    public String command;

    @SerializedName("BREAK-NO")
    public int breakNum;

    /**
     * True only for a positive duration and a command of exactly "LOAD" or "PLAY"; for example,
     * duration 0 or command "load" both give false.
     */
    public boolean isValid() {
        return (duration != null && duration > 0 &&
                (((!TextUtils.isEmpty(command) && "LOAD".equals(command)) || ("PLAY".equals(command)))));
    }

    public boolean isLoadCommand() {
        return !TextUtils.isEmpty(command) && "LOAD".equals(command);
    }

    public boolean isPlayCommand() {
        return !TextUtils.isEmpty(command) && "PLAY".equals(command);
    }
}
