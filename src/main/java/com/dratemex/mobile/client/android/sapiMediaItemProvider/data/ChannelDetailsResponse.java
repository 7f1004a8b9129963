/*
 * Holds one channel record parsed by Gson from JSON, with each public field bound to the key named
 * in its SerializedName annotation. A key missing from the JSON leaves its field at the Java
 * default: null for strings, arrays and objects, false for booleans and 0 for follow_count.
 * RecommendedMediaItemResponse reads only the first record of a result. From that record it takes
 * instrument for getInstrumentString and walks videos to build related media items.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsResponse {
    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("alias_name")
    public String mAlias;
    @SerializedName("description")
    public String mDescription;
    @SerializedName("is_featured")
    public boolean mIsFeatured;
    @SerializedName("is_visible")
    public boolean mIsVisible;
    @SerializedName("region")
    public String mRegion;
    @SerializedName("lang")
    public String mLanguage;
    @SerializedName("is_category")
    public boolean mIsCategory;
    @SerializedName("is_logical")
    public boolean mIsLogical;
    @SerializedName("source_type")
    public String mSourceType;
    /**
     * Each entry becomes one SapiMediaItem, and a null or empty array yields no items.
     */
    @SerializedName("videos")
    public VideoDetailsResponse[] mVideos;
    @SerializedName("brand_logo_new")
    public String mBrandLogoNew;
    @SerializedName("brand_logo")
    public String mBrandLogo;
    @SerializedName("dock_logo")
    public String mDockLogo;
    @SerializedName("homerun_logo")
    public String mHomeRunLogo;
    @SerializedName("space_id")
    public String mSpaceId;
    @SerializedName("instrument")
    public String mInstrument;
    @SerializedName("series_info")
    public SeriesInfoResponse mSeriesInfo;
    @SerializedName("list_query_rules")
    public String mListQueryRules;
    @SerializedName("tags")
    public String mTags;
    @SerializedName("last_modified")
    public String mLastModified;
    @SerializedName("canonical_url")
    public String mCanonicalUrl;
    @SerializedName("follow_count")
    public int mFollowCount;
    @SerializedName("brand_name")
    public String mBrandName;
    @SerializedName("brand_banner")
    public String mBrandBanner;
    @SerializedName("supportedPaymentPlans")
    public String mSupportedPaymentPlans;
    @SerializedName("default_parent_channel")
    public String mDefaultParentChannel;
    @SerializedName("sort_options")
    public String[] mSortOptions;
    /**
     * The JSON key is displayShowName while the field is mShowAsName. When renaming, change only
     * the Java field and not the annotation, or Gson stops filling it.
     */
    @SerializedName("displayShowName")
    public boolean mShowAsName;
    @SerializedName("cast_crew")
    public String mCastList;
    @SerializedName("ads_types")
    public String mAdsTypes;
    @SerializedName("nav_badge_new")
    public boolean mIsNavBadgeNew;
}
