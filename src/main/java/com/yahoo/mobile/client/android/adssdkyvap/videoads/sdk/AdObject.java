/*
 * Holds one parsed ad response: its result type, redirect chain, impression, error, tracking,
 * action, click and media URLs, and Gemini beacons. Most setters for ids, network, redirect count,
 * sequence and midroll values update both the field and a LoggingObject that carries the same
 * values for reporting, and several setters write only to that logging object. Each notify method
 * sets whatever event or error state it needs and then passes this object to
 * VideoAdsSDK.fireBeacon. Playback progress is turned into a fraction of the duration and mapped
 * to quartile bands, and a band's tracking event fires when progress moves into a new band.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdObject {

    private static final String TAG = "AdObject";

    private String type;
    private int code;
    /**
     * Starts at 0 so updateRedirectCount can unbox it; a null set through setRedirectCount would
     * make that call throw.
     */
    private Integer redirectCount = 0;
    private String creativeId = "";
    private String network;
    /**
     * Holds at most two entries: the first URL under dmn_1 and the most recent later one under
     * dmn_n.
     */
    private HashMap<String, String> dmnredirectUrls = new HashMap<>();
    private LoggingObject logging = new LoggingObject();
    /**
     * This and the other URL collections are created on the first add, so their getters return
     * null until then.
     */
    private HashMap<String, LinkedList<String>> tracking;
    private HashMap<String, LinkedList<String>> action;
    private Integer adSequence;
    private LinkedList<String> impression;
    private LinkedList<String> error;
    private String redirectUrl;
    private String clickThroughUrl;
    private LinkedList<String> clickTracking;
    private String breakStart;
    private Integer sequence;
    private String breakEnd;
    private String adId;
    private String creativeAdId;
    private String adSystem;
    /**
     * Lets the first setRedirectUrl call record the first hop, and every later call overwrite the
     * last hop.
     */
    private boolean firstRedirect = true;
    private String vastCreativeId;
    private int mrDur;
    private int mrSeq;
    private int mrBreak;
    /**
     * In seconds as parsed by setDuration, and 0 until it is set; notifyAdProgress multiplies it
     * by 1000.
     */
    private Long duration = 0l;
    private Map<String,String> paramMap = new HashMap<>();
    private boolean liveClickDisabled;
    private boolean vodClickDisabled;
    private boolean isGeminiAd = false;
    private List<String> geminiImpression;
    private Map<String,List<String>> geminiViewability;
    private List<MediaFile> mediaFiles;
    private boolean adChoice = false;
    private String adChoiceUrl;
    private String adChoiceIcon;
    @NonNull
    private VideoAdCallMetadata metadata;
    private String eventType;
    private String errorEventType;

    // Video Progress Handling

    private static final float percentages[] = {0.00f, 0.25f, 0.50f, 0.75f};

    private static final Constants.Tracking QUARTILE_EVENTS[] =
            {Constants.Tracking.start, Constants.Tracking.firstQuartile,
                    Constants.Tracking.midpoint, Constants.Tracking.thirdQuartile};

    /**
     * -1 means no band has been entered yet, so the first update at 0% counts as a change and
     * fires start.
     */
    private int percentageIndex = -1;


    private AdObject() {
    }

    /**
     * Sets the metadata first so that setCode's logging writes go to a logging object that already
     * has it.
     */
    public AdObject(@NonNull VideoAdCallMetadata metadata, int code) {

        this(metadata);
        this.setCode(code);
    }

    public AdObject(@NonNull VideoAdCallMetadata metadata) {

        this();

        // A null argument returns early, leaving metadata null despite the annotation and the
        // logging object without metadata.
        if (metadata == null) {
            return;
        }
        this.logging.setMetadata(metadata);
        this.metadata = metadata;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    /**
     * The map is recreated if null; putting an existing key replaces its value.
     */
    public void addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    public LinkedList<String> getImpression() {
        return impression;
    }

    public void addImpression(String impression) {
        if (this.impression == null) {
            this.impression = new LinkedList<>();
        }
        this.impression.add(impression);
    }

    public LinkedList<String> getError() {
        return error;
    }

    public void addError(String error) {
        if (this.error == null) {
            this.error = new LinkedList<>();
        }
        this.error.add(error);
    }

    public HashMap<String, LinkedList<String>> getTracking() {
        return tracking;
    }

    /**
     * Appends to the URL list for the event, keeping duplicates and insertion order; the first URL
     * for an event creates its list.
     */
    public void addTracking(String event, String url) {
        if (tracking == null) {
            tracking = new HashMap<>();
        }
        if (tracking.containsKey(event)) {
            tracking.get(event).add(url);
        } else {
            LinkedList<String> urls = new LinkedList<>();
            urls.add(url);
            tracking.put(event, urls);
        }
    }

    public HashMap<String, LinkedList<String>> getAction() {
        return action;
    }

    public void addAction(String event, String url) {
        if (action == null) {
            action = new HashMap<>();
        }
        if (action.containsKey(event)) {
            action.get(event).add(url);
        } else {
            LinkedList<String> urls = new LinkedList<>();
            urls.add(url);
            action.put(event, urls);
        }
    }

    public Map<String, List<String>> getGeminiViewability() {
        return geminiViewability;
    }

    public void addGeminiViewability(String event, String url) {
        if (geminiViewability == null) {
            geminiViewability = new HashMap<>();
        }
        if (geminiViewability.containsKey(event)) {
            geminiViewability.get(event).add(url);
        } else {
            List<String> urls = new LinkedList<>();
            urls.add(url);
            geminiViewability.put(event, urls);
        }
    }

    public List<String> getGeminiImpression() {
        return geminiImpression;
    }

    public void addGeminiImpression(String impression) {
        if (this.geminiImpression == null) {
            this.geminiImpression = new LinkedList<>();
        }
        this.geminiImpression.add(impression);
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void addMediaFile(MediaFile mediaFile) {
        if (mediaFiles == null) {
            this.mediaFiles = new LinkedList<>();
        }
        this.mediaFiles.add(mediaFile);
    }

    /**
     * Every [TIMESTAMP] macro is replaced with the current epoch milliseconds on each call, so two
     * calls can return different URLs; a null or empty URL gives null.
     */
    public String getRedirectUrl() {
        if (!TextUtils.isEmpty(redirectUrl)) {
            return redirectUrl.replaceAll("\\[TIMESTAMP\\]",
                    Long.toString(System.currentTimeMillis()));
        }
        return null;
    }

    /**
     * The URL's domain from AdUtil.domainParser is logged as the first hop on the first call and
     * as the last hop on each later call.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        if (logging != null) {
            String hop = AdUtil.domainParser(redirectUrl);
            if (this.firstRedirect) {
                this.logging.setFirstHop(hop);
                firstRedirect = false;
            } else {
                this.logging.setLastHop(hop);
            }
        }
    }

    public void clearRedirectUrl() {
        this.redirectUrl = null;
    }

    /**
     * Stores the URL and logs its domain as the first call without changing the first or last hop
     * state.
     */
    public void setFirstCall(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        String hop = AdUtil.domainParser(redirectUrl);
        this.logging.setFirstCall(hop);
    }

    /**
     * Only logs the domain as the first call; the stored redirect URL is left as is.
     */
    public void setCall(String redirectUrl) {
        String hop = AdUtil.domainParser(redirectUrl);
        this.logging.setFirstCall(hop);
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public LinkedList<String> getClickTracking() {
        return clickTracking;
    }

    public void addClickTracking(String clickTracking) {
        if (this.clickTracking == null) {
            this.clickTracking = new LinkedList<>();
        }
        this.clickTracking.add(clickTracking);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
        this.logging.setAdId(adId);
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * "30" gives 30; "00:01:30.500" gives 0*3600 + 1*60 + 30 = 90, with the fraction dropped. A
     * value with a colon but not three parts, such as "1:30", leaves the duration unchanged, and
     * any parse failure is caught and also leaves it unchanged.
     */
    public void setDuration(String duration) {
        try {
            if (TextUtils.isEmpty(duration))
                return;

            if (!duration.contains(":")) {
                this.duration = Long.valueOf(duration);
                return;
            }

            String dur[] = duration.split(":");
            if (dur.length == 3) {
                String andMillsec[] = dur[2].split("[.]");
                this.duration = Long.parseLong(dur[0]) * 60 * 60 + Long.parseLong(dur[1]) * 60
                        + Long.parseLong(andMillsec[0]);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public HashMap<String, String> getDmnredirectUrls() {
        return dmnredirectUrls;
    }

    public void setRedirectCount(Integer redirectCount) {
        this.redirectCount = redirectCount;
        this.logging.setRedirectCount(redirectCount);
    }

    public void updateRedirectCount() {
        this.redirectCount = redirectCount.intValue() + 1;
        this.logging.setRedirectCount(redirectCount);
    }

    public void setBookingId(String id) {
        this.logging.setBookingId(id);
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        this.logging.setCreativeId(creativeId);
    }

    public String getBreakStart() {
        return this.breakStart;
    }

    public void setBreakStart(String breakStart) {
        this.breakStart = breakStart;
    }

    public void setBreakEnd(String breakEnd) {
        this.breakEnd = breakEnd;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
        this.logging.setNetwork(network);
    }

    /**
     * The first URL goes under dmn_1; each later one overwrites dmn_n, so intermediate hops are
     * not kept.
     */
    public void addDmnredirectUrls(String redirectUrl) {
        if (!this.dmnredirectUrls.containsKey("dmn_1")) {
            this.dmnredirectUrls.put("dmn_1", redirectUrl);
        } else {
            this.dmnredirectUrls.put("dmn_n", redirectUrl);
        }
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
        this.logging.setAdSeq(sequence);
    }

    public Integer getSequence() {
        return this.sequence;
    }

    @Override
    public String toString() {
        // Shows only the midpoint tracking URLs, and returns null when no tracking has been added.
        if (tracking != null) {
            return "tracking" + tracking.get("midpoint") + System.getProperty("line.separator");
        }

        return null;
    }

    public void setPlacementId(String placementId) {
        this.logging.setPlacementId(placementId);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Maps 1 to noad, 2 to ad, 125 to third_party_no_ad, 0 to default_error and anything else to
     * error. Taken is logged as true before the switch and reset to false only for code 0. The
     * method is final, so the constructor's call cannot reach a subclass override.
     */
    public final void setCode(int code) {
        this.logging.setRCode(code);
        this.logging.setIsTaken(true);
        this.code = code;
        switch (this.code) {
            case 1:
                this.type = "noad";
                return;
            case 2:
                this.type = "ad";
                return;
            case 125:
                this.type = "third_party_no_ad";
                return;
            default:
                if (code == 0) {
                    this.logging.setIsTaken(false);
                    this.type = "default_error";
                } else {
                    this.type = "error";
                }
        }
    }

    public String getType() {
        return this.type;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
        this.logging.setAdSystem(adSystem);
    }

    public void setLabel(String label) {
        this.logging.setLabel(label);
    }

    public void setBreakMediation(String breakMediation) {
        this.logging.setBreakMediation(breakMediation);
    }

    public void setSourceMediation(String sourceMediation) {
        this.logging.setSourceMediation(sourceMediation);
    }

    public void setPosition(String position) {
        this.logging.setPosition(position);
    }

    public LoggingObject getLogging() {
        return this.logging;
    }

    public String getVastCreativeId() {
        return vastCreativeId;
    }

    public void setVastCreativeId(String vastCreativeId) {
        this.vastCreativeId = vastCreativeId;
        this.logging.setVastCreativeId(vastCreativeId);
    }

    public void setPbbId(String pbbId) {
        this.logging.setPbbId(pbbId);
    }

    public void setLatency(long latency) {
        this.logging.setLatency(latency);
    }

    public void incrementCountMp4() {
        this.logging.incrementCountMp4();
    }

    public void incrementCountWebm() {
        this.logging.incrementCountWebm();
    }

    public void incrementCountFlv() {
        this.logging.incrementCountFlv();
    }

    public void incrementCountSwf() {
        this.logging.incrementCountSwf();
    }

    public void incrementCountJs() {
        this.logging.incrementCountJs();
    }

    public int getMidrollBreak() {
        return mrBreak;
    }

    public void setMidrollBreak(int mrBreak) {
        this.mrBreak = mrBreak;
        this.logging.setMidrollBreak(mrBreak);
    }

    public int getMidrollSeq() {
        return mrSeq;
    }

    public void setMidrollSeq(int mrSeq) {
        this.mrSeq = mrSeq;
        this.logging.setMidrollSequence(mrSeq);
    }

    public void setMidrollDuration(int mrDur) {
        this.mrDur = mrDur;
        this.logging.setMidrollDuration(mrDur);
    }

    /**
     * Counts as an ad either when the type is "ad" (code 2) or when a non-empty redirect URL is
     * stored, whatever the code.
     */
    public boolean isAd() {
        return this.isInline() || this.isRedirect();
    }

    public boolean isInline() {
        return "ad".equalsIgnoreCase(this.type);
    }

    public boolean isRedirect() {
        return !TextUtils.isEmpty(redirectUrl);
    }

    public void setIbnc(String ibnc) {
        this.logging.setIbnc(ibnc);
    }

    public void setIbn(String ibn) {
        this.logging.setIbn(ibn);
    }

    public void setGdprNoAd(boolean gdprNoAd) {
        this.logging.setGdprNoAd(gdprNoAd);
    }

    public boolean isLiveClickDisabled() {
        return liveClickDisabled;
    }

    public void setLiveClickDisabled(boolean liveClickDisabled) {
        this.liveClickDisabled = liveClickDisabled;
    }

    public boolean isVodClickDisabled() {
        return vodClickDisabled;
    }

    public void setVodClickDisabled(boolean vodClickDisabled) {
        this.vodClickDisabled = vodClickDisabled;
    }

    /**
     * Uses the live flag for live playback and the VOD flag otherwise.
     */
    public boolean isClickDisabled(boolean live) {
        return (live && isLiveClickDisabled() || !live && isVodClickDisabled());
    }

    public Integer getAdSequence() {
        return adSequence;
    }

    public void setAdSequence(Integer adSequence) {
        this.adSequence = adSequence;
    }

    public boolean isGeminiAd() {
        return isGeminiAd;
    }

    public void setGeminiAd(boolean geminiAd) {
        isGeminiAd = geminiAd;
    }

    public boolean isAdChoice() {
        return adChoice;
    }

    public void setAdChoice(boolean adChoice) {
        this.adChoice = adChoice;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public void setAdChoiceIcon(String adChoiceIcon) {
        this.adChoiceIcon = adChoiceIcon;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public String getAdChoiceIcon() {
        return adChoiceIcon;
    }

    @NonNull
    public VideoAdCallMetadata getMetadata() {
        return this.metadata;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the impression-style event type before firing, so the object passed to fireBeacon
     * carries it.
     */
    public void notifyAdStarted() {
        setEventTypeForAd();
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * Records the playback error code in logging and the error event type on this object, then
     * sets the impression-style event type before firing.
     */
    public void notifyAdPlayBackError() {
        logging.setErrorCode(Constants.ErrorTypes.PlayBackError.getCode());
        setErrorEventType(Constants.ErrorTypes.PlayBackError.toString());
        setEventTypeForAd();
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * Gemini ads use the Gemini beacon code and all other ads use the VAST impression code.
     */
    public void setEventTypeForAd() {
        if (isGeminiAd)
            setEventType(Constants.GeminiAdJSONNodes.BEACON.getCode());
        else
            setEventType(Constants.VastXMLElements.IMPRESSION.getCode());
    }

    private void setErrorEventType(String errorEventType) {
        this.errorEventType = errorEventType;
    }

    /**
     * Fires without changing the event type, so whatever event type was last set stays on the
     * object.
     */
    public void notifyAdError() {
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * For a 20-second duration, progress 5000 gives 5000 / 20000 = 0.25, the firstQuartile band.
     * With duration 0, progress 0 gives NaN and no beacon, and any positive progress gives
     * Infinity, which lands in the last band.
     */
    public void notifyAdProgress(long progress) {

        long totalMills = (duration * 1000);

        float currentPercent = (float)progress / (float)totalMills;
        setCurrentPercent(currentPercent);
    }

    /**
     * Scans from the highest bound down and returns the first one p reaches, so 0.6 gives index 2
     * (midpoint); a negative p gives -1.
     */
    private int getPercentageIndexForPercent(final float p) {

        for (int i= percentages.length-1; i >=0; i--) {
            if (p >= percentages[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the threshold only when the quartile index changes, so each quartile fires once
     * while progress moves forward. percentageIndex starts at -1, so the first 0% update fires the
     * start event.
     */
    private float getPassedTimeLinePercentage(final float p) {

        // A NaN fraction fires nothing and leaves percentageIndex unchanged.
        if (Float.isNaN(p)) {
            return -1f;
        }

        final int pIndex = getPercentageIndexForPercent(p);
        float percentage = -1f;
        if (pIndex >= 0f && percentageIndex != pIndex) {
            percentage = percentages[pIndex];
        }
        // The index is stored even when nothing fires, so progress that moves back into an earlier
        // band and forward again fires that band's event again.
        percentageIndex = pIndex;
        return percentage;
    }

    public void setCurrentPercent(float p) {
        // When this passes, percentageIndex has just been set to the new band, so the matching
        // event is fired.
        if (getPassedTimeLinePercentage(p)>=0) {
            onPassedTimeLinePercent(percentageIndex);
        }
    }

    public void onPassedTimeLinePercent(int index) {
        // Indexes 0 to 3 map to start, firstQuartile, midpoint and thirdQuartile; complete comes
        // only from notifyAdComplete.
        onPassedQuartileTimeLinePercent(QUARTILE_EVENTS[index]);
    }

    public void onPassedQuartileTimeLinePercent(Constants.Tracking event) {
        setEventType(event.name());
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * Sets the resume action name as the event type, then fires.
     */
    public void notifyAdResumed() {
        setEventType(Constants.VastXMLElements.Action.resume.name());
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    public void notifyAdPause() {
        setEventType(Constants.VastXMLElements.Action.pause.name());
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * Sets the complete tracking name as the event type, then fires.
     */
    public void notifyAdComplete() {
        setEventType(Constants.Tracking.complete.toString());
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    /**
     * This and the following notify methods fire without setting an event type, so the one last
     * set on the object is what it carries.
     */
    public void notifyNoAd() {
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    public void notifyThirdPartyNoAd() {
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    public void notifyDefaultError() {
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    public void notifyAdUrlClicked() {
        VideoAdsSDK.fireBeacon(AdObject.this);
    }

    public String getErrorEventType() {
        return errorEventType;
    }
}
