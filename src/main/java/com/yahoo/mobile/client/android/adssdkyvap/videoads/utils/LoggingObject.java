/*
 * Collects the key/value parameters of one ad tracking beacon in a synchronized map keyed by the
 * BeaconKey codes. The constructor seeds every code with null plus fixed defaults. Each setter
 * overwrites one entry, and a few also keep a typed copy in a field for their getter. Player size
 * and mute state are static, so all instances share them, and they reach the map only when getMap
 * is called. Format counters accumulate per instance and are mirrored into the map on each
 * increment.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LoggingObject {

    /**
     * Synchronized so single puts and gets from different threads don't corrupt the map. Iterating
     * the map returned by getMap still needs a lock on it, as for any Collections.synchronizedMap.
     */
    private Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Typed copies of the r_code, a_dlv_err and taken entries, updated only by setRCode,
     * setErrorCode and setIsTaken.
     */
    private int errorCode;
    private int rCode;
    private boolean isTaken;
    /**
     * Static, so there is one value for the whole process. It is set through setSize and setMuted
     * and read only in getMap.
     */
    private static long height;
    private static long width;
    private static boolean muted;
    /**
     * Initial gdprNoAd value for every new instance; setGdprNoAd overrides it per instance with 1
     * or 0.
     */
    private static int gdprNoAdDefault = 0;

    /**
     * Each counter starts at 0, but its map entry stays null until the first increment, which
     * stores 1.
     */
    private int countMp4 = 0;
    private int countWebm = 0;
    private int countJs = 0;
    private int countSwf = 0;
    private int countFlv = 0;

    /**
     * Each constant names one beacon parameter. Its code is the map key every setter writes, and
     * the constructor pre-fills one entry per constant.
     */
    public enum BeaconKey {
        ADCALL_RESP("r_code"),
        ADCALL_SEQ("adseq"),
        LATENCY("adl"),
        AD_ID("adid"),
        AD_SYSTEM("ad_sys"),
        AD_RESPONSE_TYPE("r_type"),
        BOOKING_ID("bkid"),
        COUNT_FLV("cflv"),
        COUNT_JS("cjs"),
        COUNT_MP4("cmp4"),
        COUNT_SWF("cswf"),
        COUNT_WEBM("cwbm"),
        CREATIVE_ID("crid"),
        ERROR("a_dlv_err"),
        EVENT_TAG_KEY("_V"),
        EXPERIENCE_MODE("expm"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_TYPE("expt"),
        FIRST_CALL("f_call"),
        FIRST_HOP("f_hop"),
        ICEBREAKER_VERSION("ibver"),
        REGION("intl"),
        IS_TAKEN("taken"),
        LANGUAGE("lang"),
        LAST_HOP("l_hop"),
        BREAK_MEDIATION("medT"),
        SOURCE_MEDIATION("medS"),
        MEDIA_TYPE("mtype"),
        NETWORK("ntwk"),
        PLACEMENT_ID("plcid"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_TYPE("pltype"),
        LMS_ID("lms_id"),
        POSITION("pos"),
        REDIRECT_COUNT("n_hop"),
        SITE("site"),
        SPACE_ID("spid"),
        TIMEOUT("tmout"),
        UUID("pstaid"),
        PLAYER_VERSION("pver"),
        VAST_CREATIVE_ID("v_cr_id"),
        QUARTILE("q"),
        SND("snd"),
        FOCUS("focus"),
        PSZ("psz"),
        VIEW("view"),
        LABEL("adlbl"),
        MIDROLL_BREAK("mrtime"),
        MIDROLL_SEQUENCE("mrpos"),
        MIDROLL_DURATION("mrdur"),
        ICEBREAKER_NETWORK_CONFIG("ibnc"),
        ICEBREAKER_NETWORK_ID("ibn"),
        GDPR_NO_AD("gdprNoAd"),
        BCKT("bckt"),
        PBBID("pbbid"),;


        /** beacon parameter name of this key */
        private String code;

        BeaconKey(String code) {
            this.code = code;
        }

        public final String getCode() {
            return code;
        }
    }

    public LoggingObject() {
        // Seeding every code with null keeps each parameter present in the map even if it is never
        // set; the defaults below then override a few of them.
        for (BeaconKey key : BeaconKey.values()) {
            this.map.put(key.getCode(), null);
        }
        this.map.put(BeaconKey.EVENT_TAG_KEY.getCode(), "V");
        // This UUID default comes from MvidParserObject and is replaced by the clip id when
        // setMetadata runs.
        this.map.put(BeaconKey.UUID.getCode(), MvidParserObject.getUuid());
        this.map.put(BeaconKey.ICEBREAKER_VERSION.getCode(), 2);
        this.map.put(BeaconKey.MEDIA_TYPE.getCode(), "mp4");
        // Stored as the String 2, while setRType stores an int, so the value type of r_type
        // depends on whether setRType was called.
        this.map.put(BeaconKey.AD_RESPONSE_TYPE.getCode(), "2");
        this.map.put(BeaconKey.UUID.getCode(), MvidParserObject.getUuid());
        this.map.put(BeaconKey.FOCUS.getCode(), "1");
        this.map.put(BeaconKey.GDPR_NO_AD.getCode(), gdprNoAdDefault);
        this.map.put(BeaconKey.BCKT.getCode(), "yvap");

    }

    /**
     * Changes the snd entry of every instance the next time its getMap is called.
     */
    public static void setMuted(boolean newMuted) {
        muted = newMuted;
    }

    /**
     * Both values are cast to int when getMap formats them.
     */
    public static void setSize(long newHeight, long newWidth) {
        height = newHeight;
        width = newWidth;
    }

    /**
     * A null metadata leaves the map unchanged; otherwise pstaid is overwritten with the clip id.
     */
    public void setMetadata(VideoAdCallMetadata metadata) {
        if (metadata == null) {
            return;
        }

        setExperienceName(metadata.getExperienceName());
        setExperienceType(metadata.getExperienceType());
        setSite(metadata.getSite());
        setLmsId(metadata.getLmsId());
        setUuid(metadata.getClipId());
    }

    public void setPbbId(String pbbId) {
        map.put(BeaconKey.PBBID.getCode(), pbbId);
    }

    /**
     * Writes the int both to r_code and to the rCode field read by getRCode.
     */
    public void setRCode(int rCode) {
        this.map.put(BeaconKey.ADCALL_RESP.getCode(), rCode);
        this.rCode = rCode;
    }

    public int getRCode() {
        return this.rCode;
    }

    public void setAdSeq(Integer adSeq) {
        this.map.put(BeaconKey.ADCALL_SEQ.getCode(), adSeq);
    }

    public void setAdId(String adId) {
        this.map.put(BeaconKey.AD_ID.getCode(), adId);
    }

    public void setAdSystem(String adSys) {
        this.map.put(BeaconKey.AD_SYSTEM.getCode(), adSys);
    }

    public void setRType(int rType) {
        this.map.put(BeaconKey.AD_RESPONSE_TYPE.getCode(), rType);
    }

    public void setBookingId(String bkId) {
        this.map.put(BeaconKey.BOOKING_ID.getCode(), bkId);
    }

    /**
     * Each call adds 1 and mirrors the new count into the map; three calls leave cmp4 at 3.
     */
    public void incrementCountMp4() {
        countMp4 = countMp4 + 1;
        this.map.put(BeaconKey.COUNT_MP4.getCode(), countMp4);
    }

    public void incrementCountWebm() {
        countWebm = countWebm + 1;
        this.map.put(BeaconKey.COUNT_WEBM.getCode(), countWebm);
    }

    public void incrementCountJs() {
        countJs = countJs + 1;
        this.map.put(BeaconKey.COUNT_JS.getCode(), countJs);
    }

    public void incrementCountSwf() {
        countSwf = countSwf + 1;
        this.map.put(BeaconKey.COUNT_SWF.getCode(), countSwf);
    }

    public void incrementCountFlv() {
        countFlv = countFlv + 1;
        this.map.put(BeaconKey.COUNT_FLV.getCode(), countFlv);
    }

    public void setCreativeId(String creativeId) {
        this.map.put(BeaconKey.CREATIVE_ID.getCode(), creativeId);
    }

    public void setPosition(String pos) {
        this.map.put(BeaconKey.POSITION.getCode(), pos);
    }

    public void setExperienceMode(String expMode) {
        this.map.put(BeaconKey.EXPERIENCE_MODE.getCode(), expMode);
    }

    public void setExperienceName(String expname) {
        this.map.put(BeaconKey.EXPERIENCE_NAME.getCode(), expname);
    }

    public void setExperienceType(String exptype) {
        this.map.put(BeaconKey.EXPERIENCE_TYPE.getCode(), exptype);
    }

    public void setFirstHop(String firstHop) {
        this.map.put(BeaconKey.FIRST_HOP.getCode(), firstHop);
    }

    public void setLastHop(String lastHop) {
        this.map.put(BeaconKey.LAST_HOP.getCode(), lastHop);
    }

    public void setFirstCall(String firstCall) {
        this.map.put(BeaconKey.FIRST_CALL.getCode(), firstCall);
    }

    public void setSite(String site) {
        this.map.put(BeaconKey.SITE.getCode(), site);
    }

    public void setRegion(String region) {
        this.map.put(BeaconKey.REGION.getCode(), region);
    }

    public void setSpaceId(String spaceId) {
        this.map.put(BeaconKey.SPACE_ID.getCode(), spaceId);
    }

    public void setPlacementId(String plcId) {
        this.map.put(BeaconKey.PLACEMENT_ID.getCode(), plcId);
    }

    /**
     * Maps true to 1 and false to 2; until this is called, taken stays null.
     */
    public void setIsTaken(boolean isTaken) {
        this.isTaken = isTaken;
        this.map.put(BeaconKey.IS_TAKEN.getCode(), (isTaken) ? 1 : 2);
    }

    public boolean getIsTaken() {
        return this.isTaken;
    }

    public void setNetwork(String networkType) {
        this.map.put(BeaconKey.NETWORK.getCode(), networkType);
    }

    public void setRedirectCount(Integer redirectCount) {
        this.map.put(BeaconKey.REDIRECT_COUNT.getCode(), redirectCount);
    }

    public void setLabel(String label) {
        this.map.put(BeaconKey.LABEL.getCode(), label);
    }

    public void setBreakMediation(String mediation) {
        this.map.put(BeaconKey.BREAK_MEDIATION.getCode(), mediation);
    }

    public void setSourceMediation(String sourceMediation) {
        this.map.put(BeaconKey.SOURCE_MEDIATION.getCode(), sourceMediation);
    }

    /**
     * Shares the r_code key with setRCode, so whichever is called last decides the map value. The
     * rCode field is not touched here, so getRCode can differ from the map after this call.
     */
    public void setAdCallResponse(String adCallResponse) {
        this.map.put(BeaconKey.ADCALL_RESP.getCode(), adCallResponse);
    }

    public void setLmsId(String lmsId) {
        this.map.put(BeaconKey.LMS_ID.getCode(), lmsId);
    }

    public void setTimeout(String timeout) {
        this.map.put(BeaconKey.TIMEOUT.getCode(), timeout);
    }

    /**
     * Stores the code both in the map and in the field read by getErrorCode.
     */
    public void setErrorCode(int errorCode) {
        this.map.put(BeaconKey.ERROR.getCode(), errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setUuid(String uuid) {
        this.map.put(BeaconKey.UUID.getCode(), uuid);
    }

    public void setVastCreativeId(String crId) {
        this.map.put(BeaconKey.VAST_CREATIVE_ID.getCode(), crId);
    }

    /**
     * Stored as a long, unlike the int and String values of most other keys.
     */
    public void setLatency(long latency) {
        this.map.put(BeaconKey.LATENCY.getCode(), latency);
    }

    public void setQuartile(Integer q) {
        this.map.put(BeaconKey.QUARTILE.getCode(), q);
    }

    public void setMidrollBreak(int time) {
        this.map.put(BeaconKey.MIDROLL_BREAK.getCode(), time);
    }

    public void setMidrollSequence(int seq) {
        this.map.put(BeaconKey.MIDROLL_SEQUENCE.getCode(), seq);
    }

    public void setMidrollDuration(int seq) {
        this.map.put(BeaconKey.MIDROLL_DURATION.getCode(), seq);
    }

    public void setIbnc(String ibnc) {
        this.map.put(BeaconKey.ICEBREAKER_NETWORK_CONFIG.getCode(), ibnc);
    }

    public void setIbn(String ibn) {
        this.map.put(BeaconKey.ICEBREAKER_NETWORK_ID.getCode(), ibn);
    }

    /**
     * Maps true to 1 and false to 0, replacing the static default.
     */
    public void setGdprNoAd(boolean flag) {
        this.map.put(BeaconKey.GDPR_NO_AD.getCode(), flag ? 1 : 0);
    }


    /**
     * Writes the current static mute and size into snd and psz, then returns the live map rather
     * than a copy, so later setter calls show through it. A true muted flag gives um and false
     * gives m; width 640 and height 360 give 640x360.
     */
    public Map<String, Object> getMap() {
        this.map.put(BeaconKey.SND.getCode(), muted ? "um" : "m");
        this.map.put(BeaconKey.PSZ.getCode(), (int) width + "x" + (int) height);
        return this.map;
    }
}
