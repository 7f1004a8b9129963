/*
 * Parses XML strings into a DOM with DOCTYPE refused, then walks each Ad's InLine or Wrapper
 * through direct children only. It fills an AdObject through its setters and add methods as it
 * goes. parseAdXML and parseMultiAdXML start new objects, while merge reuses one object along a
 * wrapper chain, so each hop's URLs add up while the code and the redirect are set again. An
 * unparsable string gives null or leaves the object unchanged rather than throwing.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads VAST responses into AdObjects, written from its callers (AdFetcher). An InLine ad makes
 * the object an ad (code 2) and gives it its system, ids, duration, media files, click-through
 * and AdChoices icon; a Wrapper gives it the next VASTAdTagURI to follow as its redirect URL; a
 * VAST without an Ad is a no-ad (code 1). Impression, Error, tracking and click-tracking URLs of
 * wrappers and of the inline ad all add up on the object, so every hop of a chain is reported.
 * Tracking events named as VAST actions (mute, pause, …) are kept as actions, the others as
 * tracking.
 */
public class VastXMLResponseParser {

    private static final String TAG = "videoadsdk_";

    /**
     * Parses the first Ad of the document into adObject, or marks it a no-ad.
     */
    public void vastAdResponseParser(Document doc, AdObject adObject) {
        // Looks only at direct children of the root, so an Ad nested deeper is not seen, and any
        // Ad after the first is ignored here.
        List<Element> ads = children(doc.getDocumentElement(), Constants.VastXMLElements.AD.getCode());
        if (ads.isEmpty()) {
            // Only the code changes; anything an earlier wrapper hop put on the object stays.
            adObject.setCode(Constants.ADCALL_NOAD);
            return;
        }
        parseAd(ads.get(0), adObject);
    }

    /**
     * Follows a wrapper: the fetched VAST adds to the same object.
     */
    public void merge(AdObject adObject, String response) {
        // An empty or unparsable response leaves the object as it was, but a parsed VAST without
        // an Ad still marks it a no-ad.
        Document doc = parse(response);
        if (doc != null) {
            vastAdResponseParser(doc, adObject);
        }
    }

    public AdObject parseAdXML(VideoAdCallMetadata metadata, String response) {
        Document doc = parse(response);
        // Null here means nothing could be parsed. A parsed response without an Ad instead returns
        // an object with the no-ad code.
        if (doc == null) {
            return null;
        }
        AdObject adObject = new AdObject(metadata);
        vastAdResponseParser(doc, adObject);
        return adObject;
    }

    /**
     * One AdObject for each Ad of the pod, in document order.
     */
    public List<AdObject> parseMultiAdXML(VideoAdCallMetadata metadata, String response) {
        Document doc = parse(response);
        if (doc == null) {
            // Unparsable input gives null, while a parsed document without any Ad gives an empty
            // list.
            return null;
        }
        List<AdObject> adObjects = new ArrayList<>();
        for (Element ad : children(doc.getDocumentElement(), Constants.VastXMLElements.AD.getCode())) {
            // Each ad gets its own object built from the same metadata, so URLs never mix between
            // the ads of a pod.
            AdObject adObject = new AdObject(metadata);
            parseAd(ad, adObject);
            adObjects.add(adObject);
        }
        return adObjects;
    }

