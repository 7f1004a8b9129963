/*
 * Reads one VMAP AdSource element into plain fields: first the network, seq, mediation and label
 * attributes, then the ad payload from the children. A VASTData child is serialized back to XML
 * text, an AdTagURI child is kept as text with its spaces escaped, and a CustomAdData child's text
 * is kept as JSON. Each of these three also records its own pbbid attribute, and an Extensions
 * child may set the GDPRNoAd flag. String fields default to empty rather than null, while sequence
 * stays null when seq is absent.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdSource {
    private String     vmapVast        = "";
    private String     geminiJSON      = "";
    private String     network         = "";
    private String     adTagUri        = "";
    /**
     * Boxed so that a missing seq attribute can be told apart from a seq of 0.
     */
    private Integer    sequence;
    private String     mediation       = "";
    private String     label           = "";
    private boolean    gdprNoAd        = false;
    private String     vastPbbId       = "";
    private String     geminiPbbId     = "";
    private String     adTagPbbId      = "";

    /**
     * Constructor to initialize the fields
     *
     * @param node
     *            - VMAP AdSource node
     */
    public AdSource(Node node) {
        NamedNodeMap map = node.getAttributes();

        // Grab the network, sequence, mediation and label attributes
        Node networkItem = map.getNamedItem("network");
        if (networkItem != null) {
            network = networkItem.getTextContent();
        }

        Node sequenceItem = map.getNamedItem("seq");
        if (sequenceItem != null) {
            sequence = Integer.parseInt(sequenceItem.getTextContent());
        }

        Node mediationItem = map.getNamedItem("mediation");
        if (mediationItem != null) {
            mediation = mediationItem.getTextContent();
        }

        Node labelItem = map.getNamedItem("label");
        if (labelItem != null) {
            label = labelItem.getTextContent();
        }
        NodeList sources = node.getChildNodes();

        // Return if there are no child nodes
        if (null == sources || 0 == sources.getLength()) {
            // With no children, every payload and pbbid field keeps its empty default.
            return;
        }
        // Grab other values
        for (int i = 0; i < sources.getLength(); i++) {
            Node child = sources.item(i);
            // Get Vmap Vast from the first child
            if ("vmap:VASTData".equals(child.getNodeName())) {
                // Only the first child node of VASTData is serialized, not the whole element or
                // any later children.
                vmapVast = nodeToString(child.getFirstChild());
                vastPbbId = extractPbbIdAttribute(child);
            } else if ("vmap:AdTagURI".equals(child.getNodeName())) {
                String tempString = child.getTextContent();
                if (tempString != null) {
                    // Only literal spaces are percent-encoded, so "a b c" becomes "a%20b%20c";
                    // every other character is left as it is.
                    tempString = tempString.replaceAll(" ", "%20");
                }
                adTagUri = tempString;
                adTagPbbId = extractPbbIdAttribute(child);
            } else if ("vmap:CustomAdData".equals(child.getNodeName())) {
                // Takes the text of the first child only, for example a CDATA section that holds
                // the JSON.
                geminiJSON = child.getFirstChild().getTextContent();
                geminiPbbId = extractPbbIdAttribute(child);
            } else if ("vmap:Extensions".equals(child.getNodeName())) {
                extractExtensions(child.getChildNodes());
            }
        }
    }

    /**
     * Writes the node as indented XML text with no XML declaration; on a TransformerException it
     * logs and returns whatever was written so far, which may be empty.
     */
    private String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            YLog.i("videoadsdk_", "Fail to transfer from dom to string", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return sw.toString();
    }

    /**
     * Returns the pbbid attribute value, or an empty string when the node has no attributes or no
     * pbbid, so a missing attribute never leaves a pbbid field null.
     */
    private String extractPbbIdAttribute(Node node) {
        String id = "";
        if (node.getAttributes() != null && node.getAttributes().getNamedItem("pbbid") != null) {
            Node attribute = node.getAttributes().getNamedItem("pbbid");
            id = attribute.getNodeValue();
        }

        return id;
    }

    /**
     * Scans the GDPRFlags children for GDPRNoAd entries. The flag becomes true for the text "1",
     * false for any other integer, and stays unchanged when the text does not parse; " 1 " with
     * spaces, for example, is left unchanged. When several entries parse, the last one decides.
     */
    private void extractExtensions(NodeList adExtensionsList) {
        for (int i = 0; i < adExtensionsList.getLength(); i++) {
            Node adExtension = adExtensionsList.item(i);
            if ("GDPRFlags".equals(adExtension.getNodeName())) {
                NodeList gdprFlags = adExtension.getChildNodes();
                for (int j = 0; j < gdprFlags.getLength(); j++) {
                    Node gdprFlag = gdprFlags.item(j);
                    if ("GDPRNoAd".equals(gdprFlag.getNodeName())) {
                        try {
                            int noad = Integer.parseInt(gdprFlag.getTextContent());
                            gdprNoAd = (noad == 1);
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    public String getVmapVast() {
        return vmapVast;
    }

    public String getGeminiJSON() {
        return geminiJSON;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdTagUri() {
        return adTagUri;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getMediation() {
        return mediation;
    }

    public String getLabel() {
        return label;
    }

    public boolean getGdprNoAd() {
        return gdprNoAd;
    }

    public String getVastPbbId() {
        return vastPbbId;
    }

    public String getGeminiPbbId() {
        return geminiPbbId;
    }

    public String getAdTagPbbId() {
        return adTagPbbId;
    }

}
