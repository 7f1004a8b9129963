/*
 * Declares typed ParamBag.Key constants, each binding a wire name string to the Java type of its
 * value, so event parameters such as network timings, retry counts and session ids are written and
 * read under one spelling.
 */
package app.analytics2;

import java.util.Map;

public final class EventParamKeys {
    /**
     * Some wire names differ from the field names: appState is "appstate", serverIp is "serverip"
     * and customParams is "custom_params", so match logged data by the string, not the field.
     */
    public static final ParamBag.Key<Boolean> appState = new ParamBag.Key<>("appstate");
    public static final ParamBag.Key<Boolean> ignoreSampling = new ParamBag.Key<>("ignoreSampling");
    public static final ParamBag.Key<Long> bytesReceived = new ParamBag.Key<>("bytesReceived");
    public static final ParamBag.Key<Long> bytesSent = new ParamBag.Key<>("bytesSent");
    public static final ParamBag.Key<Long> connectMilliseconds = new ParamBag.Key<>("connectMilliseconds");
    public static final ParamBag.Key<Long> dnsResolutionMilliseconds = new ParamBag.Key<>("dnsResolutionMilliseconds");
    public static final ParamBag.Key<Long> firstByteMilliseconds = new ParamBag.Key<>("firstByteMilliseconds");
    public static final ParamBag.Key<Integer> numberOfRetries = new ParamBag.Key<>("numberOfRetries");
    public static final ParamBag.Key<Long> sslTimeMilliseconds = new ParamBag.Key<>("sslTimeMilliseconds");
    public static final ParamBag.Key<Long> startInMillis = new ParamBag.Key<>("startInMillis");
    public static final ParamBag.Key<Long> uploadMilliseconds = new ParamBag.Key<>("uploadMilliseconds");
    public static final ParamBag.Key<String> networkType = new ParamBag.Key<>("networkType");
    public static final ParamBag.Key<String> requestId = new ParamBag.Key<>("requestId");
    public static final ParamBag.Key<String> serverIp = new ParamBag.Key<>("serverip");
    public static final ParamBag.Key<String> sessionId = new ParamBag.Key<>("sessionId");
    /**
     * Holds a nested string map rather than a single value.
     */
    public static final ParamBag.Key<Map<String, String>> customParams = new ParamBag.Key<>("custom_params");
}
