/*
 * Converts batches of player metadata into cues for analytics. The constructor creates the output
 * and adds it to session.metadataOutputs, so it receives batches from then on. Each entry is
 * checked in turn: text information frames, private frames and event messages each become one
 * Id3MessageCue of type metadata with a parsedContent object and, for the last two, the raw bytes.
 * Other entry types are skipped. A non-empty cue list is passed to analytics.onCueEnter together
 * with the session's current position.
 */
package app.cue.analytics;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;

import app.ads.stitch.SurfaceSink;
import h.g.c.q_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Turns ID3 and EMSG metadata from the player into message cues.
 */
public class MetadataCueAdapter extends AnalyticsBase {

    public final SurfaceSink session;
    public final h.g.a.c.x0.d metadataOutput;

    public MetadataCueAdapter(SurfaceSink session) {
        this.session = session;
        metadataOutput = new MetadataOutput();
        session.metadataOutputs.add(metadataOutput);
    }

    public class MetadataOutput implements h.g.a.c.x0.d {
        @Override
        public void h0(Metadata metadata) {
            // A null or empty batch returns before any analytics call.
            if (metadata == null || metadata.a.length == 0) {
                return;
            }

            ArrayList<Cue> cues = new ArrayList<>();
            for (int i = 0; i < metadata.a.length; i++) {
                Metadata.Entry element = metadata.a[i];
                if (element instanceof TextInformationFrame) {
                    TextInformationFrame id3Frame = (TextInformationFrame) element;
                    q_2 parsedContent = new q_2();
                    // The frame's a_4, c and b fields go under the keys id, value and description.
                    parsedContent.f("id", id3Frame.a_4);
                    parsedContent.f("value", id3Frame.c);
                    parsedContent.f("description", id3Frame.b);
                    String message = String.format("%s: value=%s", id3Frame.a_4, id3Frame.c);
                    cues.add(Id3MessageCue.builder().type("metadata").underlyingType("textInformationMessage").parsedContent(parsedContent).build());
                } else if (element instanceof PrivFrame) {
                    PrivFrame frame = (PrivFrame) element;
                    String message = String.format("%s: owner=%s %s", frame.a_4, frame.b, new String(frame.c, StandardCharsets.UTF_8));
                    q_2 parsedContent = new q_2();
                    // Only id and owner are kept as parsed content; the frame's bytes travel
                    // separately as rawData.
                    parsedContent.f("id", frame.a_4);
                    parsedContent.f("owner", frame.b);
                    cues.add(Id3MessageCue.builder().type("metadata").underlyingType("privMessage").parsedContent(parsedContent).rawData(frame.c).build());
                } else if (element instanceof EventMessage) {
                    EventMessage eventMessage = (EventMessage) element;
                    String message = String.format("EMSG: scheme=%s, id=%d, value=%s message=%s", eventMessage.a_4, eventMessage.d, eventMessage.b, new String(eventMessage.e, StandardCharsets.UTF_8));
                    q_2 parsedContent = new q_2();
                    // Only the value and scheme URI are kept as parsed content; the message bytes
                    // travel as rawData.
                    parsedContent.f("value", eventMessage.b);
                    parsedContent.f("schemeIdUri", eventMessage.a_4);
                    cues.add(Id3MessageCue.builder().type("metadata").underlyingType("eventMessage").parsedContent(parsedContent).rawData(eventMessage.e).build());
                }
            }

            // A batch made up only of unsupported entry types produces no analytics call.
            if (!cues.isEmpty()) {
                analytics.onCueEnter(cues, session.getCurrentPosition());
            }
        }
    }
}
