/*
 * Converts timed metadata that the player emits during playback into message cues for the cue
 * listener. A player listener, added in the constructor and removed in destroy, forwards each
 * metadata callback to onMetadataAvailable. That method maps each supported entry to a cue holding
 * a JSON content object and, for binary frames, the raw bytes. It then reports the whole batch at
 * the player's current position, so between construction and destroy every metadata callback of
 * the player can reach the cue listener.
 */
package com.dratemex.mobile.client.android.player.cue;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;

import java.util.ArrayList;

/**
 * Turns ID3 and EMSG metadata from the player into message cues.
 */
public class Id3CueManager extends AbstractCueManager {

    private final VDMSExoPlayer player;
    /**
     * Held in a field so destroy removes the same listener instance that the constructor added; a
     * second anonymous instance would not match it.
     */
    private final Player.Listener metadataOutput = new Player.Listener() {
        @Override
        public void onMetadata(Metadata metadata) {
            onMetadataAvailable(metadata);
        }
    };

    /**
     * Registers on the player during construction, so metadata is delivered from the moment the
     * manager exists; destroy removes it.
     */
    public Id3CueManager(VDMSExoPlayer player) {
        this.player = player;
        player.addListener(metadataOutput);
    }

    private void onMetadataAvailable(Metadata metadata) {
        // Null or empty metadata gives no cues.
        if (metadata == null || metadata.length() == 0) {
            return;
        }
        ArrayList<Cue> cues = new ArrayList<>();
        // Cues keep the order of the entries. Entry types other than text information, PRIV and
        // EMSG are skipped.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry element = metadata.get(i);
            // Text information frames map to id, value and description; a null field is stored by
            // Gson as a JSON null property rather than being left out.
            if (element instanceof TextInformationFrame) {
                TextInformationFrame id3Frame = (TextInformationFrame) element;
                JsonObject parsedContent = new JsonObject();
                parsedContent.addProperty("id", id3Frame.id);
                parsedContent.addProperty("value", id3Frame.value);
                parsedContent.addProperty("description", id3Frame.description);
                // Every cue shares the type metadata, and underlyingType tells listeners which
                // kind of entry produced it.
                cues.add(Id3MessageCue.builder().type("metadata").underlyingType("textInformationMessage").parsedContent(parsedContent).build());
            } else if (element instanceof PrivFrame) {
                PrivFrame frame = (PrivFrame) element;
                JsonObject parsedContent = new JsonObject();
                parsedContent.addProperty("id", frame.id);
                parsedContent.addProperty("owner", frame.owner);
                // The PRIV payload bytes go on the cue as raw data.
                cues.add(Id3MessageCue.builder().type("metadata").underlyingType("privMessage").parsedContent(parsedContent).rawData(frame.privateData).build());
            } else if (element instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) element;
                JsonObject parsedContent = new JsonObject();
                parsedContent.addProperty("value", eventMessage.value);
                parsedContent.addProperty("schemeIdUri", eventMessage.schemeIdUri);
                // The message bytes travel as raw data.
                cues.add(Id3MessageCue.builder().type("metadata").underlyingType("eventMessage").parsedContent(parsedContent).rawData(eventMessage.messageData).build());
            }
        }
        // All cues from one callback are reported together at one player position.
        if (!cues.isEmpty()) {
            // The position is read when the callback runs rather than taken from the metadata, so
            // every cue in the batch is stamped with the current playback position.
            cueListener.onCueEnter(cues, player.getCurrentPosition());
        }
    }

    @Override
    public void destroy() {
        // Removing the listener first stops further metadata from reaching onMetadataAvailable
        // while the base class tears down.
        player.removeListener(metadataOutput);
        super.destroy();
    }
}
