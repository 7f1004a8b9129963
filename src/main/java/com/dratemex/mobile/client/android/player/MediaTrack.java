/*
 * Immutable record of one player track and its place in the player's mapped track info. A
 * MediaTrackUpdater takes one to switch playback to that track. The renderer, group and track
 * indices form a path from outer to inner, so all three must come from the same track info.
 */
package com.dratemex.mobile.client.android.player;

/**
 * One selectable track of the player (video, audio or captions): where it sits in ExoPlayer's
 * mapped track info (renderer, group, track) and its format.
 */
public class MediaTrack {

    private final int trackIndex;
    private final int groupIndex;
    private final int rendererIndex;
    private final String id;
    private final String language;
    private final int bitrate;
    private final int width;
    private final int height;
    /**
     * Reflects the selection at construction time. The object never changes, so showing a later
     * selection needs a new MediaTrack.
     */
    private final boolean isSelected;

    public MediaTrack(int trackIndex, int groupIndex, int rendererIndex, String id, String language,
                      int bitrate, int width, int height, boolean isSelected) {
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.rendererIndex = rendererIndex;
        this.id = id;
        this.language = language;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.isSelected = isSelected;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
