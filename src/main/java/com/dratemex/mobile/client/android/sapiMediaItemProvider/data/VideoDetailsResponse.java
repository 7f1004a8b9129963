/*
 * Gson target for one video's details record: title, description, provider and publishing data,
 * thumbnails, credits, series and blog post objects, the streaming URL and many fields kept as raw
 * strings or JsonObject. Nested objects are mapped by their own response classes. Absent keys
 * leave object and array fields null and primitive fields at their zero value. Readers take the
 * public fields directly.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * A simple class that responsible to hold corresponding data
 */
public class VideoDetailsResponse {

    @SerializedName("ads")
    public AdDetailsResponse mAds;

    @SerializedName("alias_name")
    public String mAliasName;

    /**
     * Arrays here stay null, not empty, when their key is missing from the JSON.
     */
    @SerializedName("beacon_urls")
    public String[] mBeaconUrls;

    @SerializedName("canonical_url")
    public String mCanonicalUrl;

    @SerializedName("channels")
    public String mChannels;

    @SerializedName("copyright")
    public String mCopyright;

    @SerializedName("create_date")
    public String mCreationDate;

    @SerializedName("credits")
    public CreditsDetailsResponse[] mCredits;

    @SerializedName("description")
    public String mDescription;

    /**
     * Boxed Long, so a missing duration reads as null and must be checked before unboxing to avoid
     * a NullPointerException.
     */
    @SerializedName("duration")
    public Long mDuration;

    @SerializedName("id")
    public String mId;

    @SerializedName("nflplayers")
    public NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName("nflteams")
    public NflTeamsDetailsResponse[] mNflTeams;

    @SerializedName("playcontext")
    public PlayContextDetailsResponse mPlayContext;

    @SerializedName("preview_video_uuid")
    public String mPreviewVideoUuid;

    @SerializedName("provider")
    public ProviderDetailsResponse mProvider;

    @SerializedName("provider_id")
    public String mProviderId;

    @SerializedName("provider_name")
    public String mProviderName;

    @SerializedName("provider_object_ref")
    public String mProviderObjectRef;

    @SerializedName("provider_publish_time")
    public String mProviderPublishTime;

    @SerializedName("publish_time")
    public String mPublishTime;

    @SerializedName("hrefLang")
    public String[] mRefLanguage;

    @SerializedName("series_info")
    public SeriesInfoResponse mSeriesInfo;

    @SerializedName("share_link")
    public String mShareLink;

    @SerializedName("show_name")
    public String mShowName;

    @SerializedName("streaming_url")
    public String mStreamingUrl;

    @SerializedName("tags")
    public String[] mTags;

    @SerializedName("thumbnails")
    public ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("tumblrpost")
    public TumblrPost mTumblrPost;

    /**
     * As with duration, this is null when view_count is absent.
     */
    @SerializedName("view_count")
    public Long mViewCount;

    /**
     * These media fields are held as plain strings; if the JSON puts an object or array under one
     * of these keys, Gson fails with a JsonSyntaxException.
     */
    @SerializedName("yahoo_media_closed_captions")
    public String mYahooMediaClosedCaptions;

    @SerializedName("yahoo_media_live_video")
    public String mYahooMediaLiveVideo;

    @SerializedName("yahoo_media_preview_streams")
    public String mYahooMediaPreviewStreams;

    @SerializedName("yahoo_media_streams")
    public String mYahooMediaStreams;

    @SerializedName("yahoo_media_video_apps_annotations")
    public String mYahooMediaVideoAppsAnnotations;

    @SerializedName("yahoo_media_video_beacon")
    public String mYahooMediaVideoBeacon;

    @SerializedName("yahoo_media_video_credits")
    public String mYahooMediaVideoCredits;

    @SerializedName("yahoo_media_visual_seek")
    public String mYahooMediaVisualSeek;

    @SerializedName("yahoo_media_yvap_info")
    public String mYahooMediaYvapInfo;

    @SerializedName("lms_license")
    public String mLmsLicense;

    /**
     * JsonObject fields keep the subtree unparsed, so an object of any shape is accepted.
     */
    @SerializedName("instrument")
    public JsonObject mInstrument;

    @SerializedName("vrm")
    public JsonObject mVrm;

    @SerializedName("beacons")
    public String mBeacons;

    @SerializedName("supportedPaymentPlans")
    public String mSupportedPaymentPlans;

    /**
     * Null, not an empty list, when the key is missing.
     */
    @SerializedName("allowed_connection_types")
    public List<String> allowedConnectionTypes;

    /**
     * Each value is read as a Double; the map is null when the key is absent.
     */
    @SerializedName("finance_ticker")
    public Map<String, Double> mFinanceTicker;

    @SerializedName("fairplay_content_key")
    public String mFairplayContentKey;

    /**
     * Primitive, so a missing isEmbeddable reads as false.
     */
    @SerializedName("isEmbeddable")
    public boolean mIsEmbeddable;
}
