/*
 * Gson-mapped series information: type, season and episode numbers, series alias, playlist id and
 * series id; missing number fields read as 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class SeriesInfoResponse {
    @SerializedName("type")
    public String mType;

    @SerializedName("season_number")
    public int mSeasonNumber;

    @SerializedName("episode_number")
    public int mEpisodeNumber;

    @SerializedName("series_alias")
    public String mSeriesAlias;

    /**
     * The same alias under a camel-case key; the JSON may carry either key, filling one field or
     * both.
     */
    @SerializedName("seriesAlias")
    public String mSeriesAlias2;

    @SerializedName("playlist_id")
    public String mPlayListId;

    @SerializedName("seriesId")
    public String seriesId;
}
