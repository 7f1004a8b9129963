/*
 * Bundles two nullable Parcelable session objects with an audio track list that is kept only in
 * memory. The static factories either build a state from its parts or copy an existing state.
 * writeToParcel and the Parcel constructor save and restore the two sessions in the same fixed
 * order.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import java.util.List;

/**
 * The saved state of one stream of a player (content or ad): its playback state, its
 * instrumentation session and, for content, the audio tracks it offered.
 */
public class YPlayerSessionState implements Parcelable {

    @Nullable
    public YVideoInstrumentationSession instrumentationSession;
    @Nullable
    public YPlaybackSessionState playbackSession;
    /**
     * Kept in memory only: the player's MediaTrack is not Parcelable, so a parcelled state comes
     * back without it.
     */
    @Nullable
    public List<MediaTrack> multiAudioList;

    /**
     * Base of the other two factories: returns a state whose three fields are all null.
     */
    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    /**
     * Every argument may be null and is stored as given; the list is kept by reference, not
     * copied.
     */
    public static YPlayerSessionState createPlayerSessionState(@Nullable YVideoInstrumentationSession instrumentationSession,
                                                               @Nullable YPlaybackSessionState playbackSession,
                                                               @Nullable List<MediaTrack> multiAudioList) {
        YPlayerSessionState state = playerSessionStateInstance();
        state.setInstrumentationSession(instrumentationSession);
        state.setPlaybackSession(playbackSession);
        state.setMultiAudioList(multiAudioList);
        return state;
    }

    /**
     * A copy of the given state (its session objects copied too); an empty state for null.
     */
    public static YPlayerSessionState createPlayerSessionState(@Nullable YPlayerSessionState old) {
        if (old == null) {
            return playerSessionStateInstance();
        }
        // The multi-audio list is the same object as old's, so a change made to it shows in both
        // states.
        return createPlayerSessionState(
                YVideoInstrumentationSession.createVideoInstrumentationSessionState(old.getInstrumentationSession()),
                YPlaybackSessionState.createVideoSessionState(old.getPlaybackSession()),
                old.getMultiAudioList());
    }

    public YPlayerSessionState() {
    }

    /**
     * Reads the two sessions in the order writeToParcel writes them; swapping the order on either
     * side would give each session the other's bytes.
     */
    protected YPlayerSessionState(Parcel in) {
        instrumentationSession = in.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        playbackSession = in.readParcelable(YPlaybackSessionState.class.getClassLoader());
    }

    @Nullable
    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public void setInstrumentationSession(@Nullable YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    @Nullable
    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(@Nullable YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }

    @Nullable
    public List<MediaTrack> getMultiAudioList() {
        return multiAudioList;
    }

    public void setMultiAudioList(@Nullable List<MediaTrack> multiAudioList) {
        this.multiAudioList = multiAudioList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and readParcelable returns null for it, so either session
        // may be missing after a round trip.
        dest.writeParcelable(instrumentationSession, flags);
        dest.writeParcelable(playbackSession, flags);
    }

    /**
     * Android finds this field by name when it reads a state back from a parcel.
     */
    public static final Creator<YPlayerSessionState> CREATOR = new Creator<YPlayerSessionState>() {
        @Override
        public YPlayerSessionState createFromParcel(Parcel in) {
            return new YPlayerSessionState(in);
        }

        @Override
        public YPlayerSessionState[] newArray(int size) {
            return new YPlayerSessionState[size];
        }
    };
}
