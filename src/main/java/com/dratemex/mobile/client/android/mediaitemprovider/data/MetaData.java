/*
 * Read-only descriptive data of a media item, parcelable so it moves with the item. Callers of
 * copyWithCues must use the returned object, since an override may return a new instance while the
 * default ignores the cues.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/** Title, description, duration in seconds, poster and cues of a media item. */
public interface MetaData extends Parcelable {

    String getTitle();

    String getDescription();

    float getDuration();

    String getPosterUrl();

    List<Cue> getCues();

    /** A copy of this metadata with the given cues; this default keeps the metadata as it is. */
    default MetaData copyWithCues(List<Cue> cues) {
        return this;
    }
}
