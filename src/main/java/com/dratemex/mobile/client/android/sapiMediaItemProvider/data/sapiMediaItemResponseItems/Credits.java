/*
 * Gson-mapped credits block with director, main and featured artists, and label, each arriving as
 * one string rather than a list.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Credits {

    @SerializedName("director")
    public String director;

    @SerializedName("main_artists")
    public String mainArtists;

    @SerializedName("featured_artists")
    public String featuredArtists;

    @SerializedName("label")
    public String label;

}
