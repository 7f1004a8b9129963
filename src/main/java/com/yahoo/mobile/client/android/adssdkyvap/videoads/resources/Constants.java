/*
 * Holds the constants shared across the video ad code: numeric error codes, log levels, ad
 * positions and networks, and enums that pair each constant with the key or tag name used in JSON
 * and XML. Most string-coded enums give a contains method that scans values() and compares codes
 * with equals, so lookups are linear, case-sensitive and return false for null. A few lookup
 * tables translate names between these forms, such as ad event keys to tracking names and error
 * codes to VAST error codes.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.resources;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final int DEFAULT = 0;

    // Error Codes
    public static final int EMPTY_RESPONSE = 5122;
    public static final int NO_PARSER = 5125;
    public static final int ICEBREAKER_ERROR = 100;

    public static final int ADBLOCKER = 124;
    public static final int SSL_MISMATCH = 121;
    public static final int ADCALL_TIMEOUT = 102;
    public static final int REQUEST_GENERIC = 104;
    public static final int IB_VERSION = 2;
    public static final int PLAYER_TIMEOUT = 105;
    // subcode is XML parsing error
    public static final int XML_PARSING_ERROR = 108;

    public static final int THIRD_PARTY_NO_AD = 125;

    // Ad call response
    public static final int ADCALL_NOAD = 1;
    public static final int ADCALL_SUCCESS = 2;


    public enum LogSensitivity{
        WHOLE_WORLD,
        YAHOO_SENSITIVE;

        /**
         * Always returns the second value, whatever the build or device.
         */
        public static LogSensitivity getCurrentLogSensitivity() {
            return YAHOO_SENSITIVE;
        }
    }

    /**
     * Each value carries the JSON key it stands for, read through getCode; the nested enums follow
     * the same pattern for keys nested under the outer ones.
     */
    public static enum GeminiAdJSONNodes {
        ACTIONURLS("actionUrls"),
        BEACON("beacon"),
        CCCODE("ccCode"),
        CREATIVEID("creativeId"),
        DISPLAYURL("displayUrl"),
        INDEX("index"),
        PRICETYPE("priceType"),
        RULES("rules"),
        SPONSOREDBY("sponsoredBy"),
        TAG("tag"),
        ADSREQUESTED("adsRequested"),
        ADSERVERLATENCY("adserverLatency"),
        SECTION("section"),
        SERVERIP("serverIp"),
        STATUS("status"),
        TOTALADS("totalAds"),
        TOTALLATENCY("totalLatency"),
        USERCOUNTRY("userCountry"),
        VERSION("version"),
        ASSETS("assets"),
        USAGETYPE("usageType"),
        MEDIAINFO("mediaInfo"),
        URL("url"),
        BITRATE("bitrate"),
        CONTENTTYPE("contentType"),
        LENGTH("length")
        ;
        private String code;

        private GeminiAdJSONNodes(String code){
            this.code = code;
        }

        public final String getCode(){
            return code;
        }

        /**
         * Compares against the key, not the enum name: contains("status") is true, while
         * contains("STATUS") and contains("Status") are false.
         */
        public static boolean contains(String name){
            for(GeminiAdJSONNodes val : GeminiAdJSONNodes.values()){
                if(val.getCode().equals(name))
                    return true;
            }
            return false;
        }

        public static enum Action {
            CLOSE("close");

            private String code;

            private Action(String code){
                this.code = code;
            }

            public final String getCode(){
                return code;
            }

            public static boolean contains(String name){
                for(Action val : Action.values()){
                    if(val.getCode().equals(name))
                        return true;
                }
                return false;
            }
        }

        public static enum Tag {

            CLICKURL("clickUrl"),
            HEADLINE("headline"),
            SOURCE("source"),
            CALLTOACTION("callToAction"),
            IMPRTRACKINGURLS("imprTrackingUrls");

            private String code;
            private Tag(String code){
                this.code = code;
            }

            public final String getCode(){
                return code;
            }

            public static boolean contains(String name){
                for(Tag val : Tag.values()){
                    if(val.getCode().equals(name))
                        return true;
                }
                return false;
            }
        }

        /**
         * The three codes match three of the values in ActionUrlsMap, such as VIDEO_VIEW mapping
         * to "videoView".
         */
        public static enum Viewability {
            VIDEOVIEW("videoView"),
            VIEW3P("view3P"),
            VIDEO30SEC("video30Sec");

            private String code;
            private Viewability(String code){
                this.code = code;
            }

            public final String getCode(){
                return code;
            }

            public static boolean contains(String name){
                for(Viewability val : Viewability.values()){
                    if(val.getCode().equals(name))
                        return true;
                }
                return false;
            }
        }
    }

    public static class ActionUrlsMap {
        /**
         * Built with an anonymous HashMap subclass whose initializer block fills the nine entries
         * once, when the class loads.
         */
        private static final Map<String, String> ACTION_URL_MAP = new HashMap<String, String>() {
            {
                put("VIDEO_START", "start");
                put("VIDEO_QUARTILE_25", "firstQuartile");
                put("VIDEO_QUARTILE_50", "midpoint");
                put("VIDEO_QUARTILE_75", "thirdQuartile");
                put("VIDEO_QUARTILE_100", "complete");
                put("VIDEO_CLOSE", "close");
                put("VIDEO_VIEW", "videoView");
                put("VIDEO_VIEW_3P", "view3P");
                put("VIDEO_30_SEC", "video30Sec");
            }
        };

        /**
         * Private so the class is only used through its static method.
         */
        private ActionUrlsMap(){}

        /**
         * Returns the map itself, so a put by any caller changes it for every other caller.
         */
        public static Map<String, String> getActionUrlMap() {return ACTION_URL_MAP;}
    }

    /**
     * An inner class with only constants; RefreshVmapParser uses these strings both to compare
     * break ids and as its map keys, so a change here changes which breaks are kept.
     */
    public class Position {
        public static final String PREROLL = "preroll";
        public static final String MIDROLL = "midroll";
    }

    /**
     * Values are lower camel case so name() yields the key text directly, for example
     * spaceId.name() gives "spaceId".
     */
    public static enum AdKeys {
        pos, spaceId, tId, clipId, network, revShare, lmsId
    }

    public static enum AdNetworks {
        /**
         * REFRESH.toString() gives "REFRESH", the network name RefreshVmapParser stores.
         */
        REFRESH,
        MME,
        FREEWHEEL_VAST,
        DFP
    }

    /**
     * The first six codes carry the "vmap:" prefix so they match prefixed tag names when the
     * parser is not namespace-aware; the last three have no prefix.
     */
    public static enum VMAPXMLElements {
        VMAP("vmap:VMAP"),
        ADBREAK("vmap:AdBreak"),
        ADSOURCE("vmap:AdSource"),
        VASTADDATA("vmap:VASTAdData"),
        TRACKINGEVENTS("vmap:TrackingEvents"),
        Tracking("vmap:Tracking"),
        BreakStart("breakStart"),
        BreakEnd("breakEnd"),
        Event("event");

        private String code;
        private VMAPXMLElements(String code){
            this.code = code;
        }

        public final String getCode(){
            return code;
        }

        public static boolean contains(String name){
            for(VMAPXMLElements val : VMAPXMLElements.values()){
                if(val.getCode().equals(name))
                    return true;
            }
            return false;
        }
    }

    /**
     * Codes match VAST tag names exactly, with their case, for example CLICK_THROUGH gives
     * "ClickThrough".
     */
    public static enum VastXMLElements {
        VAST,
        AD("Ad"),
        INLINE("Inline"),
        WRAPPER("Wrapper"),
        CREATIVES("Creatives"),
        CREATIVE("Creative"),
        LINEAR("Linear"),
        TRACKING_EVENTS("TrackingEvents"),
        TRACKING("Tracking"),
        VIDEO_CLICKS("VideoClicks"),
        MEDIA_FILES("MediaFiles"),
        IMPRESSION("Impression"),
        ERROR("Error"),
        MEDIA_FILE("MediaFile"),
        VAST_AD_TAG_URI("VASTAdTagURI"),
        CLICK_THROUGH("ClickThrough"),
        CLICK_TRACKING("ClickTracking"),
        NO_AD("NoAd"),
        DURATION("Duration"),
        TYPE("Type"),
        AD_SYSTEM("AdSystem"),
        ICONS("Icons"),
        ICON("Icon"),
        STATIC_RESOURCE("StaticResource"),
        ICON_CLICKS("IconClicks"),
        ICON_CLICK_THROUGH("IconClickThrough");

        private String code;

        /**
         * Used only by VAST, whose code becomes its own name, "VAST".
         */
        private VastXMLElements() {
            this.code = name();
        }

        private VastXMLElements(String code){
            this.code = code;
        }

        public final String getCode(){
            return code;
        }

        public static enum Action {
            mute,
            unmute,
            rewind,
            pause,
            resume,
            fullscreen,
            creativeView;

            /**
             * Matches on the value's name, so "creativeView" is found but "creativeview" is not.
             */
            public static boolean contains(String name){
                for(Action val : Action.values()){
                    if(val.name().equals(name))
                        return true;
                }
                return false;
            }

        }
    }

    /**
     * The five names also appear as values in ActionUrlsMap, so an event key can be traced to a
     * percentage: "VIDEO_QUARTILE_75" maps to "thirdQuartile", which maps to 75.
     */
    public static enum Tracking {
        start(0),
        firstQuartile(25),
        midpoint(50),
        thirdQuartile(75),
        complete(100);

        private int quartile;

        private Tracking(int quartile){
            this.quartile = quartile;
        }

        public static boolean contains(String controlName){
            for(Tracking action : Tracking.values()){
                if(action.name().equals(controlName))
                    return true;
            }
            return false;
        }

        /**
         * Returns a boxed value and null for an unknown name, so unboxing the result into an int
         * throws NullPointerException on input such as "Midpoint".
         */
        public static Integer getQuartile(String controlName){
            for(Tracking action : Tracking.values()){
                if(action.name().equals(controlName))
                    return action.quartile;
            }
            return null;
        }
    }

    /**
     * Every code here also appears as a yCode in VASTErrorMapping, so getCode() can be passed
     * straight to getVASTCode.
     */
    public static enum ErrorTypes {
        PlayBackError(114),
        ThirdPartyNoAd(THIRD_PARTY_NO_AD),
        URLError(103),
        MissingAdCall(104),
        AdCallTimeOut(ADCALL_TIMEOUT),
        XMLParsingError(XML_PARSING_ERROR),
        MvidParsingError(123),
        PlayerTimeOut(PLAYER_TIMEOUT);

        private int code;

        ErrorTypes(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    /**
     * Pairs each internal code with a VAST error code; the getters are private, so getVASTCode is
     * the only way to read a pair.
     */
    public enum VASTErrorMapping{
        PLAYBACK_ERROR(114, 405),
        THIRD_PARTY_NO_AD(125, 303),
        URL_ERROR(103, 900),
        MISSING_AD_CALL(104, 913),
        TIMEOUT(ADCALL_TIMEOUT, 301),
        XML_PARSING_ERROR(108, 100),
        MVID_PARSING_ERROR(123, 900),
        PLAYER_TIMEOUT(105, 402);

        private int yCode;
        private int vCode;
        VASTErrorMapping(int yCode, int vCode){
            this.yCode = yCode;
            this.vCode = vCode;
        }

        private int getYCode(){
            return yCode;
        }

        private int getVCode(){
            return vCode;
        }

        /**
         * Returns the first match in declaration order, or 900 when none matches: getVASTCode(105)
         * gives 402, getVASTCode(999) gives 900.
         */
        public static int getVASTCode(int code){
            for (VASTErrorMapping vastCode : VASTErrorMapping.values()){
                if(vastCode.getYCode() == code)
                    return vastCode.getVCode();
            }
            return 900;
        }

    }

    public enum ViewMetrics {
        SECONDS_CONTENT_VIEWED, NUM_OF_CLIPS
    }

    public static class Util {
        public static final String VERIZON_WIRELESS_CARRIER = "Verizon Wireless";
        /**
         * The same text the parser passes as its log tag in every log call.
         */
        public static final String LOG_TAG = "videoadsdk_";
        public static final String EVENT_TAG_VALUE = "V";
    }

    public static class AdTypes {
        public static final String ERROR = "error";
        public static final String DEFAULT_ERROR = "default_error";
        public static final String NOAD = "noad";
        public static final String AD = "ad";
        public static final String THIRD_PARTY_NO_AD = "third_party_no_ad";
    }

    /**
     * Media type strings used to compare against a media file's type; the private constructor
     * keeps the class from being created.
     */
    public static class AdMediaFormat {

        public static final String APPLICATION_SHOCKWAVE = "application/x-shockwave-flash";
        public static final String APPLICATION_JAVASCRIPT = "application/javascript";
        public static final String VIDEO_MP4 = "video/mp4";
        public static final String VIDEO_WEBM = "video/webm";
        public static final String VIDEO_FLV = "video/x-flv";
        public static final String VIDEO_360_MP4 = "video/360mp4";

        private AdMediaFormat() {

        }
    }

    public static class ConfigurationParams {
        /**
         * The unit of the timeout and of the retry sleep duration is not stated here; check how
         * callers use them before changing either.
         */
        public static final int HTTP_TIMEOUT = 3000;
        public static final int RETRY_COUNT_FOR_EVENT_SEND = 1;
        public static final int EVENT_DISPATCHER_THREADPOOL_SIZE = 1;
        public static final int SLEEP_DURATION_FOR_EVENT_SEND_RETRY = 3;
    }

    public static class Protocol {
        public static final String HTTP_PROTOCOL_GET_METHOD = "GET";
    }

    public static class Version {
        public final static String SDK_VERSION = "1.0";
    }
}
