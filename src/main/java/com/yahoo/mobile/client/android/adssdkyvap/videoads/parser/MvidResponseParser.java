/*
 * Parses a JSON video response and stores what it finds in the static MvidParserObject.
 * parseAdObject accepts either a wrapper whose videos.result array supplies its first entry, or
 * the video object itself. It then reads the adBreaks XML into break id and time offset pairs and
 * records the video id. Finally it hands the embedded adResponse string to RefreshVmapParser,
 * which stores its result under that id. The result is true only when the JSON parses, adResponse
 * and id are present, and VMAP parsing succeeds; break and id data written before a later failure
 * stay stored.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MvidResponseParser {

    /**
     * Parse ad object from the JSON response
     * @param mvidResponse
     *         - JSON fetched from MVID server
     * @return boolean
     *         - flag to indicate if parsing of the JSON object was successful
     */
    public Boolean parseAdObject(String mvidResponse) {
        YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject:  " + mvidResponse, Constants.LogSensitivity.YAHOO_SENSITIVE);

        // Null and empty input both return false before any JSON parsing.
        if(mvidResponse == null || mvidResponse.length() == 0) {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: mvidResponse is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        try {
            JSONObject responseElement = new JSONObject(mvidResponse);
            JSONObject videoElement = null;

            // Without a videos key, the whole response is treated as the video object, for example
            // an object holding id, adBreaks and adResponse directly.
            if (responseElement.has("videos")) {
                videoElement = extractDataForVideo(responseElement);
            } else {
                videoElement = responseElement;
            }

            if (videoElement == null) {
                YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: result JsonArray get(0) element is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }

            /* read content related data */
            Boolean parseResult = readContentRelatedData(videoElement);
            if (!parseResult) {
                YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: content info extraction has error", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }

           if (!parseIBResponse(videoElement)) {
               return false;
           }

        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * Both adResponse and id must be present; a missing id throws JSONException, which
     * parseAdObject turns into false.
     */
    private boolean parseIBResponse(JSONObject info) throws JSONException {
        if (!info.has("adResponse")) {
            YLog.i("videoadsdk_", "MvidResponseParser::parseAdObject : No adresponse exists", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        String ibResponse = info.getString("adResponse");
        String uuidStr = info.getString("id");
        if (!parseVmapAdResponse(uuidStr, ibResponse)) {
            YLog.i("videoadsdk_", "MvidResponseParser: failed to parse vmap adresponse", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        return true;
    }

    /**
     * The uuid is used only in the store step, so nothing is stored under it when VMAP parsing
     * fails.
     */
    private boolean parseVmapAdResponse(String uuid, String adResponse) {
            RefreshVmapParser parser = new RefreshVmapParser();
            if (!parser.parseAdObject(adResponse)) {
                YLog.i("videoadsdk_", "MvidResponseParser: failed to parse vmap object", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }
            // store the parsed response into the MvidParserObject
            parser.storeResponseToMidParserObject(uuid);
		return true;
	}

    private JSONObject extractDataForVideo(JSONObject responseElement) throws JSONException {

        JSONObject videos = responseElement.getJSONObject("videos");

        if (videos == null) {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: videos JsonObject  is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        JSONArray resultJsonArray = videos.getJSONArray("result");

        if (resultJsonArray == null) {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: result JsonArray is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        // Only the first result entry is used; an empty array throws JSONException, which makes
        // parseAdObject return false.
        return resultJsonArray.getJSONObject(0);
    }

    private Boolean readContentRelatedData(final JSONObject videoElement) throws JSONException {
        // Always returns true; a missing adBreaks or id key is simply skipped.
        Boolean success = true;

        /* Get the ad break ids and time offsets */
        if (videoElement.has("adBreaks")) {
            // The adBreaks value is taken as text and parsed as XML holding vmap:AdBreak elements.
            updateAdBreak(videoElement.optString("adBreaks"));
        }

        if (videoElement.has("id")) {
            MvidParserObject.setUuid(videoElement.optString("id"));
        }

        return success;
    }

    /**
     * @param adBreaks - adBreaks extracted from the JSON object.
     */
    private void updateAdBreak(String adBreaks) {
        Document doc;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            // never resolve external entities
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Any parse failure, such as invalid XML, is logged and leaves MvidParserObject
            // untouched.
            doc = builder.parse(new InputSource(new StringReader(adBreaks)));
        } catch (Exception e) {
            YLog.e("videoadsdk_", "MvidResponseParser:updateAdBreak parsing adBreaks had an error", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        // Matches the qualified name vmap:AdBreak at any depth below the root, in document order.
        NodeList adBreakLists = doc.getDocumentElement().getElementsByTagName("vmap:AdBreak");
        if (adBreakLists != null) {
            for (int i = 0; i < adBreakLists.getLength(); i++) {
                Node aBNode = adBreakLists.item(i);
                if (aBNode instanceof Element) {
                    Element aBElement = (Element) aBNode;
                    // breakId must be an integer here, unlike the free text "midroll" form in
                    // AdBreak; a break with a non-numeric value is skipped.
                    int bid;
                    try {
                        bid = Integer.parseInt(aBElement.getAttribute("breakId"));
                    } catch (NumberFormatException e) {
                        YLog.e("videoadsdk_", "MvidResponseParser:updateAdBreak breakId is not numeric", Constants.LogSensitivity.YAHOO_SENSITIVE);
                        continue;
                    }
                    // A missing timeOffset is stored as an empty string, because DOM getAttribute
                    // returns "" for an absent attribute; a missing breakId also yields "", which
                    // fails to parse and skips the break.
                    String timeOffset = aBElement.getAttribute("timeOffset");
                    MvidParserObject.addAdBreaks(bid, timeOffset);
                }
            }
        }
    }
}
