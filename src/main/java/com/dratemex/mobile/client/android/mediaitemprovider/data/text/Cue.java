/*
 * Declares the read-only contract for cues, which must also be Parcelable, along with string key
 * constants and a NOT_FOUND value of -1.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcelable;

import com.google.gson.JsonObject;

public interface Cue extends Parcelable {

    String TYPE = "type";
    String TITLE = "title";
    String VALUE = "value";
    String ID = "id";
    String OWNER = "owner";
    String DESCRIPTION = "description";
    String SCHEME_ID_URI = "schemeIdUri";
    /**
     * Sentinel used for unset times.
     */
    long NOT_FOUND = -1L;

    String getType();

    String getUnderlyingType();

    long getStartTimeMS();

    long getRawStartTimeMS();

    long getDurationMS();

    int getCueIndex();

    JsonObject getUnderlyingContent();

    JsonObject getParsedContent();

    byte[] getRawData();


    boolean hasValidRawData();

}
