package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import com.google.gson.JsonObject;
import app.cymerio.BitmapCallback;

import java.util.List;
import java.util.Map;

/**
 * Holds the state of a video: its info, playlist, content and ad session states
 * and the current bitmap of its view.
 */
public abstract class YVideoState {
    public static final String EXTRA_BITMAP = "YVideoState.bitmap";
    public static final String EXTRA_ISAD = "YVideoState.isad";
    public static final String EXTRA_INPUT_OPTIONS = "YVideostate.input_options";
    public static final String EXTRA_VIDEO_INFO = "YVideostate.video_info";
    public static final String EXTRA_VIDEO_PLAYLIST = "YVideostate.playlist_info";
    public static final String EXTRA_VIDEO_SESSION = "YVideoState.video_session";
    public static final String EXTRA_AD_SESSION = "YVideoState.ad_session";

    public InputOptions inputOptions;

    public static final String TAG = "YVideoState";


    public long mPlayerID;

    /**
     * The current info descriptor for the state representing a {@link YVideoInfo} object
     */
    public YVideoInfo mVideoInfo;

    /**
     * The current info descriptor for a video playlist {@link YVideoPlayList} object
     */
    public YVideoPlayList mYVideoPlayList;

    /**
     * Session state of the content playback
     */
    public YPlayerSessionState mContentSessionState;

    /**
     * Session state of the ad playback
     */
    public YPlayerSessionState mAdSessionState;

    /**
     * Listener that listens for changes in the state bitmap
     */
    public BitmapCallback mListener;

    /**
     * Indicates whether the player is currently playing an advertisement asset or content asset
     */
    public boolean mIsCurrentStreamAnAd;


    /**
     * Returns the current bitmap of the view. This might be null
     * @return Current Bitmap of the video's view.
     */
    abstract public Bitmap getCurrentBitmap();

    /**
     * Sets the current bitmap
     * @param bitmap Bitmap to set as the current bitmap
     */
    abstract public void setCurrentBitmap(Bitmap bitmap);

    /**
     * Creates a YVideoState from a {@link Bundle}
     *
     * @param bundle a bundle storing YVideoState information, or null
     * @return an instance of YVideoState from bundle or null, if it was not present
     */
    public static YVideoState fromBundle(Bundle bundle) {
        // Stays null when the bundle is null or holds no video info, so callers get null rather
        // than a state without a video.
        YVideoState state = null;
        if (bundle != null) {
            // Each missing key reads as null here; only the video info decides whether a state is
            // built.
            YVideoInfo videoInfo = videoInfoFromBundle(bundle);
            YPlayerSessionState contentSessionState = contentSessionFromBundle(bundle);
            YVideoPlayList playlistInfo = videoPlayListFromBundle(bundle);

            YPlayerSessionState adSessionState = adSessionFromBundle(bundle);
            Bitmap bitmap = bitmapFromBundle(bundle);
            // A missing flag reads as false, so a bundle without it restores a content stream
            // rather than an ad.
            boolean isAd = isAdFromBundle(bundle);

            if (videoInfo != null) {
                // Restored states always hold their bitmap directly with player id -1, even if the
                // saved state used an image stash, since the stash is not written to the bundle.
                state = new YVideoStateWithBitmap(-1, videoInfo, contentSessionState,
                        adSessionState, isAd, bitmap, playlistInfo);
                // Input options are set after construction because the constructors take none; a
                // null value simply leaves them unset.
                state.setInputOptions(getInputOptionsFromBundle(bundle));
            }
        }
        // The bitmap is only present if the state was saved with saveBitmap set on a
        // bitmap-holding state; otherwise it restores as null.
        return state;
    }

