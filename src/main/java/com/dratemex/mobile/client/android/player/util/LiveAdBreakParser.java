/*
 * Reads the text value of an ID3 text-information frame as JSON and maps it to an AdBreak through
 * one shared Gson instance; malformed JSON gives an empty AdBreak instead of an exception.
 */
package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.player.AdBreak;

public class LiveAdBreakParser {
    static final Gson GSON = new Gson();

    public static final AdBreak parse(TextInformationFrame frame) {
        try {
            return GSON.fromJson(frame.value, AdBreak.class);
        } catch (JsonSyntaxException ex) {
            // Malformed payload yields an empty ad break
            return new AdBreak();
        }
    }
}
