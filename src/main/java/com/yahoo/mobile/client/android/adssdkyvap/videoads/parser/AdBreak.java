/*
 * Holds one VMAP ad break read from a DOM element. The constructor copies the break's attributes
 * into fields, builds an AdSource for each vmap:AdSource child and keeps a vmap:Extensions child
 * as an Extensions object. When the breakId is exactly "midroll", it also indexes those sources by
 * label so getAdSource can pick one by name; for any other break that lookup returns null. All
 * state is set once in the constructor and is only read afterwards through the getters.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// This class holds the data of a VMAP ad break
//
public class AdBreak {
    // attributes
    private String breakId                         = null;
    private String mediation                       = null;
    private String ibnc                            = null;
    private String ibn                             = null;
    /**
     * Each click flag becomes true only when its attribute text is exactly "1"; any other value,
     * such as "true" or "0", leaves it false.
     */
    private boolean liveClickDisabled              = false;
    private boolean vodClickDisabled               = false;

    // objects
    private List<AdSource> adSourceList            = new ArrayList<AdSource>();
    /**
     * Maps label to source and is filled only for midroll breaks; LinkedHashMap keeps document
     * order, and when a label repeats the later source replaces the earlier one.
     */
    private Map<String, AdSource> labelMap         = new LinkedHashMap<String, AdSource>();
    private Extensions extensions                  = null;

    public static final String CLICK_DISABLED_TRUE = "1";
    
    /**
     * Constructor to initialize the AdBreak fields
     *
     * @param result
     *            - VMAP node representing ad break info
     */

    public AdBreak(Node result) {
        // Return if there is an empty node
        if (null == result) {
            // A null node leaves every field at its default: null strings, false flags, an empty
            // source list and an empty label map.
            return;
        }
        NamedNodeMap map = result.getAttributes();

        // Grab the breakId attribute
        Node breakIdItem = map.getNamedItem("breakId");
        if (breakIdItem != null) {
            breakId = breakIdItem.getTextContent();
        }

        Node mediationItem = map.getNamedItem("mediation");
        if (mediationItem != null) {
            mediation = mediationItem.getTextContent();
        }

        Node ibncItem = map.getNamedItem("ibnc");
        if (ibncItem != null) {
            ibnc = ibncItem.getTextContent();
        }

        Node ibnItem = map.getNamedItem("ibn");
        if (ibnItem != null) {
            ibn = ibnItem.getTextContent();
        }

        Node liveClickDisabledItem = map.getNamedItem("liveClickDisabled");
        if (liveClickDisabledItem != null && CLICK_DISABLED_TRUE.equals(liveClickDisabledItem.getTextContent())) {
            liveClickDisabled = true;
        }

        Node vodClickDisabledItem = map.getNamedItem("vodClickDisabled");
        if (vodClickDisabledItem != null && CLICK_DISABLED_TRUE.equals(vodClickDisabledItem.getTextContent())) {
            vodClickDisabled = true;
        }

        // Check if sub-nodes are available
        NodeList nodeList = result.getChildNodes();

        // iterate through the child nodes
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            // Both checks compare the qualified node name, so the vmap prefix must appear
            // literally; text and comment children fail both checks and are ignored.
            if ("vmap:AdSource".equals(node.getNodeName())) {

                adSourceList.add(new AdSource(node));
            }
            if ("vmap:Extensions".equals(node.getNodeName())) {
                // When several Extensions children exist, each one replaces the previous one, so
                // the last one wins.
                this.extensions = new Extensions(node);
            }
        }

        if ("midroll".equals(breakId) && !adSourceList.isEmpty()) {
            for (AdSource adSource : adSourceList) {
                if (adSource == null) {
                    continue;
                }
                String label = adSource.getLabel();
                if (label == null) {
                    // A missing label is stored under the empty string, which matches getAdSource
                    // mapping a null query to that same key.
                    label = "";
                }
                labelMap.put(label, adSource);
            }
        }
    }

    public String getBreakId() {
        return breakId;
    }

    public List<AdSource> getAdSourceList() {
        return adSourceList;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public String getMediation() {
        return mediation;
    }

    /**
     * Returns null for every non-midroll break because the map stays empty; for example, with
     * labels "a" and "" stored, getAdSource(null) returns the unlabeled source.
     */
    public AdSource getAdSource(String label) {
        if (labelMap == null || labelMap.isEmpty()) {
            return null;
        }
        if (label == null) {
            label = "";
        }
        return labelMap.get(label);
    }

    public String getIbnc() {
        return ibnc;
    }

    public String getIbn() {
        return ibn;
    }

    public boolean isLiveClickDisabled() {
        return liveClickDisabled;
    }

    public boolean isVodClickDisabled() {
        return vodClickDisabled;
    }
}
