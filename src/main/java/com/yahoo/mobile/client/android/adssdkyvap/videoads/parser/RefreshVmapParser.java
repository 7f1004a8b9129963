/*
 * Turns a VMAP XML response string into a map of ad breaks keyed by position, then hands that map
 * to the static MvidParserObject. parseAdObject builds a DOM and passes its root to parse, which
 * walks every ad break element and lets parseAdBreak wrap and file each one.
 * storeResponseToMidParserObject must run after parseAdObject, or it publishes whatever the map
 * held before, which is empty on a new instance.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RefreshVmapParser {
    /**
     * Filled across calls and never cleared, so a second parse on the same instance adds to or
     * overwrites entries from the first; holds at most two keys, preroll and midroll.
     */
    private Map<String, AdBreak> adBreakMap = new HashMap<>();

    /**
     * Returns false for a null or empty string or when parsing throws, and true otherwise, even
     * when parse reports failure or no ad break is found.
     */
    public Boolean parseAdObject(String mvidResponse) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // reject DTDs so external entities in the response are never resolved
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser implementation
        }
        YLog.i("videoadsdk_","MvidResponseParser:VMAP: mvidResponse is " + mvidResponse, Constants.LogSensitivity.YAHOO_SENSITIVE);

        if (mvidResponse != null && mvidResponse.length() != 0) {
            try{
                // The string's characters are encoded as UTF-8 bytes because DocumentBuilder.parse
                // takes a byte stream, not a String.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(
                        mvidResponse.getBytes(StandardCharsets.UTF_8));
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(inputStream);
                Element root = doc.getDocumentElement();

                //parse the video ads
                if(!parse(root)) {
                    YLog.i("videoadsdk_","MvidResponseParser:parseAdObject: failed to parse vmap", Constants.LogSensitivity.YAHOO_SENSITIVE);
                }
            }
            catch (Exception e)
            {
                YLog.i("videoadsdk_","MvidResponseParser:parseAdObject: exception in parsing the vmap ", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }
            return true;
        }
        YLog.i("videoadsdk_","MvidResponseParser:parseAdObject: mvidResponse is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
        return false;
    }

    /**
     * The static object is reset before the new values are set, so fields from an earlier response
     * do not carry over; the map reference itself is assigned, so later parses on this instance
     * change what MvidParserObject sees.
     */
    public void storeResponseToMidParserObject(String uuid) {
        MvidParserObject.resetMvidParserObject();
        MvidParserObject.setUuid(uuid);
        MvidParserObject.setAdNetwork(Constants.AdNetworks.REFRESH.toString());
        MvidParserObject.adBreakMap = adBreakMap;
    }

    /**
     * Every non-null node becomes an AdBreak, but only breaks whose id is exactly "preroll" or
     * "midroll" are stored; any other id, or a null id, is returned but dropped. With two preroll
     * breaks the later one in document order replaces the earlier.
     */
    private AdBreak parseAdBreak(Node adBreakNode) {
        if(adBreakNode == null) {
            return null;
        }

        AdBreak ab = new AdBreak(adBreakNode);
        String position = ab.getBreakId();
        if(position != null) {
            if(Constants.Position.PREROLL.equals(position)) {
                adBreakMap.put(Constants.Position.PREROLL, ab);
            }
            else if(Constants.Position.MIDROLL.equals(position)) {
                adBreakMap.put(Constants.Position.MIDROLL, ab);
            }
        }

        return ab;
    }

    private boolean parse(Element element) {
        YLog.i("videoadsdk_", "MvidResponseParser:parse: try to parse the vmap", Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Matches every descendant, not just direct children, in document order; the default
        // factory is not namespace-aware, so the tag is matched literally by its prefixed name
        // "vmap:AdBreak".
        NodeList adBreakList = element.getElementsByTagName(Constants.VMAPXMLElements.ADBREAK.getCode());
        if(adBreakList == null) {
            return false;
        }

        // An empty list skips the loop and still returns true, leaving the map unchanged.
        for(int i=0; i<adBreakList.getLength(); i++)
        {
            Node adbreak = adBreakList.item(i);
            if (adbreak == null) {
                continue;
            }
            // The returned AdBreak is not needed here; parseAdBreak already stores it.
            parseAdBreak(adbreak);
        }
        return true;
    }
}
