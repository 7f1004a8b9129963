/*
 * Rewrites incoming cues before handing them to the base CueListener. An ID3 message cue whose raw
 * bytes decode to text containing the segment marker has a key extracted from its payload. If
 * titlesMap holds that key, the cue's parsed JSON gains a title property. Qualifying cues are
 * replaced by copies; all other cues pass through unchanged and in their original order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.player.listeners.CueListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YCueListener extends CueListener.Base {
    public final String regex = "[^\\p{ASCII}&&[a-zA-Z: ]]";
    public final String segment = "segment:";
    /**
     * Keys are payload strings as produced by getId3Payload, and the values become cue titles.
     * setTitlesMap replaces the whole map.
     */
    public Map<String, String> titlesMap = new HashMap<>();

    private String getGameTitle(String value) {
        return titlesMap.get(value);
    }

    public static final int ID3_PAYLOAD_START_INDEX = 20;

    /**
     * Skips the first 20 bytes and the final byte, decodes the rest as UTF-8, filters it with
     * regex and removes the segment marker. For example, 30 raw bytes yield bytes 20 to 28, nine
     * bytes in all.
     */
    private String getId3Payload(byte[] rawData) {
        return new String(Arrays.copyOfRange(rawData,
                ID3_PAYLOAD_START_INDEX, rawData.length - 1), StandardCharsets.UTF_8)
                .replaceAll(regex, "")
                .replace(segment, "");
    }

    private boolean isUpdateRequired(Cue cue) {
        if (!cue.hasValidRawData()) {
            return false;
        }
        if (cue.getType() == "metadata" && cue.getUnderlyingType() == "eventMessage") {
            if (!(cue instanceof Id3MessageCue)) {
                return false;
            }
            String tempscte = new String(cue.getRawData(), StandardCharsets.UTF_8);
            // A decoded text longer than 20 chars means there are at least 21 raw bytes, because
            // UTF-8 decoding never yields more chars than bytes. That keeps the copy range in
            // getId3Payload valid.
            return !TextUtils.isEmpty(tempscte) && tempscte.contains(segment) && tempscte.length() > ID3_PAYLOAD_START_INDEX;
        }
        return false;
    }

    /**
     * Points to the list built in the latest onCueEnter that updated at least one cue. Because it
     * is the same list object, it holds every cue of that call once the loop ends. Calls with no
     * qualifying cue leave it unchanged.
     */
    public List<Cue> cues;
    public List<Cue> getCues() {
        return cues;
    }

    @Override
    public void onCueEnter(List<Cue> originalCues, long playerTimeMs) {
        List<Cue> newCues = new ArrayList<>();
        for (Cue cue : originalCues) {
            if (isUpdateRequired(cue)) {
                JsonObject content = cue.getParsedContent();
                String key = getId3Payload(cue.getRawData());
                // Without a matching key the cue is still copied, only without a title.
                if (titlesMap.containsKey(key)) {
                    content.addProperty("title", getGameTitle(key));
                }
                newCues.add(((Id3MessageCue) cue).copyWithParsedContent(content));
                cues = newCues;
            } else {
                newCues.add(cue);
            }
        }
        super.onCueEnter(newCues, playerTimeMs);
    }

    public void setTitlesMap(Map<String, String> titlesMap) {
        this.titlesMap = titlesMap;
    }
}
