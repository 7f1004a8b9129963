/*
 * The history, current video and queue together form the play order that getPlaylist flattens.
 * Videos enter the queue through addToRelatedVideosInfoQueue and move forward through pop or
 * updateCurrentVideo, which is the only path into the history. The seed video sits outside that
 * order and only supplies the playlist id. Both lists are final and handed out directly by their
 * getters, so callers that change a returned list change the playlist.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The continuous-play list of a player: the seed video, the video playing now, the related videos
 * already played (history) and those queued to play next.
 */
public class YVideoPlayList implements Parcelable {

    @Nullable
    public YVideoInfo seedVideoInfo;
    @Nullable
    public YVideoInfo currentVideo;
    public final List<YVideoInfo> relatedVideoQueue = new ArrayList<>();
    public final List<YVideoInfo> relatedVideoHistory = new ArrayList<>();

    public YVideoPlayList() {
    }

    public void addToRelatedVideosInfoQueue(YVideoInfo videoInfo) {
        relatedVideoQueue.add(videoInfo);
    }

    public List<YVideoInfo> getRelatedVideoQueue() {
        return relatedVideoQueue;
    }

    public List<YVideoInfo> getRelatedVideoHistory() {
        return relatedVideoHistory;
    }

    @Nullable
    public YVideoInfo getSeedVideoInfo() {
        return seedVideoInfo;
    }

    public void setSeedVideoInfo(YVideoInfo seedVideoInfo) {
        this.seedVideoInfo = seedVideoInfo;
    }

    @Nullable
    public YVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * The video that was current moves to the history; the new one leaves the queue.
     */
    public void updateCurrentVideo(YVideoInfo videoInfo) {
        // This is a reference comparison: setting the same object again does not copy it into the
        // history. A null current video means nothing moves.
        if (currentVideo != null && currentVideo != videoInfo) {
            relatedVideoHistory.add(currentVideo);
        }
        // Harmless when the video was never queued; it removes only the first matching entry.
        relatedVideoQueue.remove(videoInfo);
        currentVideo = videoInfo;
    }

    public boolean hasNextVideoReady() {
        return !relatedVideoQueue.isEmpty();
    }

    /**
     * Makes the first queued video the current one and returns it, or null when none is queued.
     */
    @Nullable
    public YVideoInfo pop() {
        if (relatedVideoQueue.isEmpty()) {
            return null;
        }
        // With a queue of A and B and C current, pop moves C to the history, makes A current,
        // leaves B queued and returns A.
        updateCurrentVideo(relatedVideoQueue.get(0));
        return currentVideo;
    }

    /**
     * @return every video of the list in play order: history, the current video, then the queue
     */
    public List<YVideoInfo> getPlaylist() {
        // Builds a new list on each call, so adding to it leaves the playlist untouched.
        List<YVideoInfo> playlist = new ArrayList<>(relatedVideoHistory);
        if (currentVideo != null) {
            playlist.add(currentVideo);
        }
        playlist.addAll(relatedVideoQueue);
        return playlist;
    }

    @Nullable
    public String getPlaylistId() {
        // Only a SAPI seed carries a playlist id; a missing seed or any other kind of seed gives
        // null.
        if (seedVideoInfo != null && seedVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) seedVideoInfo.getMediaItem()).getPlaylistId();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader below must take the same order: seed, current, queue, history.
        dest.writeParcelable(seedVideoInfo, flags);
        dest.writeParcelable(currentVideo, flags);
        dest.writeTypedList(relatedVideoQueue);
        dest.writeTypedList(relatedVideoHistory);
    }

    public static final Creator<YVideoPlayList> CREATOR = new Creator<YVideoPlayList>() {
        @Override
        public YVideoPlayList createFromParcel(Parcel in) {
            YVideoPlayList playList = new YVideoPlayList();
            playList.seedVideoInfo = in.readParcelable(YVideoInfo.class.getClassLoader());
            playList.currentVideo = in.readParcelable(YVideoInfo.class.getClassLoader());
            // readTypedList fills the existing lists in place, which is why they can stay final
            // across unparceling.
            in.readTypedList(playList.relatedVideoQueue, YVideoInfo.CREATOR);
            in.readTypedList(playList.relatedVideoHistory, YVideoInfo.CREATOR);
            return playList;
        }

        @Override
        public YVideoPlayList[] newArray(int size) {
            return new YVideoPlayList[size];
        }
    };
}
