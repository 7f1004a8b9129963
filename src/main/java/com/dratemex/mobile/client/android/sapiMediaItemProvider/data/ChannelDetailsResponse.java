package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * JSON shape of one channel, bound by the serialized names in the annotations; absent booleans and
 * ints keep their Java defaults.
 */
public class ChannelDetailsResponse {
    @b("id")
    public String mId;
    @b("name")
    public String mName;
    @b("alias_name")
    public String mAlias;
    @b("description")
    public String mDescription;
    @b("is_featured")
    public boolean mIsFeatured;
    @b("is_visible")
    public boolean mIsVisible;
    @b("region")
    public String mRegion;
    @b("lang")
    public String mLanguage;
    @b("is_category")
    public boolean mIsCategory;
    @b("is_logical")
    public boolean mIsLogical;
    @b("source_type")
    public String mSourceType;
    /**
     * Related videos for this channel; RecommendedMediaItemResponse reads them from the first
     * result only.
     */
    @b("videos")
    public VideoDetailsResponse[] mVideos;
    @b("brand_logo_new")
    public String mBrandLogoNew;
    @b("brand_logo")
    public String mBrandLogo;
    @b("dock_logo")
    public String mDockLogo;
    @b("homerun_logo")
    public String mHomeRunLogo;
    @b("space_id")
    public String mSpaceId;
    /**
     * Used by getInstrumentString on the first result.
     */
    @b("instrument")
    public String mInstrument;
    @b("series_info")
    public SeriesInfoResponse mSeriesInfo;
    @b("list_query_rules")
    public String mListQueryRules;
    @b("tags")
    public String mTags;
    @b("last_modified")
    public String mLastModified;
    @b("canonical_url")
    public String mCanonicalUrl;
    @b("follow_count")
    public int mFollowCount;
    @b("brand_name")
    public String mBrandName;
    @b("brand_banner")
    public String mBrandBanner;
    @b("supportedPaymentPlans")
    public String mSupportedPaymentPlans;
    @b("default_parent_channel")
    public String mDefaultParentChannel;
    @b("sort_options")
    public String[] mSortOptions;
    @b("displayShowName")
    public boolean mShowAsName;
    @b("cast_crew")
    public String mCastList;
    @b("ads_types")
    public String mAdsTypes;
    @b("nav_badge_new")
    public boolean mIsNavBadgeNew;
}