    /**
     * Takes the break start and end tracking URLs of a VMAP response
     * (vmap:TrackingEvents/vmap:Tracking with event="breakStart" or "breakEnd").
     */
    public void extractVMAPTags(String vmap, AdObject adObject) {
        Document doc = parse(vmap);
        if (doc == null) {
            return;
        }
        // Searches the whole document, not just direct children. The factory is left
        // namespace-unaware, so the tag name must match as written, prefix included.
        NodeList trackings = doc.getElementsByTagName(Constants.VMAPXMLElements.Tracking.getCode());
        for (int i = 0; i < trackings.getLength(); i++) {
            Element tracking = (Element) trackings.item(i);
            // A missing event attribute reads as an empty string and matches neither break event.
            String event = tracking.getAttribute(Constants.VMAPXMLElements.Event.getCode());
            String url = text(tracking);
            // Blank URLs are skipped; every matching URL reaches its setter in document order.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (Constants.VMAPXMLElements.BreakStart.getCode().equals(event)) {
                adObject.setBreakStart(url);
            } else if (Constants.VMAPXMLElements.BreakEnd.getCode().equals(event)) {
                adObject.setBreakEnd(url);
            }
        }
    }

    private void parseAd(Element ad, AdObject adObject) {
        // The id and the sequence are set before the body is checked, so an Ad without an InLine
        // or a Wrapper still keeps them.
        if (ad.hasAttribute("id")) {
            adObject.setAdId(ad.getAttribute("id"));
        }
        if (ad.hasAttribute("sequence")) {
            try {
                adObject.setAdSequence(Integer.valueOf(ad.getAttribute("sequence").trim()));
            } catch (NumberFormatException e) {
                // A sequence that is not an integer is logged and left unset, and parsing goes on.
                YLog.i(TAG, "VastXMLResponseParser: bad ad sequence " + ad.getAttribute("sequence"),
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }
        // Either the InLine constant or the literal name "InLine" is accepted. When an InLine and
        // a Wrapper are both present, the InLine wins.
        Element inline = first(ad, Constants.VastXMLElements.INLINE.getCode(), "InLine");
        Element wrapper = first(ad, Constants.VastXMLElements.WRAPPER.getCode());
        Element body = inline != null ? inline : wrapper;
        if (body == null) {
            adObject.setCode(Constants.ADCALL_NOAD);
            return;
        }

        // Empty or blank impression and error URLs are dropped, whichever body they come from.
        for (Element impression : children(body, Constants.VastXMLElements.IMPRESSION.getCode())) {
            String url = text(impression);
            if (!TextUtils.isEmpty(url)) {
                adObject.addImpression(url);
            }
        }
        for (Element error : children(body, Constants.VastXMLElements.ERROR.getCode())) {
            String url = text(error);
            if (!TextUtils.isEmpty(url)) {
                adObject.addError(url);
            }
        }
        // Read on every hop, so along a chain the last hop merged is the last to call the setter.
        Element adSystem = first(body, Constants.VastXMLElements.AD_SYSTEM.getCode());
        if (adSystem != null) {
            adObject.setAdSystem(text(adSystem));
        }

        Element creatives = first(body, Constants.VastXMLElements.CREATIVES.getCode());
        if (creatives != null) {
            // Creatives without a Linear child, such as companion ones, are skipped.
            for (Element creative : children(creatives, Constants.VastXMLElements.CREATIVE.getCode())) {
                Element linear = first(creative, Constants.VastXMLElements.LINEAR.getCode());
                if (linear == null) {
                    continue;
                }
                if (inline != null) {
                    // Creative ids come from the inline ad only. The one id fills both the VAST
                    // creative id and the creative id, and with several linear creatives the last
                    // one's call comes last.
                    if (creative.hasAttribute("id")) {
                        adObject.setVastCreativeId(creative.getAttribute("id"));
                        adObject.setCreativeId(creative.getAttribute("id"));
                    }
                    if (creative.hasAttribute("AdID")) {
                        adObject.setCreativeAdId(creative.getAttribute("AdID"));
                    }
                }
                // Wrapper linears pass false, so they add tracking and click tracking but never a
                // click-through, a duration, media or an icon.
                parseLinear(linear, adObject, inline != null);
            }
        }

        // A wrapper never sets the code, so the object keeps whatever code it had until an inline
        // hop sets success. A wrapper without a non-blank VASTAdTagURI gives no redirect.
        if (inline != null) {
            adObject.setCode(Constants.ADCALL_SUCCESS);
        } else {
            Element tagUri = first(wrapper, Constants.VastXMLElements.VAST_AD_TAG_URI.getCode());
            if (tagUri != null && !TextUtils.isEmpty(text(tagUri))) {
                adObject.setRedirectUrl(text(tagUri));
            }
        }
    }

    private void parseLinear(Element linear, AdObject adObject, boolean isInline) {
        Element trackingEvents = first(linear, Constants.VastXMLElements.TRACKING_EVENTS.getCode());
        if (trackingEvents != null) {
            for (Element tracking : children(trackingEvents, Constants.VastXMLElements.TRACKING.getCode())) {
                // Both the event name and the URL must be non-blank; a Tracking element missing
                // either one is skipped.
                String event = tracking.getAttribute("event");
                String url = text(tracking);
                if (TextUtils.isEmpty(event) || TextUtils.isEmpty(url)) {
                    continue;
                }
                // Events that the Action set contains go to the actions, the others to tracking,
                // each paired with its URL.
                if (Constants.VastXMLElements.Action.contains(event)) {
                    adObject.addAction(event, url);
                } else {
                    adObject.addTracking(event, url);
                }
            }
        }
        Element videoClicks = first(linear, Constants.VastXMLElements.VIDEO_CLICKS.getCode());
        if (videoClicks != null) {
            // Click-tracking URLs are added for wrapper and inline linears alike.
            for (Element clickTracking : children(videoClicks, Constants.VastXMLElements.CLICK_TRACKING.getCode())) {
                String url = text(clickTracking);
                if (!TextUtils.isEmpty(url)) {
                    adObject.addClickTracking(url);
                }
            }
            Element clickThrough = first(videoClicks, Constants.VastXMLElements.CLICK_THROUGH.getCode());
            if (isInline && clickThrough != null) {
                adObject.setClickThroughUrl(text(clickThrough));
            }
        }
        // Everything below describes the playable ad itself, so only the inline ad supplies it.
        if (!isInline) {
            return;
        }
        Element duration = first(linear, Constants.VastXMLElements.DURATION.getCode());
        if (duration != null) {
            // The duration is handed over as trimmed text, unconverted here.
            adObject.setDuration(text(duration));
        }
        Element mediaFiles = first(linear, Constants.VastXMLElements.MEDIA_FILES.getCode());
        if (mediaFiles != null) {
            // Every MediaFile child is counted by its type, even the ones that are later dropped.
            for (Element mediaFile : children(mediaFiles, Constants.VastXMLElements.MEDIA_FILE.getCode())) {
                addMediaFile(mediaFile, adObject);
            }
        }
        Element icons = first(linear, Constants.VastXMLElements.ICONS.getCode());
        if (icons != null) {
            // The first icon that has both a StaticResource and an IconClickThrough supplies the
            // AdChoices data. Icons lacking either are skipped, and if none is found the AdChoices
            // fields are never set.
            for (Element icon : children(icons, Constants.VastXMLElements.ICON.getCode())) {
                Element resource = first(icon, Constants.VastXMLElements.STATIC_RESOURCE.getCode());
                Element iconClicks = first(icon, Constants.VastXMLElements.ICON_CLICKS.getCode());
                Element iconClickThrough = iconClicks == null ? null
                        : first(iconClicks, Constants.VastXMLElements.ICON_CLICK_THROUGH.getCode());
                if (resource != null && iconClickThrough != null) {
                    adObject.setAdChoice(true);
                    adObject.setAdChoiceIcon(text(resource));
                    adObject.setAdChoiceUrl(text(iconClickThrough));
                    break;
                }
            }
        }
    }

    /**
     * Counts the file under its type and keeps it as a MediaFile only for mp4 and 360 mp4; other
     * types are counted but never kept.
     */
    private void addMediaFile(Element mediaFile, AdObject adObject) {
        String type = mediaFile.getAttribute("type");
        String url = text(mediaFile);
        // Types compare ignoring case. A 360 mp4 also counts as mp4, and a type that matches none
        // of these is not counted.
        if (Constants.AdMediaFormat.VIDEO_MP4.equalsIgnoreCase(type)
                || Constants.AdMediaFormat.VIDEO_360_MP4.equalsIgnoreCase(type)) {
            adObject.incrementCountMp4();
        } else if (Constants.AdMediaFormat.VIDEO_WEBM.equalsIgnoreCase(type)) {
            adObject.incrementCountWebm();
        } else if (Constants.AdMediaFormat.VIDEO_FLV.equalsIgnoreCase(type)) {
            adObject.incrementCountFlv();
        } else if (Constants.AdMediaFormat.APPLICATION_SHOCKWAVE.equalsIgnoreCase(type)) {
            adObject.incrementCountSwf();
        } else if (Constants.AdMediaFormat.APPLICATION_JAVASCRIPT.equalsIgnoreCase(type)) {
            adObject.incrementCountJs();
        }
        // The counts above come first, so a file with a blank URL still counts but is never kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int bitrate = 0;
        try {
            // A missing bitrate reads as an empty string and fails to parse, as does a decimal,
            // which leaves 0; bitrate="800" gives 800.
            bitrate = Integer.parseInt(mediaFile.getAttribute("bitrate").trim());
        } catch (NumberFormatException e) {
            // a file without a bitrate ranks lowest
        }
        if (Constants.AdMediaFormat.VIDEO_MP4.equalsIgnoreCase(type)) {
            adObject.addMediaFile(new MediaFile(bitrate, url));
        } else if (Constants.AdMediaFormat.VIDEO_360_MP4.equalsIgnoreCase(type)) {
            adObject.addMediaFile(new MediaFile(bitrate, url, Constants.AdMediaFormat.VIDEO_360_MP4));
        }
    }

    // Refuses DOCTYPE declarations so that fetched XML can't pull in external entities
    private static Document parse(String xml) {
        // Null or empty input returns null without logging.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the parser doesn't know the feature; keep its defaults
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The input is trimmed because whitespace before an XML declaration makes the parse
            // fail.
            return builder.parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            // Any parser or I/O error is logged and turned into null, so callers never see the
            // exception.
            YLog.e(TAG, "VastXMLResponseParser: unable to parse the response", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return null;
        }
    }

    /**
     * Keeps, in document order, the direct element children whose exact node name, prefix
     * included, equals one of the given names.
     */
    private static List<Element> children(Element parent, String... names) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                for (String name : names) {
                    if (name.equals(node.getNodeName())) {
                        result.add((Element) node);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static Element first(Element parent, String... names) {
        List<Element> found = children(parent, names);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gives the element's whole descendant text, CDATA included, trimmed, so a URL wrapped in
     * spaces or newlines comes out bare.
     */
    private static String text(Element element) {
        return element.getTextContent() == null ? null : element.getTextContent().trim();
    }
}
