/*
 * Playlist section parsed from JSON with a label, type, entity and images. It also gathers the
 * videos assigned to it at runtime. The display title is looked up from those videos' entities and
 * falls back to the label. Sections compare equal by type and label. The parcel keeps only label,
 * type and entity, in a fixed order.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VEPlaylistSection implements Parcelable {

    @SerializedName("label")
    public String label;
    @SerializedName("type")
    public String type;
    @SerializedName("entity")
    public VEEntity entity;
    @SerializedName("images")
    public List<VEImageData> images;

    public ArrayList<VEVideoMetadata> videos;

    public int index;

    /**
     * The list is created on the first add. Duplicates are detected through VEVideoMetadata's
     * equals.
     */
    public void addVideo(VEVideoMetadata video) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // a catalog built again from the same response adds its videos again
        if (!videos.contains(video)) {
            videos.add(video);
        }
    }

    /**
     * Walks the videos in insertion order. It stops at the first video that has a section and
     * whose first entity matches the label by id, long name or short name, and returns that
     * entity's long name. For example, a label equal to an entity's short name gives back its long
     * name. With no match or no videos, the label is returned as is.
     */
    public String getDisplayTitle() {
        if (videos != null) {
            for (VEVideoMetadata video : videos) {
                if (video.getPlaylistSection() != null && video.getEntities() != null && !video.getEntities().isEmpty()) {
                    VEEntity entity = video.getEntities().get(0);
                    if (label.equals(entity.getId())
                            || label.equals(entity.getLongName())
                            || label.equals(entity.getShortName())) {
                        return entity.getLongName();
                    }
                }
            }
        }
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VEPlaylistSection)) {
            return false;
        }
        VEPlaylistSection other = ((VEPlaylistSection) obj);
        // TextUtils.equals treats two null values as equal, so two sections that both lack a type
        // but share a label are equal.
        return TextUtils.equals(type, other.type) && TextUtils.equals(label, other.label);
    }

    public static final Creator<VEPlaylistSection> CREATOR = new Creator<VEPlaylistSection>() {
        @Override
        public VEPlaylistSection createFromParcel(Parcel parcel) {
            VEPlaylistSection playlistSection = new VEPlaylistSection();

            // Reads label, type and entity in the same order that writeToParcel writes them.
            playlistSection.label = parcel.readString();
            playlistSection.type = parcel.readString();
            playlistSection.entity = parcel.readParcelable(VEEntity.class.getClassLoader());

            return playlistSection;
        }

        @Override
        public VEPlaylistSection[] newArray(int size) {
            return new VEPlaylistSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(type);
        dest.writeParcelable(entity, flags);
    }
}
