/*
 * Retrofit service for a video's view count by id and for its concurrent viewers, with Gson models
 * that each reduce the reply to the first result's count, or -1.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * Service for getting view count.
 */
public interface YViewCountService {
    /**
     * The leading slash makes Retrofit resolve these paths from the host root of the base URL, not
     * below the base URL's own path.
     */
    @GET("/v1/video/videos/{uuid}")
    Call<ViewCount> getViewCount(@Path("uuid") String uuid,
                              @Query("dev_type") String devType,
                              @Query("region") String region,
                              @Query("lang") String lang);

    @GET("/v1/video/viewercounts")
    Call<ViewerCounts> getConcurrentViewers(@Query("id") String coUuid);

    class ViewCount {
        @SerializedName("videos")
        public VideoResults videoResults;

        /**
         * Reads videos.result[0].view_count and returns -1 when any level is missing or the list
         * is empty, so -1 means no count rather than zero views.
         */
        public long getViewCount() {
            if (videoResults != null && videoResults.videos != null && !videoResults.videos.isEmpty()) {
                return videoResults.videos.get(0).viewCount;
            }
            return -1;
        }

        public static class VideoResults {
            @SerializedName("result")
            public List<Video> videos;

            public static class Video {
                @SerializedName("view_count")
                public long viewCount;
            }
        }

    }
    class ViewerCounts {
        @SerializedName("counts")
        public CountResult countResult;

        /**
         * Same pattern for counts.result[0].viewerCount, again returning -1 when a level is absent
         * or the list is empty.
         */
        public long getViewerCount() {
            if (countResult != null && countResult.results != null && !countResult.results.isEmpty()) {
                return countResult.results.get(0).viewerCount;
            }
            return -1;
        }

        public static class CountResult {
            @SerializedName("result")
            public List<Result> results;

            public static class Result {

                @SerializedName("viewerCount")
                public long viewerCount;
            }
        }

    }
}
