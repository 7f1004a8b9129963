/*
 * Coordinates casting of the current video to a Cast receiver for the whole app through one shared
 * instance. initialize stores the application context and the Cast context and builds a session
 * listener, which onResume and onPause attach to and detach from the session manager. That
 * listener tracks the active session, registers message channels, and tells playback listeners and
 * instrumentation when connectivity changes. Playback can start in two ways. The classic path
 * builds a MediaInfo with JSON custom data and loads it through the RemoteMediaClient, whose
 * status and progress callbacks update shared state. The custom-protocol path sends JSON command
 * strings over UnifiedPlayerChannel. Fields such as mCastSession, mCurrentContentId and the
 * position fields are shared between both paths and the callbacks.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper;
import app.cast.receiver.playbackcomplete.CastPlaybackComplete;
import app.cast.receiver.status.CastStatus;
import app.cast.receiver.progress.CastPlaybackProgress;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;

import android.util.Log;

import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class CastManager {

    public static final String TAG = "YCastManager";

    /**
     * Created eagerly when the class loads, and getInstance returns this same object, so all state
     * below is process-wide.
     */
    public static final CastManager S_INSTANCE = new CastManager();
    /**
     * Content types placed on the MediaInfo by the classic path, chosen from the video info's mime
     * type code.
     */
    public static final String CONTENT_TYPE_DASH = "application/dash+xml";
    public static final String CONTENT_TYPE_HLS = "application/x-mpegurl";
    /**
     * Namespace for the raw message callback, which is registered when a session connects and
     * removed when it disconnects.
     */
    public static final String CAST_CHANNEL = "urn:x-cast:com.valsatec.unifiedplayerMGR";

    /**
     * Application context stored by initialize and null until then; it is read for locale region
     * lookups and for wiring the route button, which returns early while it is null.
     */
    @Nullable public Context mContext;
    /**
     * Id of the media last handed to the receiver by the classic path. Start calls compare it
     * ignoring case to skip a repeat of the same media, and it is reset to null on load failure or
     * disconnect.
     */
    public String mCurrentContentId;
    /**
     * Last status reported to playback listeners; the status callback compares against it so
     * listeners hear only changes, and the classic path resets it to NOTSETUP before each load.
     */
    public PlaybackStatus mCurrentPlaybackStatus;

    /**
     * Millisecond values written by the progress listener and passed to instrumentation on
     * connection changes and errors; they keep their last values after a disconnect.
     */
    public long mPlayPosition;
    public long mDuration;

    /**
     * Taken from the session in loadRemoteMedia; while it is null, getPlaybackStatus reports
     * NOTSETUP.
     */
    @Nullable public RemoteMediaClient mRemoteMediaClient;
    @Nullable public CastContext mCastContext;
    /**
     * Built by setupCastListener during initialize; onResume and onPause add and remove this same
     * object on the session manager.
     */
    @Nullable public SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Session in use: read at initialize and replaced on each start or resume. It is not cleared
     * on disconnect, so isCasting relies on its own connection state.
     */
    @Nullable public CastSession mCastSession;
    /**
     * Supplied by each start call and cleared on disconnect; every use checks it for null first.
     */
    @Nullable public VideoPresentationInstrumentationListener mInstrumentationListener;
    /**
     * Copy-on-write set: duplicates are ignored and loops iterate a snapshot, so a listener may
     * add or remove listeners from inside a callback without a ConcurrentModificationException.
     */
    public final Set<CastPlaybackListener> mCastPlaybackListeners = new CopyOnWriteArraySet<>();
    public final UnifiedPlayerChannel unifiedPlayerChannel = new UnifiedPlayerChannel();

    /**
     * Registered on CAST_CHANNEL when a session connects; incoming messages on that namespace are
     * ignored.
     */
    public Cast.MessageReceivedCallback receivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        }
    };

    /**
     * NOTSETUP serves both for no media status and for player states that
     * mediaStatusToPlaybackStatus does not map. This class only produces NOTSETUP, PAUSED,
     * PLAYING, BUFFERING, LOADING, COMPLETED and ERROR.
     */
    public enum PlaybackStatus {
        NOTSETUP, PAUSED, PLAYING, LOADING, LOADED, UNLOADING, UNLOADED, BUFFERING, SCRUBBING, COMPLETED, ERROR
    }

    public static CastManager getInstance() {
        return S_INSTANCE;
    }

    /**
     * Plays remote media with the CAF player.
     */
    private void loadRemoteMedia(final MediaInfo mediaInfo, long startPosition, boolean autoPlay) {
        // Returns quietly when there is no session or the session has no remote media client.
        if (mCastSession == null) {
            return;
        }

        // Stored in the field so getPlaybackStatus and isCasting read status from the client of
        // the most recent load.
        mRemoteMediaClient = mCastSession.getRemoteMediaClient();
        if (mRemoteMediaClient == null) {
            return;
        }

        mRemoteMediaClient.addListener(new RemoteMediaClient.Listener()
        {
            @Override
            public void onStatusUpdated()
            {
                // The status is derived fresh from the client's MediaStatus. Listeners are
                // notified only when it differs from the last reported value: PAUSED then PLAYING
                // fires once, and a second PLAYING update fires nothing.
                PlaybackStatus status = getPlaybackStatus();
                if (mCurrentPlaybackStatus != status) {
                    for (CastPlaybackListener listener : mCastPlaybackListeners) {
                        if (mCurrentPlaybackStatus != status) {
                            listener.onPlaybackStatusChange(getPlaybackStatus());
                        }
                    }

                    String message = "CAST:: onStatusUpdated  from:" + mCurrentPlaybackStatus + " to: " + status;
                    // Updated after the listener loop, so during the callbacks
                    // mCurrentPlaybackStatus still holds the previous status.
                    mCurrentPlaybackStatus = status;
                }
            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        });

        // Requests progress at a 1 ms period; the callback keeps the latest position and duration
        // in milliseconds for instrumentation.
        mRemoteMediaClient.addProgressListener(new RemoteMediaClient.ProgressListener()
        {
            @Override
            public void onProgressUpdated(long progressMs, long durationMs)
            {
                mPlayPosition = progressMs;
                mDuration = durationMs;
            }
        }, 1L);

        /* Load media into device, start playback if autoPlay is true */
        PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = mRemoteMediaClient.load(mediaInfo, autoPlay, startPosition);

        /* Set up the callback for when the media is loaded or fails */
        pendingResult.setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>()
        {

            @Override
            public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult)
            {
                mediaChannelResult.getStatus().toString();
            }

            @Override
            public void onFailure(@NonNull Status status)
            {
                status.toString();
                // Clears the id only if it still names this media, so a failed older load does not
                // erase a newer id; clearing lets a retry of the same media go through.
                if (TextUtils.equals(mCurrentContentId, mediaInfo.getContentId())) {
                    mCurrentContentId = null;
                }
            }
        });
    }

    /**
     * Initiate listener for cast devices associate/de-associate
     */
    private void setupCastListener() {
        // Started and resumed sessions lead to onApplicationConnected, while ended,
        // failed-to-start and failed-to-resume sessions lead to onApplicationDisconnected.
        // Starting, ending, resuming and suspended events are ignored, and callbacks arrive only
        // while onResume has added this listener.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // Zero means a normal end, so only non-zero codes are reported. Reporting runs
                // before the disconnect handling because that handling sets
                // mInstrumentationListener to null.
                if (error != 0) {
                    onError(error);
                    CastStatusCodes.getStatusCodeString(error);
                }
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                String message = "CAST: onSessionResumed, listener=" + mSessionManagerListener;
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                // Unlike onSessionEnded, start and resume failures are reported without checking
                // the code, then handled as a disconnect.
                onError(error);
                CastStatusCodes.getStatusCodeString(error);
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                String message = "CAST: onsessionstarted, listener=" + mSessionManagerListener;
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onError(error);
                CastStatusCodes.getStatusCodeString(error);
                onApplicationDisconnected(session);

            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession) {
                // Replaces the stored session first, so isCasting and message sends use the new
                // session from here on.
                mCastSession = castSession;
                // A session that is still connecting already counts as casting.
                boolean casting = mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting());

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(casting, mPlayPosition);
                }

                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(casting);
                }

                // Register to listen to Cast channel
                try {
                    // Any Throwable is caught and logged, so connectivity has already been
                    // reported as on even if callback registration fails here.
                    mCastSession.setMessageReceivedCallbacks(CAST_CHANNEL, receivedCallback);
                    unifiedPlayerChannel.registerChannel(mCastSession);
                } catch (Throwable throwable) {
                    Log.e(TAG, "not able to register callbacks to cast channels", throwable);
                }
            }

            private void onApplicationDisconnected(CastSession castSession) {
                // Unregister cast channel
                try {
                    // Exceptions while removing callbacks are ignored so instrumentation and
                    // listeners are still told about the disconnect.
                    castSession.removeMessageReceivedCallbacks(CAST_CHANNEL);
                    unifiedPlayerChannel.unregisterChannel(castSession);
                } catch (Exception e) {
                    // ignore
                }

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(false, mPlayPosition);
                }

                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(false);
                }
                // After this, the next start call must supply an instrumentation listener again,
                // and clearing the content id lets the same media be cast anew; mCastSession is
                // kept.
                mInstrumentationListener = null;
                mCurrentContentId = null;
            }

            private void onError(int error) {
                // Turns the numeric code into readable text; the code itself goes to
                // instrumentation as a decimal string with the last known duration and position.
                String errorStatusWithFormatting = CastStatusCodes.getStatusCodeString(error);
                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastError(Integer.toString(error), errorStatusWithFormatting,
                            mDuration,
                            mPlayPosition);
                }
            }
        };
        String message = "setupCastListener " + mSessionManagerListener;
    }

    /**
     * Utility method to convert PlayerState and IdleReason to a PlaybackStatus.
     */
    private PlaybackStatus mediaStatusToPlaybackStatus(MediaStatus status) {
        // PAUSED, PLAYING and BUFFERING map directly. IDLE is split by reason: ERROR gives ERROR,
        // FINISHED gives COMPLETED, and NONE or INTERRUPTED gives LOADING. Any other idle reason
        // keeps the initial NOTSETUP, and the default branch does the same for any other player
        // state, so IDLE with FINISHED yields COMPLETED.
        int playerState = status.getPlayerState();
        int idleReason = status.getIdleReason();
        PlaybackStatus playbackStatus = PlaybackStatus.NOTSETUP;
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_PAUSED:
                playbackStatus = PlaybackStatus.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                playbackStatus = PlaybackStatus.PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                playbackStatus = PlaybackStatus.BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                switch (idleReason) {
                    case MediaStatus.IDLE_REASON_ERROR:
                        playbackStatus = PlaybackStatus.ERROR;
                        break;

                    case MediaStatus.IDLE_REASON_FINISHED:
                        playbackStatus = PlaybackStatus.COMPLETED;
                        break;
                    case MediaStatus.IDLE_REASON_NONE:
                    case MediaStatus.IDLE_REASON_INTERRUPTED:
                        playbackStatus = PlaybackStatus.LOADING;
                        break;
                }
                break;
            default:
                playbackStatus = PlaybackStatus.NOTSETUP;
                break;
        }
        return playbackStatus;
    }

    /**
     * Sends a message to the casting device over the unified player channel
     */
    public void sendCustomProtocolMessage(@NonNull String customProtocolAsJsonString, ResultCallback<Status> callback) {
        // Uses whatever session is stored at call time; the callback receives the result status of
        // the send.
        unifiedPlayerChannel.sendMessage(mCastSession, customProtocolAsJsonString, callback);
    }

    /**
     * Start the cast
     *
     * @param videoPresentationInstrumentationListener Presentation instrumentation Listener
     * @param youVideoToolbox                          toolbox for cast video
     */
    public final void startCasting(@NonNull VideoPresentationInstrumentationListener videoPresentationInstrumentationListener,
                              @NonNull YVideoToolbox youVideoToolbox,
                              boolean isClosedCaptioningEnabled,
                              String vs,
                              String pls,
                              String siteId) {

        // Delegates to the custom-protocol path; startCastingClassic is the MediaInfo-based
        // alternative.
        startCastingWithCustomProtocol(videoPresentationInstrumentationListener, youVideoToolbox, isClosedCaptioningEnabled, vs, pls, siteId);
    }

    public final void startCastingWithCustomProtocol(@NonNull VideoPresentationInstrumentationListener videoPresentationInstrumentationListener,
                                                @NonNull YVideoToolbox youVideoToolbox,
                                                boolean isClosedCaptioningEnabled,
                                                String vs,
                                                String pls,
                                                String siteId) {

        // Stored even when the checks below then return early.
        mInstrumentationListener = videoPresentationInstrumentationListener;
        // Only a SapiMediaItem can be cast this way; missing video info or any other item type
        // ends the call without sending.
        if (youVideoToolbox.getVideoInfo() == null
                || youVideoToolbox.getVideoInfo().getMediaItem() == null
                || !(youVideoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem)) {
            return;
        }

        // Sends the load message, then registers a listener that ends the session when the
        // receiver reports playback complete.
        startCastingWithCustomProtocol2(youVideoToolbox, isClosedCaptioningEnabled, vs, pls, siteId);
        addCustomProtocolListener(new CastDataHelper.CustomProtocolListener() {
            @Override
            public void onMessage(@NonNull CastStatus message) {

            }

            @Override
            public void onMessage(@NonNull CastPlaybackProgress message) {

            }

            @Override
            public void onMessage(@NonNull CastPlaybackComplete message) {
                // Ends the session and stops the receiver through disconnect, which acts only
                // while isCasting is true.
                disconnect();
            }

            @Override
            public void onMessageParseException(@NonNull Exception e, @NonNull CastDataHelper.MessageType messageType) {
                String message = "onMessageParseException. Exception =" + e;
            }

            @Override
            public void onMessageNotUnderstood(String channelName, String message) {

            }
        });
    }

    private void startCastingWithCustomProtocol2(@NonNull YVideoToolbox youVideoToolbox, boolean isClosedCaptioningEnabled, String vs, String pls, String siteId) {
        // The caller has already checked the item type, so this cast does not fail when reached
        // from startCastingWithCustomProtocol.
        SapiMediaItem sapiMediaItem = (SapiMediaItem) youVideoToolbox.getVideoInfo().getMediaItem();

        String sapiMediaId = null;

        // An id counts only when non-null and non-empty; otherwise sapiMediaId stays null and the
        // isEmpty check below ends the call.
        if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null && sapiMediaItem.getMediaItemIdentifier().getId() != null && !sapiMediaItem.getMediaItemIdentifier().getId().isEmpty()) {
            sapiMediaId = sapiMediaItem.getMediaItemIdentifier().getId();
        }

        // Skips resending when a client exists and the stored content id equals this id, ignoring
        // case.
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null && !TextUtils.isEmpty(mCurrentContentId) && mCurrentContentId.equalsIgnoreCase(sapiMediaId)) {
            // Same media is already playing

            return;
        }

        if (TextUtils.isEmpty(sapiMediaId)) {
            return;
        }

        // Live items get a live request, and everything else gets a VOD request that also carries
        // a start time in seconds.
        String mediaToCast = "";

        // media message
        if (youVideoToolbox.isLive()) {

            // Live Protocol Live Data
            mediaToCast = new MessageFormatter().formatJSONForLiveRequestCastWithUUID(
                    true, // PLAY NOW
                    sapiMediaId, // SapiID
                    "media/sapi", //Content Type
                    siteId,  // Site ID
                    LocaleUtil.getRegion(mContext), //Region
                    LocaleUtil.getLanguageTag(), //Lang
                    isClosedCaptioningEnabled); // CC State

        } else {
            // Live Protocol VOD Data
            double currentTime = youVideoToolbox.getCurrentPlayTime() / 1000L;

            mediaToCast = new MessageFormatter().formatJSONForVODRequestCastWithUUID(
                    true, // PLAY NOW
                    sapiMediaId, // SapiID
                    "media/sapi", //Content Type
                    siteId,  // Site ID
                    LocaleUtil.getRegion(mContext), //Region
                    LocaleUtil.getLanguageTag(), //Lang
                    String.valueOf(currentTime), // StartTime
                    isClosedCaptioningEnabled); // CC State
        }

        // Send message
        sendCustomProtocolMessage(mediaToCast);
    }

    public void sendCustomProtocolMessage(String message) {
        // Exceptions thrown while sending are logged with the message and not rethrown; results of
        // a completed send arrive in the callback.
        try {

            sendCustomProtocolMessage(message, new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    String formattedMessage = status + "from msg: " + message;
                    if (status.isSuccess()) {

                    } else {

                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Exception while sending message: " + message, e);
        }
    }

    public void queryStatusWithCustomProtocol() {
        // isCurrentlyCastingAndPlaying returns true in every case, so the query is sent whenever
        // this is called.
        if (!isCurrentlyCastingAndPlaying()) {
            return;
        }

        String currentStatusQuery = new MessageFormatter().formatJSONForQueryStatus();

        sendCustomProtocolMessage(currentStatusQuery);
    }

    public void pauseWithCustomProtocol() {
        // Send intent to pause
        if (!isCurrentlyCastingAndPlaying()) {
            return;
        }
        String pause = new MessageFormatter().formatJSONForPause();

        sendCustomProtocolMessage(pause);
    }

    public void playWithCustomProtocol() {
        // Send intent to play
        if (!isCurrentlyPaused()) {
            return;
        }

        String pause = new MessageFormatter().formatJSONForPlay();

        sendCustomProtocolMessage(pause);
    }

    public void castDebugWithCustomProtocol() {
        // Sent without any state check.
        String debug = new MessageFormatter().formatJSONForDebug();

        sendCustomProtocolMessage(debug);
    }

    /**
     * Always reports that the cast device is casting and playing.
     *
     * @return always true
     */
    public boolean isCurrentlyCastingAndPlaying() {
        return true;
    }

    public boolean isCurrentlyPaused() {
        return true;
    }

    public String getCastDeviceName() {
        // Reads the session manager's current session rather than mCastSession; returns an empty
        // string when the context, session or device is missing.
        if (mCastContext != null
                && mCastContext.getSessionManager() != null
                && mCastContext.getSessionManager().getCurrentCastSession() != null
                && mCastContext.getSessionManager().getCurrentCastSession().getCastDevice() != null) {

            return mCastContext.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
        }
        return "";
    }

    public void addCustomProtocolListener(CastDataHelper.CustomProtocolListener customProtocolListener) {
        unifiedPlayerChannel.addCustomProtocolListener(customProtocolListener);
    }

    public void removeCustomProtocolListener(CastDataHelper.CustomProtocolListener customProtocolListener) {
        unifiedPlayerChannel.removeCustomProtocolListener(customProtocolListener);
    }

    public void initialize(@NonNull Context context) {
        // Keeps the application context so the long-lived singleton does not hold the
        // shorter-lived context passed in.
        mContext = context.getApplicationContext();

        try {
            // Any Throwable here is logged and swallowed. mCastContext and the listener then stay
            // null, and the methods that check mCastContext do nothing.
            mCastContext = CastContext.getSharedInstance(context);
            setupCastListener();
            // Picks up a session that already exists when initializing; null when there is none.
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Throwable e) {
            Log.e(TAG, "failed to initialize:", e);
        }
    }

    public final void associateCastButton(@NonNull MediaRouteButton mediaRouteButton) {
        String message = "CAST:: associateCastButton:" + mediaRouteButton;
        // Until initialize has stored a context, the button is left unset.
        if (mContext == null || mediaRouteButton == null) {
            return;
        }
        CastButtonFactory.setUpMediaRouteButton(mContext, mediaRouteButton);
    }

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public boolean hasCastContext() {
        return mCastContext != null;
    }

    public void disconnect() {
        // Ends the session only while isCasting holds, so a session whose media status is ERROR is
        // not ended here. Passing true asks the framework to stop the receiver application too.
        if (mCastContext != null
                && mCastContext.getSessionManager() != null
                && isCasting()) {
            mCastContext.getSessionManager().endCurrentSession(true);
        }
    }

    public final void addCastPlaybackListener(final CastPlaybackListener listener) {
        // Null listeners are ignored, and adding the same one twice has no extra effect.
        if (listener != null) {
            mCastPlaybackListeners.add(listener);
        }
    }

    public final void removeCastPlaybackListener(final CastPlaybackListener listener) {
        if (listener != null) {
            mCastPlaybackListeners.remove(listener);
        }

    }

    public boolean isCasting() {

        boolean result = false;

        // A connected or connecting session counts, but an ERROR status overrides it: a connected
        // session whose player is IDLE for reason ERROR gives false.
        result = mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting());

        if (result && getPlaybackStatus() == PlaybackStatus.ERROR) {
            result = false;
        }

        return result;
    }

    public PlaybackStatus getPlaybackStatus() {
        PlaybackStatus playbackStatus = null;
        // Falls back to NOTSETUP when no client has been taken yet or it has no media status.
        if (mRemoteMediaClient != null && mRemoteMediaClient.getMediaStatus() != null) {
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            playbackStatus = mediaStatusToPlaybackStatus(mediaStatus);
        }
        return playbackStatus == null ? PlaybackStatus.NOTSETUP : playbackStatus;
    }

    public void onResume() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            // Needs initialize to have run; paired with onPause, so session events are delivered
            // only between these two calls.
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    public void onPause() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    // region - Classic Protocol
    public final void startCastingClassic(@NonNull VideoPresentationInstrumentationListener videoPresentationInstrumentationListener,
                                     @NonNull YVideoToolbox youVideoToolbox,
                                     boolean isClosedCaptioningEnabled,
                                     String vs,
                                     String pls,
                                     String siteId) {

        // Stored before validation, as in the custom-protocol path.
        mInstrumentationListener = videoPresentationInstrumentationListener;
        if (youVideoToolbox.getVideoInfo() == null
                || youVideoToolbox.getVideoInfo().getMediaItem() == null
                || !(youVideoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem)) {

            return;
        }

        SapiMediaItem sapiMediaItem = (SapiMediaItem) youVideoToolbox.getVideoInfo().getMediaItem();

        // The selected audio track, if any, fills audio_name and audio_lang; both become empty
        // strings when none is selected.
        MediaTrack mediaTrack = youVideoToolbox.getSelectedAudioTrack();

        String assetUrl = null;
        JSONObject jsonObject = new JSONObject();

        // Prefers the media id and otherwise falls back to the stream URL, so assetUrl may hold
        // either kind of value and also becomes the MediaInfo content id.
        if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null && sapiMediaItem.getMediaItemIdentifier().getId() != null && !sapiMediaItem.getMediaItemIdentifier().getId().isEmpty()) {
            assetUrl = sapiMediaItem.getMediaItemIdentifier().getId();
        } else {
            // Fall back to casting by the stream URL
            assetUrl = sapiMediaItem.getSource().getStreamingUrl();
        }

        // Skips a load when a client exists and the last loaded id matches, ignoring case.
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null && !TextUtils.isEmpty(mCurrentContentId) && mCurrentContentId.equalsIgnoreCase(assetUrl)) {
            // Same media is already playing

            return;
        }

        if (TextUtils.isEmpty(assetUrl)) {
            return;
        }

        // Create cast metadata, associate remote media client, and media info
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // Title and thumbnail are added only when non-empty; the thumbnail becomes a WebImage from
        // the parsed URL.
        if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getTitle())) {
            movieMetadata.putString(MediaMetadata.KEY_TITLE, sapiMediaItem.getMetaData().getTitle());
        }
        if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getThumbnailUrl())) {
            movieMetadata.addImage(new WebImage(Uri.parse(sapiMediaItem.getMetaData().getThumbnailUrl())));
        }

        // A JSONException stops filling at the failing key, but the load still goes ahead with the
        // keys set so far.
        try {
            jsonObject.put("site_id", siteId);
            jsonObject.put("sdk_ver", "8.17.2");
            jsonObject.put("pls", pls);

            jsonObject.put("uuid", sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null ? sapiMediaItem.getMediaItemIdentifier().getId() : null);
            jsonObject.put("com.yahoo.castsdk.videoUrl", sapiMediaItem != null && sapiMediaItem.getSource() != null ? sapiMediaItem.getSource().getStreamingUrl() : null);
            jsonObject.put("mime_type", youVideoToolbox.getVideoInfo().getMimeType());
            jsonObject.put("com.yahoo.castsdk.appId", "");
            jsonObject.put("platform", "android");
            // The position is an integer millisecond value, so division drops the remainder:
            // 90,500 ms becomes 90 for watch_duration and cast_start_pos. loadRemoteMedia still
            // receives the full 90,500 ms.
            jsonObject.put("watch_duration", youVideoToolbox.getPlaybackPosition() / 1000L);
            jsonObject.put("com.yahoo.castsdk.videoTitle", sapiMediaItem != null && sapiMediaItem.getMetaData() != null ? sapiMediaItem.getMetaData().getTitle() : null);
            jsonObject.put("cast_start_pos", youVideoToolbox.getPlaybackPosition() / 1000L);
            // True only when the item type equals "live" exactly.
            jsonObject.put("live", "live".equals(sapiMediaItem.getType()));
            jsonObject.put("account_id", "");
            jsonObject.put("experience_name", youVideoToolbox.getExperienceName());
            jsonObject.put("video_type", sapiMediaItem.getType());
            jsonObject.put("vs", vs);
            jsonObject.put("pltype", "vsdk-android");
            jsonObject.put("audio_name", mediaTrack != null ? mediaTrack.getId() : "");
            jsonObject.put("audio_lang", mediaTrack != null ? mediaTrack.getLanguage() : "");

            jsonObject.put("region", LocaleUtil.getRegion(mContext));
            jsonObject.put("lang", LocaleUtil.getLanguageTag());
            jsonObject.put("cc_state", isClosedCaptioningEnabled ? 1 : 0);
            // Mime type code 3 selects "dash" here and the DASH content type below; any other code
            // selects HLS.
            jsonObject.put("preferredFormat", youVideoToolbox.getVideoInfo().getMimeType() == 3 ? "dash" : "hls");

        } catch (JSONException e) {
            Log.e(TAG, "Error preparing custom data", e);
        }

        // The content id is assetUrl, and the stream type is buffered whether or not the item is
        // live.
        MediaInfo mediaInfo = new MediaInfo.Builder(assetUrl)
                .setContentType(youVideoToolbox.getVideoInfo().getMimeType() == 3 ? CONTENT_TYPE_DASH : CONTENT_TYPE_HLS)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(movieMetadata)
                .setCustomData(jsonObject)
                .build();
        // The content id is recorded before loading, so a retry with the same id is skipped unless
        // the load later fails.
        mCurrentContentId = assetUrl;
        // Reset so that the next client status not mapping to NOTSETUP is reported to listeners as
        // a change.
        mCurrentPlaybackStatus = PlaybackStatus.NOTSETUP;

        // Starts playing immediately from the toolbox's position in milliseconds.
        loadRemoteMedia(mediaInfo, youVideoToolbox.getPlaybackPosition(), true);
    }
}
