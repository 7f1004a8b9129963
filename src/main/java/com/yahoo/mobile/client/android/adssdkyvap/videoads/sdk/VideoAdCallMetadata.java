/*
 * Carries the parameters of a video ad call between Android components: where the ad shows (site,
 * region, space id, experience name and type, position), related ids, view metrics, an mvid
 * response string and the impression pixel host and query. Callers fill it through the
 * constructors and setters. It can be sent as a Parcelable, with writeToParcel and the Parcel
 * constructor using one shared field order. equals and hashCode read the same fields through the
 * getters, so any field added to one of them must be added to the other.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class VideoAdCallMetadata implements Parcelable {

    private String site;
    private String region;
    private String spaceId;
    private String experienceType;
    /**
     * Declared as a HashMap because writeToParcel sends it with writeSerializable. The setter
     * stores the caller's map itself, not a copy.
     */
    private HashMap<String, Integer> viewMetrics;
    private String mvidResponse;
    private String position;
    private String experienceName;
    private String lmsId;
    private String clipId;
    /**
     * This and impressionPixelHostUrl stay null until their setters are called. No constructor
     * assigns them.
     */
    private String queryParamForImpressionPixel;
    private String impressionPixelHostUrl;

    // region Constructors

    public VideoAdCallMetadata() {
        super();
    }

    /**
     * Sets only the five placement fields. Metrics, position, ids and the pixel fields stay null
     * until their setters run.
     */
    public VideoAdCallMetadata(String experienceName, String experienceType, String site, String region,
                               String spaceId) {
        this();
        this.experienceName = experienceName;
        this.experienceType = experienceType;
        this.site = site;
        this.region = region;
        this.spaceId = spaceId;
    }

    /**
     * A null argument gives an instance with every field null. Otherwise only the five fields of
     * the five-argument constructor are copied, so viewMetrics, position, ids and the pixel fields
     * start null in the copy.
     */
    public VideoAdCallMetadata(VideoAdCallMetadata metadata) {
        this();

        if (metadata == null) {
            return;
        }

        this.experienceName = metadata.experienceName;
        this.experienceType = metadata.experienceType;
        this.site = metadata.site;
        this.region = metadata.region;
        this.spaceId = metadata.spaceId;
    }

    // endregion

    // region public methods

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public String getPosition() {
        return position;
    }

    public String getMvidResponse() {
        return mvidResponse;
    }

    public void setMvidResponse(String mvidResponse) {
        this.mvidResponse = mvidResponse;
    }

    /**
     * Returns the stored map itself. Changes the caller makes to it show up in equals, hashCode
     * and the parcel.
     */
    public HashMap<String, Integer> getViewMetrics() {
        return viewMetrics;
    }

    public void setViewMetrics(HashMap<String, Integer> viewMetrics) {
        this.viewMetrics = viewMetrics;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLmsId() {
        return lmsId;
    }

    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public void setQueryParamForImpressionPixel(@NonNull String queryParamForImpressionPixel) {
        this.queryParamForImpressionPixel = queryParamForImpressionPixel;
    }

    public void setImpressionPixelHostUrl(@NonNull String impressionPixelHostUrl) {
        this.impressionPixelHostUrl = impressionPixelHostUrl;
    }

    @NonNull
    public String getQueryParamForImpressionPixel() {
        return queryParamForImpressionPixel;
    }

    @NonNull
    public String getImpressionPixelHostUrl() {
        return impressionPixelHostUrl;
    }

    // endregion


    // region Object overrides

    @Override
    public String toString() {
        // Prints only the view metrics. Two objects that differ in other fields can print the same
        // text.
        return "viewMetrics: " + this.viewMetrics;
    }

    @Override
    public boolean equals(Object o) {
        // Each field check below is null-safe. Two nulls count as equal, while one null against a
        // value ends the comparison with false.
        if (this == o) return true;
        if (!(o instanceof VideoAdCallMetadata)) return false;

        VideoAdCallMetadata that = (VideoAdCallMetadata) o;

        if (getViewMetrics() != null ? !getViewMetrics().equals(that.getViewMetrics()) : that.getViewMetrics() != null)
            return false;
        if (getMvidResponse() != null ? !getMvidResponse().equals(that.getMvidResponse()) : that.getMvidResponse() != null)
            return false;
        if (getPosition() != null ? !getPosition().equals(that.getPosition()) : that.getPosition() != null)
            return false;
        if (getExperienceName() != null ? !getExperienceName().equals(that.getExperienceName()) : that.getExperienceName() != null)
            return false;
        if (getExperienceType() != null ? !getExperienceType().equals(that.getExperienceType()) : that.getExperienceType() != null)
            return false;
        if (getSite() != null ? !getSite().equals(that.getSite()) : that.getSite() != null) return false;
        if (getRegion() != null ? !getRegion().equals(that.getRegion()) : that.getRegion() != null)
            return false;
        if (getSpaceId() != null ? !getSpaceId().equals(that.getSpaceId()) : that.getSpaceId() != null)
            return false;
        if (getLmsId() != null ? !getLmsId().equals(that.getLmsId()) : that.getLmsId() != null)
            return false;
        // The last two fields are checked in an if/else chain. True is reached only when every
        // earlier check has passed and both pixel fields also match.
        if (getQueryParamForImpressionPixel() != null ? !getQueryParamForImpressionPixel().equals(that.getQueryParamForImpressionPixel()) : that.getQueryParamForImpressionPixel() != null) {
            return false;
        } else if (getImpressionPixelHostUrl() != null ? !getImpressionPixelHostUrl().equals(that.getImpressionPixelHostUrl()) : that.getImpressionPixelHostUrl() != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields, in the same order, as equals, so equal objects get equal hashes. A
        // null field adds 0, and each step multiplies the running result by 31, wrapping on int
        // overflow. For example, with only site set to "a" (hash 97) the result is 97 × 31^5.
        int result = getViewMetrics() != null ? getViewMetrics().hashCode() : 0;
        result = 31 * result + (getMvidResponse() != null ? getMvidResponse().hashCode() : 0);
        result = 31 * result + (getPosition() != null ? getPosition().hashCode() : 0);
        result = 31 * result + (getExperienceName() != null ? getExperienceName().hashCode() : 0);
        result = 31 * result + (getExperienceType() != null ? getExperienceType().hashCode() : 0);
        result = 31 * result + (getSite() != null ? getSite().hashCode() : 0);
        result = 31 * result + (getRegion() != null ? getRegion().hashCode() : 0);
        result = 31 * result + (getSpaceId() != null ? getSpaceId().hashCode() : 0);
        result = 31 * result + (getLmsId() != null ? getLmsId().hashCode() : 0);
        result = 31 * result + (getQueryParamForImpressionPixel() != null ? getQueryParamForImpressionPixel().hashCode() : 0);
        result = 31 * result + (getImpressionPixelHostUrl() != null ? getImpressionPixelHostUrl().hashCode() : 0);
        return result;
    }

    // endregion

    // region Parcelable overrides

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields back in exactly this order. Reordering or inserting
        // a write without matching the read would shift every later value into the wrong field.
        dest.writeSerializable(viewMetrics);
        dest.writeString(mvidResponse);
        dest.writeString(position);
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeString(site);
        dest.writeString(region);
        dest.writeString(spaceId);
        dest.writeString(lmsId);
        dest.writeString(queryParamForImpressionPixel);
        dest.writeString(impressionPixelHostUrl);
    }

    protected VideoAdCallMetadata(Parcel in) {
        // The unchecked cast holds for parcels written by writeToParcel, which puts this map, or
        // null, first.
        this.viewMetrics = (HashMap<String, Integer>) in.readSerializable();
        this.mvidResponse = in.readString();
        this.position = in.readString();
        this.experienceName = in.readString();
        this.experienceType = in.readString();
        this.site = in.readString();
        this.region = in.readString();
        this.spaceId = in.readString();
        this.lmsId = in.readString();
        this.queryParamForImpressionPixel = in.readString();
        this.impressionPixelHostUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<VideoAdCallMetadata> CREATOR = new Creator<VideoAdCallMetadata>() {
        @Override
        public VideoAdCallMetadata createFromParcel(Parcel source) {
            return new VideoAdCallMetadata(source);
        }

        @Override
        public VideoAdCallMetadata[] newArray(int size) {
            // The returned array holds only nulls.
            return new VideoAdCallMetadata[size];
        }
    };

    // endregion
}
