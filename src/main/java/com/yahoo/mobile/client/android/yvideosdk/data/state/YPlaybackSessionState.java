/*
 * Holds a playback session's state, a play position plus playing, complete, mute and repeat flags,
 * and carries it across an Android Parcel. Two static factories build instances from the no-arg
 * defaults (position 0, all flags false), one from explicit values and one by copying another
 * state. writeToParcel and the Parcel constructor share one field order, and CREATOR relies on
 * that order to rebuild the object.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

public class YPlaybackSessionState implements Parcelable {
    public long playPosition = 0;
    public boolean isPlaying = false;
    public boolean isComplete = false;
    public boolean isMute = false;
    public boolean isRepeat = false;

    public static YPlaybackSessionState playerPlaybackStateInstance() {
        return new YPlaybackSessionState();
    }

    /**
     * Each setter touches a separate field, so the order of the calls below does not change the
     * result.
     */
    public static YPlaybackSessionState createVideoSessionState(final long position, final boolean playing,
                                                                final boolean complete, final boolean mute,
                                                                final boolean repeat) {
        final YPlaybackSessionState yPlaybackSessionState = playerPlaybackStateInstance();
        yPlaybackSessionState.setPlayPosition(position);
        yPlaybackSessionState.setMute(mute);
        yPlaybackSessionState.setPlaying(playing);
        yPlaybackSessionState.setComplete(complete);
        yPlaybackSessionState.setRepeat(repeat);
        return yPlaybackSessionState;
    }

    /**
     * Makes a field-by-field copy, so later changes to the old state do not reach the new one. A
     * null argument is allowed and yields the defaults: position 0 and all four flags false.
     */
    public static YPlaybackSessionState createVideoSessionState(final YPlaybackSessionState oldPlaybackSessionState) {
        final YPlaybackSessionState yPlaybackSessionState = playerPlaybackStateInstance();
        if (oldPlaybackSessionState != null) {
            yPlaybackSessionState.setPlayPosition(oldPlaybackSessionState.getPlayPosition());
            yPlaybackSessionState.setMute(oldPlaybackSessionState.isMute());
            yPlaybackSessionState.setPlaying(oldPlaybackSessionState.isPlaying());
            yPlaybackSessionState.setComplete(oldPlaybackSessionState.isComplete());
            yPlaybackSessionState.setRepeat(oldPlaybackSessionState.isRepeat());
        }
        return yPlaybackSessionState;
    }

    public YPlaybackSessionState() {
    }

    /**
     * Reads a long and then four bytes in the order playing, complete, mute, repeat, matching
     * writeToParcel. Any nonzero byte reads as true, so a written 1 comes back as true and 0 as
     * false.
     */
    public YPlaybackSessionState(final Parcel in) {
        playPosition = in.readLong();
        isPlaying = in.readByte() != 0;
        isComplete = in.readByte() != 0;
        isMute = in.readByte() != 0;
        isRepeat = in.readByte() != 0;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setPlayPosition(final long playPosition) {
        this.playPosition = playPosition;
    }

    public void setPlaying(final boolean playing) {
        isPlaying = playing;
    }

    public void setComplete(final boolean complete) {
        isComplete = complete;
    }

    public void setMute(final boolean mute) {
        isMute = mute;
    }

    public void setRepeat(final boolean repeat) {
        isRepeat = repeat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(playPosition);
        // Each flag takes one byte, 1 for true and 0 for false. For example, a state that is
        // playing and muted but not complete and not repeating writes the position and then the
        // bytes 1, 0, 1, 0.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeByte((byte) (isMute ? 1 : 0));
        dest.writeByte((byte) (isRepeat ? 1 : 0));
    }

    /**
     * Android finds this public static CREATOR field by name when unparceling. It builds each
     * instance through the Parcel constructor, so that constructor must keep its read order in
     * step with writeToParcel.
     */
    public static final Parcelable.Creator<YPlaybackSessionState> CREATOR = new Parcelable.Creator<YPlaybackSessionState>() {
        @Override
        public YPlaybackSessionState createFromParcel(final Parcel in) {
            return new YPlaybackSessionState(in);
        }

        @Override
        public YPlaybackSessionState[] newArray(final int size) {
            return new YPlaybackSessionState[size];
        }
    };
}
