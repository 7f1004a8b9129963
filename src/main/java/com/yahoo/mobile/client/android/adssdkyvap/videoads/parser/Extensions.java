/*
 * Walks the whole node tree depth-first, in document order, and records every startAtClip or
 * frequency value it meets. A later valid value overwrites an earlier one, so the last one in the
 * document wins.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The frequency rule of a VMAP ad break, read from its vmap:Extensions node (AdBreak): the clip
 * that gets the first ad (startAtClip) and how many clips apart the later ads are (frequency).
 * Each value is taken from an attribute or an element of that name anywhere under the node, with
 * or without a namespace prefix; a value that is absent or not a number stays null. Written from
 * its callers.
 */
public class Extensions {

    private Integer startAtClip;
    private Integer frequency;

    public Extensions(Node extensionsNode) {
        read(extensionsNode);
    }

    private void read(Node node) {
        if (node instanceof Element) {
            Element element = (Element) node;
            String name = localName(element.getNodeName());
            // The attribute is read before the element's own text, so <frequency
            // frequency="2">5</frequency> ends with 5.
            if (element.hasAttribute("startAtClip")) {
                startAtClip = toInteger(element.getAttribute("startAtClip"), startAtClip);
            }
            if (element.hasAttribute("frequency")) {
                frequency = toInteger(element.getAttribute("frequency"), frequency);
            }
            // getTextContent joins all descendant text, so a matching element that has child
            // elements parses only if that joined text is a number.
            if ("startAtClip".equals(name)) {
                startAtClip = toInteger(element.getTextContent(), startAtClip);
            } else if ("frequency".equals(name)) {
                frequency = toInteger(element.getTextContent(), frequency);
            }
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            read(children.item(i));
        }
    }

    /**
     * Drops everything up to and including the first colon, e.g. "yv:frequency" becomes
     * "frequency".
     */
    private static String localName(String nodeName) {
        int colon = nodeName.indexOf(':');
        return colon < 0 ? nodeName : nodeName.substring(colon + 1);
    }

    /**
     * Trims first, so " 3 " gives 3. Text that still isn't an int, or that overflows one, keeps
     * the previous value rather than clearing it.
     */
    private static Integer toInteger(String text, Integer otherwise) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public Integer getStartAtClip() {
        return startAtClip;
    }

    public Integer getFrequency() {
        return frequency;
    }
}
