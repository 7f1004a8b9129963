package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Class corresponding to JSON response expected after sending a request for video details. The
 * response is parsed with GSON, so properties are marked explicitly using {@link SerializedName}
 * to let GSON know which field corresponds to which property. We need to explicitly mark the
 * fields as some of the fields in video details follow a different case convention and we prefer
 * to use consistent camel casing in java.
 */
public class VideoDetailsResponse {

    /**
     * Gson fills these fields by reflection, so each name in the annotation must match the JSON
     * key exactly, casing included; a renamed key leaves its field at the default instead of
     * failing.
     */
    @SerializedName("id")
    public String mId;

    @SerializedName("provider_id")
    public String mProviderId;

    @SerializedName("provider_object_ref")
    public String mProviderObjectRef;

    @SerializedName("provider_name")
    public String mProviderName;

    @SerializedName("show_name")
    public String mShowName;

    @SerializedName("alias_name")
    public String mAliasName;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("copyright")
    public String mCopyright;

    @SerializedName("description")
    public String mDescription;

    /**
     * Boxed so an absent duration stays null and can be told apart from a real zero; unboxing it
     * unchecked throws.
     */
    @SerializedName("duration")
    public Long mDuration;

    @SerializedName("view_count")
    public Long mViewCount;

    @SerializedName("provider_publish_time")
    public String mProviderPublishTime;

    @SerializedName("publish_time")
    public String mPublishTime;

    @SerializedName("create_date")
    public String mCreationDate;

    @SerializedName("tags")
    public String[] mTags;

    /**
     * A primitive, so a missing or null "isEmbeddable" leaves false, unlike the boxed Long fields,
     * which stay null.
     */
    @SerializedName("isEmbeddable")
    public boolean mIsEmbeddable;

    @SerializedName("hrefLang")
    public String[] mRefLanguage;

    @SerializedName("thumbnails")
    public ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName("streaming_url")
    public String mStreamingUrl;

    @SerializedName("yahoo_media_streams")
    public String mYahooMediaStreams;

    @SerializedName("yahoo_media_preview_streams")
    public String mYahooMediaPreviewStreams;

    @SerializedName("yahoo_media_closed_captions")
    public String mYahooMediaClosedCaptions;

    @SerializedName("credits")
    public CreditsDetailsResponse[] mCredits;

    @SerializedName("ads")
    public AdDetailsResponse mAds;

    @SerializedName("preview_video_uuid")
    public String mPreviewVideoUuid;

    @SerializedName("provider")
    public ProviderDetailsResponse mProvider;

    @SerializedName("series_info")
    public SeriesInfoResponse mSeriesInfo;

    @SerializedName("channels")
    public String mChannels;

    @SerializedName("playcontext")
    public PlayContextDetailsResponse mPlayContext;

    @SerializedName("beacon_urls")
    public String[] mBeaconUrls;

    @SerializedName("beacons")
    public String mBeacons;

    @SerializedName("yahoo_media_video_beacon")
    public String mYahooMediaVideoBeacon;

    @SerializedName("yahoo_media_yvap_info")
    public String mYahooMediaYvapInfo;

    @SerializedName("yahoo_media_visual_seek")
    public String mYahooMediaVisualSeek;

    @SerializedName("supportedPaymentPlans")
    public String mSupportedPaymentPlans;

    @SerializedName("lms_license")
    public String mLmsLicense;

    /**
     * Keys map to Double, so each value in "finance_ticker" has to be a JSON number for Gson to
     * parse it.
     */
    @SerializedName("finance_ticker")
    public Map<String, Double> mFinanceTicker;

    @SerializedName("share_link")
    public String mShareLink;

    @SerializedName("canonical_url")
    public String mCanonicalUrl;

    @SerializedName("tumblrpost")
    public TumblrPost mTumblrPost;

    /**
     * Typed as JsonObject rather than a data class, so this value is kept in whatever form JsonObject holds and
     * is not mapped to named fields here.
     */
    @SerializedName("instrument")
    public JsonObject mInstrument;

    /**
     * Same as mInstrument: left as JsonObject, so callers read its contents themselves.
     */
    @SerializedName("vrm")
    public JsonObject mVrm;

    @SerializedName("nflplayers")
    public NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName("nflteams")
    public NflTeamsDetailsResponse[] mNflTeams;

    @SerializedName("yahoo_media_video_credits")
    public String mYahooMediaVideoCredits;

    @SerializedName("yahoo_media_video_apps_annotations")
    public String mYahooMediaVideoAppsAnnotations;

    @SerializedName("fairplay_content_key")
    public String mFairplayContentKey;
    
    /**
     * Unlike the other fields, this one has no "m" prefix; the annotation alone ties it to the
     * JSON key.
     */
    @SerializedName("allowed_connection_types")
    public List<String> allowedConnectionTypes;
}
