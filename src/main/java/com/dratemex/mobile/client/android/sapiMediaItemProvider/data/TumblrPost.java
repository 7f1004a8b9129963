/*
 * Gson-mapped details of a blog post tied to a video: blog name, URL and uuid, post id and URL,
 * reblog key and guid.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class TumblrPost {
    @SerializedName("blog_url")
    public String mBlogUrl;

    @SerializedName("blog_name")
    public String mBlogName;

    /**
     * Boxed, so a missing post_id stays null rather than 0.
     */
    @SerializedName("post_id")
    public Long mPostId;

    @SerializedName("reblog_key")
    public String mReBlogKey;

    @SerializedName("blog_uuid")
    public String mBlogUuid;

    @SerializedName("post_url")
    public String mPostUrl;

    @SerializedName("guid")
    public String mGuid;
}