    public static YPlayerSessionState adSessionFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_AD_SESSION);
    }

    public static InputOptions getInputOptionsFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_INPUT_OPTIONS);
    }

    public static YVideoPlayList videoPlayListFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_VIDEO_PLAYLIST);
    }

    public static boolean isAdFromBundle(Bundle extras) {
        return extras.getBoolean(EXTRA_ISAD);
    }

    public static Bitmap bitmapFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_BITMAP);
    }

    public static YPlayerSessionState contentSessionFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_VIDEO_SESSION);
    }

    public static YVideoInfo videoInfoFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_VIDEO_INFO);
    }

    private YVideoState(long id, YVideoInfo videoInfo, YPlayerSessionState contentSessionState,
                        YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd, YVideoPlayList playList) {
        mPlayerID = id;
        mVideoInfo = videoInfo;

        mYVideoPlayList = playList;
        // The given session states pass through the factory, so a null content or ad session is
        // handed to it as is; the ad and content getters below dereference the result.
        mContentSessionState = YPlayerSessionState.createPlayerSessionState(contentSessionState);
        mAdSessionState = YPlayerSessionState.createPlayerSessionState(adSessionState);

        // Routes bitmaps delivered by the callback into whichever store the subclass uses, a field
        // or an image stash.
        mListener = new BitmapCallback() {
            @Override
            public void onBitmapAvailable(Bitmap bitmap) {
                setCurrentBitmap(bitmap);
            }
        };

        mIsCurrentStreamAnAd = isCurrentStreamAnAd;
    }


    public static YVideoState createYVideoState(YVideoInfo videoInfo, YPlayerSessionState contentSessionState,
                                                YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                                                YImageStash imageManager,
                                                YVideoPlayList playInfo) {
        // Uses player id 0; the Bundle path uses -1 instead.
        return createYVideoState(0, videoInfo, contentSessionState, adSessionState,
                isCurrentStreamAnAd, imageManager, playInfo);
    }

    public static YVideoState createYVideoState(long id, YVideoInfo videoInfo, YPlayerSessionState contentSessionState,
                                                YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                                                YImageStash imageManager,
                                                YVideoPlayList playInfo) {
        // A state needs a media item, since getters such as getTitle and getDescription
        // dereference it without checks.
        if (videoInfo == null || videoInfo.getMediaItem() == null) {
            return null;
        }

        // With no image stash the bitmap is kept on the state itself; with one, reads and writes
        // go to the stash.
        if (imageManager == null) {
            return new YVideoStateWithBitmap(id, videoInfo, contentSessionState, adSessionState,
                    isCurrentStreamAnAd, playInfo);
        } else {
            return new YVideoStateWithImageManager(id, videoInfo, contentSessionState, adSessionState,
                    isCurrentStreamAnAd, imageManager, playInfo);
        }
    }

    /**
     * Creates a YVideoState with a content session built from the given playback values
     *
     * @param videoInfo           a video descriptor and contains a valid stream reference.
     *                            If it or its media item is null, null is returned
     * @param contentPos          the last position known playing content was at (milliseconds)
     * @param isMute              {@code true} is the player should mute the content, {@code false} otherwise
     * @param isPlaying           {@code true} is the player is playing content, {@code false} otherwise
     * @param isVideoContentOver  {@code true} if the video content is complete, {@code false} otherwise
     * @param imageManager        image stash holding the current bitmap, or null to hold the bitmap directly
     * @return a video state backed by the image stash if given, otherwise one holding a bitmap
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static YVideoState createYVideoState(YVideoInfo videoInfo, long contentPos,
                                                boolean isMute, boolean isPlaying,
                                                boolean isVideoContentOver,
                                                YImageStash imageManager) {
        if (videoInfo != null && videoInfo.getMediaItem() != null) {
            /*
             * Create a content session state object with the given params for mute, playing,
             * completion and contentPos.
             */
            YPlayerSessionState contentSessionState = YPlayerSessionState.createPlayerSessionState(
                    YVideoInstrumentationSession.createVideoInstrumentationSessionState(null),
                    YPlaybackSessionState.createVideoSessionState(contentPos, isMute, isPlaying, isVideoContentOver, false),
                    null);

            // The ad session is null and the stream is marked as content, not an ad.
            return createYVideoState(videoInfo, contentSessionState, null,
                    false, imageManager, null);
        }
        return null;
    }


    /**
     * Creates a YVideoState holding a bitmap, with default session states
     *
     * @param videoInfo a video descriptor and contains a valid stream reference.
     *                  If it or its media item is null, null is returned
     * @return a video state with null bitmap
     */
    public static YVideoState createYVideoState(YVideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.getMediaItem() != null) {
            return createYVideoState(videoInfo, null, null, false, null, null);
        }

        return null;

    }

    public static YVideoState createYVideoState(YVideoInfo videoInfo, YVideoPlayList playInfo) {
        if (videoInfo != null && videoInfo.getMediaItem() != null) {
            return createYVideoState(videoInfo, null, null, false, null, playInfo);
        }

        return null;

    }

    /**
     * Returns the video's description
     *
     * @return description of the video
     */
    public String getDescription() {
        // Throws if the media item has no metadata; only getDuration guards that case.
        return mVideoInfo.getMediaItem().getMetaData().getDescription();
    }

    public boolean isCurrentStreamAnAd() {
        return mIsCurrentStreamAnAd;
    }

    public YVideoPlayList getVideoPlayList() {
        return mYVideoPlayList;
    }

    /**
     * Returns the video's duration
     * Returns 0 if the media item has no metadata.
     *
     * @return duration
     */
    public int getDuration() {
        if (mVideoInfo.getMediaItem().getMetaData() != null) {
            // The duration is narrowed to int, so a value beyond the int range wraps.
            return (int) mVideoInfo.getMediaItem().getMetaData().getDuration();
        }
        return 0;
    }

    /**
     * Returns the video's title
     *
     * @return title
     */
    public String getTitle() {
        return mVideoInfo.getMediaItem().getMetaData().getTitle();
    }

    /**
     * Returns the video's id
     *
     * @return video id
     */
    public String getId() {
        return mVideoInfo.getVideoId();
    }

    /**
     * Returns the video's streaming url.
     *
     * @return url. Can be null if the url was not set at
     * creation.
     */
    public String getUrl() {
        return mVideoInfo.getStreamingUrl();
    }

    /**
     * Returns whether or not the URL for this video state has changed
     *
     * @return true if the URL has changed, false otherwise
     */
    public boolean hasUrlChanged(String url) {
        // A state with no URL never reports a change; a non-null URL compared with null reports
        // one.
        return getUrl() != null && !getUrl().equals(url);
    }

    /**
     * Returns whether or not the UUID for this video state has changed
     *
     * @param uuid The UUID to compare this video state's UUID against
     * @return true if the UUID has changed, false otherwise
     */
    public boolean hasUuidChanged(String uuid) {
        // Same rule as hasUrlChanged: a null own UUID never reports a change.
        return getUuid() != null && !getUuid().equals(uuid);
    }

    /**
     * Returns the video's uuid.
     *
     * @return uuid
     */
    public String getUuid() {
        return mVideoInfo.getUuid();
    }

    /**
     * Returns the video's mimetype
     *
     * @return mimetype
     */
    @Deprecated
    public int getMimetype() {
        return mVideoInfo.getMimeType();
    }

    /**
     * Returns the YVideoInfo descriptor object used to describe the video
     *
     * @return {@link YVideoInfo}
     */
    public YVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public InputOptions getInputOptions() {
        return inputOptions;
    }

    public void setInputOptions(InputOptions inputOptions) {
        this.inputOptions = inputOptions;
    }

    /**
     * Returns the playlist id of the media item, if it is a {@link SapiMediaItem}
     *
     * @return playlist id, or null
     */
    public String getPlaylistId() {
        // Only SapiMediaItem carries playlist data; other media items give null here and in the
        // similar getters below.
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getPlaylistId();
        }
        return null;
    }

    public List<MarkerMetadata> getSegments() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getSegments();
        }
        return null;
    }

    public LightrayData getLightrayData() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem().getSource() != null
                && (mVideoInfo.getMediaItem().getSource() instanceof LightraySource)) {
            return ((LightraySource) mVideoInfo.getMediaItem().getSource()).getLightrayData();
        }
        return null;
    }

    public JsonObject getPlaylistInstrumentation() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getPlaylistInstrumentation();
        }
        return null;
    }

    @Deprecated
    public int getVideoType() {
        return mVideoInfo.getYVideo().getEventType();
    }

    public String getHlsMasterPlaylist() {
        return mVideoInfo.getYVideo().getHlsMasterPlaylist();
    }

    public Map getHlsMediaPlaylistCache() {
        return mVideoInfo.getYVideo().getHlsMediaPlaylistCache();
    }

    /**
     * Returns the current position of the content session
     *
     * @return the current position of the content session in milliseconds
     */
    public long getContentPlayPosition() {
        return mContentSessionState.getPlaybackSession().getPlayPosition();
    }

    /**
     * Returns the current position of the ad session
     *
     * @return the current position of the ad session in milliseconds
     */
    public long getAdPlayPosition() {
        return mAdSessionState.getPlaybackSession().getPlayPosition();
    }

    /**
     * Returns whether the content session is playing
     *
     * @return true if the content is playing
     */
    public boolean getIsContentPlaying() {
        return mContentSessionState.getPlaybackSession().isPlaying();
    }

    /**
     * Returns whether the content session is muted
     *
     * @return true if the content is muted
     */
    public boolean getIsContentMute() {
        return mContentSessionState.getPlaybackSession().isMute();
    }

    /**
     * Returns the current status of the content session
     *
     * @return true if the content is complete, false otherwise
     */
    public boolean getIsContentComplete() {
        return mContentSessionState.getPlaybackSession().isComplete();
    }

    /**
     * Returns the current bitmap listener
     *
     * @return the bitmap listener
     */
    public BitmapCallback getBitmapListener() {
        return mListener;
    }

    /**
     * Returns the session state of the ad session
     *
     * @return the session state containing information on the ad session
     */
    public YPlayerSessionState getAdSessionState() {
        return mAdSessionState;
    }

    /**
     * Returns the session state of the content session
     *
     * @return the session state containing information on the content session
     */
    public YPlayerSessionState getContentSessionState() {
        return mContentSessionState;
    }

    /**
     * Returns an ID string identifying this saved state: the playlist id if a
     * playlist is set, otherwise the video id.
     */
    public String getUniqueId() {
        String uniqueId = mVideoInfo.getVideoId();
        // A playlist id takes precedence over the video id when a playlist is set, even if that
        // playlist id is null.
        if (mYVideoPlayList != null) {
            uniqueId = mYVideoPlayList.getPlaylistId();
        }
        return uniqueId;
    }

    /**
     * Returns whether ad session is playing or not
     *
     * @return true if ad is playing
     */
    public boolean isAdPlaying() {
        // Throws if no usable ad session state exists, as in the other ad getters and setters.
        return mAdSessionState.getPlaybackSession().isPlaying();
    }

    /**
     * Returns whether ad session is muted or not
     *
     * @return true if ad is muted
     */
    public boolean isAdMute() {
        return mAdSessionState.getPlaybackSession().isMute();
    }

    /**
     * Returns whether ad session is complete or not
     *
     * @return true if ad is complete
     */
    public boolean isAdComplete() {
        return mAdSessionState.getPlaybackSession().isComplete();
    }

    /**
     * Set playing status of content session
     */
    public void setContentPlaying(boolean isPlaying) {
        mContentSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    /**
     * Set mute status of content session
     */
    public void setContentMute(boolean isMute) {
        mContentSessionState.getPlaybackSession().setMute(isMute);
    }

    /**
     * Set position of content session
     */
    public void setContentPlayPosition(long contentPosition) {
        mContentSessionState.getPlaybackSession().setPlayPosition(contentPosition);
    }

    /**
     * Set mute status of ad session
     */
    public void setAdMute(boolean isMute) {
        mAdSessionState.getPlaybackSession().setMute(isMute);
    }

    /**
     * Set play status of ad session
     */
    public void setAdPlaying(boolean isPlaying) {
        mAdSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    /**
     * Set play position of ad session
     */
    public void setAdPlayPosition(long adPosition) {
        mAdSessionState.getPlaybackSession().setPlayPosition(adPosition);
    }


    public String getPublisherName() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getMetaData().getProviderName();
        }
        return null;
    }

    public String getPublisherAge() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getMetaData().getPublishTime();
        }
        return null;
    }

    public String getRcMode() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getRcMode();
        }
        return null;
    }

    public String getLiveState() {
        if (mVideoInfo != null && mVideoInfo.getMediaItem() != null
                && (mVideoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getLiveState();
        }
        return null;
    }

    public long getPlayerID() {
        return mPlayerID;
    }

    /**
     * Writes the state information to the given {@link Bundle}
     *
     * @param outState a bundle to write the state information to
     */
    public void toBundle(Bundle outState, boolean saveBitmap) {
        // The bitmap is not written here; a subclass that holds one adds it.
        outState.putParcelable(EXTRA_VIDEO_INFO, mVideoInfo);
        outState.putParcelable(EXTRA_VIDEO_PLAYLIST, mYVideoPlayList);
        outState.putBoolean(EXTRA_ISAD, mIsCurrentStreamAnAd);
        outState.putParcelable(EXTRA_VIDEO_SESSION, mContentSessionState);
        outState.putParcelable(EXTRA_AD_SESSION, mAdSessionState);
        outState.putParcelable(EXTRA_INPUT_OPTIONS, inputOptions);
    }

    /**
     * Video state that holds a {@link Bitmap} object directly
     */
    public static final class YVideoStateWithBitmap extends YVideoState {
        // Holds the current frame of the potentially async playing video playback..
        public Bitmap mCurrentBitmap;

        /**
         * Creates an YVideoState with Bitmap return type
         *
         * @param id                   id of the video
         * @param videoInfo            info about the video {@link YVideoInfo}
         * @param contentSessionState  current session state of content in the video state
         * @param adSessionState       ad session state
         * @param isCurrentStreamAnAd  true if current stream is an ad stream
         * @param playList             video playlist currently playing/in next to play
         */
        private YVideoStateWithBitmap(long id, YVideoInfo videoInfo, YPlayerSessionState contentSessionState,
                                      YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                                      YVideoPlayList playList) {
            super(id, videoInfo, contentSessionState, adSessionState, isCurrentStreamAnAd, playList);
            mCurrentBitmap = null;
        }

        /**
         * Creates an YVideoState with a bitmap object
         *
         * @param id                   id of the video
         * @param videoInfo            current video and its info
         * @param contentSessionState  session state that is currently playing the video
         * @param adSessionState       ad session state
         * @param isCurrentStreamAnAd  true if current stream is an ad stream
         * @param bitmap               current bitmap object
         * @param playList             video playlist currently playing/in next to play
         */
        private YVideoStateWithBitmap(long id, YVideoInfo videoInfo, YPlayerSessionState contentSessionState,
                                      YPlayerSessionState adSessionState, boolean isCurrentStreamAnAd,
                                      Bitmap bitmap, YVideoPlayList playList) {
            super(id, videoInfo, contentSessionState, adSessionState, isCurrentStreamAnAd, playList);
            mCurrentBitmap = bitmap;
        }

        @Override
        public Bitmap getCurrentBitmap() {
            return mCurrentBitmap;
        }

        @Override
        public void setCurrentBitmap(Bitmap currentBitmap) {
            mCurrentBitmap = currentBitmap;
        }

        @Override
        public void toBundle(Bundle outState, boolean saveBitmap) {
            super.toBundle(outState, saveBitmap);
            // Bitmaps can be large, so callers choose whether to write it into the bundle.
            if (saveBitmap) {
                outState.putParcelable(EXTRA_BITMAP, mCurrentBitmap);
            }

        }
    }

    /**
     * Video state that keeps its current bitmap in a {@link YImageStash}
     */
    public static final class YVideoStateWithImageManager extends YVideoState {
        // Holds the current frame of the potentially async playing video playback..
        public
        YImageStash mImageManager;

        private YVideoStateWithImageManager(long id, YVideoInfo videoInfo,
                                            YPlayerSessionState contentSessionState,
                                            YPlayerSessionState adSessionState,
                                            boolean isCurrentStreamAnAd,
                                            YImageStash imageManager, YVideoPlayList playList) {
            super(id, videoInfo, contentSessionState, adSessionState, isCurrentStreamAnAd, playList);
            mImageManager = imageManager;
        }

        @Override
        public Bitmap getCurrentBitmap() {
            // Reads and writes go through the stash, so toBundle never saves a bitmap for this
            // type.
            return mImageManager.get();
        }

        @Override
        public void setCurrentBitmap(Bitmap currentBitmap) {
            mImageManager.put(currentBitmap);
        }
    }
}
