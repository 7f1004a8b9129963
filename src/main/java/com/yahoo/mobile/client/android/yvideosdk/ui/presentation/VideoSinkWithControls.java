/*
 * Hosts a playback view with on-screen controls inside a parent FrameLayout and wires a controller
 * to it. The constructor runs init once. The subclass creates the view, which is inserted beneath
 * the container's existing children and becomes this sink's container. The subclass then creates
 * the controller, which gets click handlers for full screen, captions, pop-out, cast and
 * audio-track choice, and is registered on the playback and QoS event relays. Later setters for
 * content, transport and instrumentation go both to the superclass and to the controller, so the
 * two hold the same objects. Connecting shows the view after refreshing the controller;
 * disconnecting hides it.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackViewController;

import app.player.events.StallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *
 *
 * Video sink whose view has playback controls anchored on top of the video.
 */
public abstract class VideoSinkWithControls<ViewType extends YPlaybackView, ControllerType extends YPlaybackViewController<ViewType>> extends MinimalVideoSink
        implements SinkControls {
    public static final String TAG = "VideoSinkWithControls";

    /**
     * Created in init from createController's result. The delegating methods below call it without
     * a null check, so they rely on init having completed.
     */
    public ControllerType mController;
    /**
     * Set in init from createView. Because init returns early when this is already set, a second
     * init call does nothing.
     */
    public ViewType mView;
    /**
     * Receives mView as its child at index 0.
     */
    public FrameLayout mParentContainer;
    /**
     * Null when the SDK singleton has no component; the caption click handler checks for null
     * before using it.
     */
    public final YSystemClosedCaptionSupport mSystemClosedCaptionSupport;

//----------------------------------------------------------------------------------------------------------------------------------------------------------
// Lifecycle
//----------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     *
     *
     * Public constructor.
     *
     * @param presentation The target presentation
     */
    public VideoSinkWithControls(int videoType, VideoPresentation presentation, FrameLayout container) {
        super(videoType, presentation);
        mParentContainer = container;
        // Resolved before init, so the caption click listener built there can already read it.
        mSystemClosedCaptionSupport = getSystemClosedCaptionSupport();

        // After this call the view is attached and the controller exists, provided
        // createController keeps its non-null contract. The public methods below depend on both.
        init();
    }

    private void init() {
        // check for previous init()
        if (mView != null) {
            return;
        }
        mView = createView();

        FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.gravity = Gravity.CENTER;

        // Index 0 puts the playback view below any children the container already has.
        // MATCH_PARENT with CENTER gravity makes it fill the container.
        mParentContainer.addView((View) mView, 0, videoViewLayoutParams);

        /* Use the playback view's layout as our container */
        this.setContainer((FrameLayout) mView.getAsViewGroup());

        // Guards against building a second controller and registering its listeners on the relays
        // twice.
        if (mController == null) {
            mController = createController(mView);
            // Seeds the controller with the window state at creation. Later calls to
            // setWindowState in this class go only to the view.
            mController.setWindowState(getPresentation().getWindowState());
            // The window state is read at tap time. A tap in FULLSCREEN asks to zoom out, and a
            // tap in any other state asks to zoom in. With no control listener set, the tap does
            // nothing.
            mController.setFullScreenViewClickListener(view -> {
                PresentationControlListener presentationControlListener = getPresentation().getPresentationControlListener();

                if (presentationControlListener != null)
                {
                    if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
                        presentationControlListener.onZoomOutRequested();
                    } else {
                        presentationControlListener.onZoomInRequested();
                    }
                }
            });
            // Initial caption button state comes from system captioning; later changes arrive
            // through ExtendedSystemCaptioningListener.
            mController.setClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
            mController.setClosedCaptionViewClickListener(view -> {
                PresentationControlListener presentationControlListener = getPresentation().getPresentationControlListener();

                // Opening caption settings needs three things: a control listener, a non-null
                // caption support object, and system caption support. If any is missing, the tap
                // is ignored.
                if (presentationControlListener != null && mSystemClosedCaptionSupport != null &&
                        mSystemClosedCaptionSupport.isSystemClosedCaptionsSupported())
                {
                    mSystemClosedCaptionSupport.startCaptionSettingsActivity(presentationControlListener,
                            getInstrumentationListener());
                }
            });
            // The pop-out and cast taps each pass the matching manager from the SDK singleton to
            // the control listener, but only when a listener is set.
            mController.setPopOutViewClickListener(view -> {
                PresentationControlListener presentationControlListener = getPresentation().getPresentationControlListener();

                if (presentationControlListener != null)
                {
                    presentationControlListener.onPopOutRequested(YVideoSdk.getInstance().getPopOutManager());
                }
            });
            mController.setCastViewClickListener(view -> {
                PresentationControlListener presentationControlListener = getPresentation().getPresentationControlListener();

                if (presentationControlListener != null) {
                    presentationControlListener.onCastRequested(YVideoSdk.getInstance().getCastPopoutManager());
                }
            });

            mController.setMultiAudioTrackListener(new View.OnClickListener() {

                // Builds one label per track, in list order, so a row index in the dialog maps
                // straight back to the same index in the track list.
                private String[] getLanguageNames(List<MediaTrack> multiAudioTracks) {
                    String languageNames[] = new String[multiAudioTracks.size()];

                    for (int i = 0; i < multiAudioTracks.size(); i++) {
                        languageNames[i] = multiAudioTracks.get(i).getLanguage();
                    }

                    return languageNames;
                }

                private List<MediaTrack> getModifiedAudioTrackList(List<MediaTrack> multiAudioTracks) {
                    List<MediaTrack> modifiedTrackList = new ArrayList<>();

                    for (int i = 0; i < multiAudioTracks.size(); i++) {
                        // Keeps only tracks whose language has at least 5 characters, and throws if
                        // it is null.
                        if (multiAudioTracks.get(i).getLanguage().length() >= 5) {
                            modifiedTrackList.add(multiAudioTracks.get(i));
                        }
                    }

                    return modifiedTrackList;
                }

                private int getSelectedTrackIndex(List<MediaTrack> multiAudioTracks) {
                    // Falls back to 0, the first track, when no track is selected; if several
                    // are, the first one wins.
                    int selectedTrackIndex = 0;

                    for (int i = 0; i < multiAudioTracks.size(); i++) {
                        if (multiAudioTracks.get(i).isSelected()) {
                            selectedTrackIndex = i;
                            break;
                        }
                    }

                    return selectedTrackIndex;
                }


                @Override
                public void onClick(View view) {
                    // Sink listeners hear about every tap, even when there are no tracks and no
                    // dialog is shown.
                    for (Listener listener : getSinkListeners()) {
                        listener.onMultiAudioTrackClicked();
                    }
                    // The dialog is offered only when the presentation and player exist and the
                    // player reports at least one audio track.
                    if (getPresentation() != null && getPresentation().getPlayer() != null &&
                            getPresentation().getPlayer().getMultiAudioTracks() != null &&
                            !getPresentation().getPlayer().getMultiAudioTracks().isEmpty()) {
                        final List<MediaTrack> multiAudioTracks = getPresentation().getPlayer().getMultiAudioTracks();
                        String[] languageNames = getLanguageNames(multiAudioTracks);
                        int selectedTrackIndex = getSelectedTrackIndex(multiAudioTracks);

                        // Example: tracks with languages en, es, fr where es is selected give
                        // labels [en, es, fr] and a preselected index of 1.
                        AlertDialog.Builder alertDialog = getAlertDialog(multiAudioTracks, languageNames, selectedTrackIndex);
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                }
            });

            // forward playback and QoS events to the controller
            getPlaybackEventRelay().registerListener(mController.getPlaybackEventListener());
            getQosEventRelay().registerListener(mController.getQoSEventListener());
        }
    }

//----------------------------------------------------------------------------------------------------------------------------------------------------------
// Public Methods
//----------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void addViewUnderControls(View view) {
        mView.addViewUnderControls(view);
    }

    @Override
    public void applySavedState(final YVideoState yVideoState) {
        super.applySavedState(yVideoState);

        if (yVideoState != null) {
            // Ads and content keep separate positions, so the state's ad flag decides which
            // position restores the controller's play time.
            long playtime = yVideoState.isCurrentStreamAnAd() ? yVideoState.getAdPlayPosition() : yVideoState.getContentPlayPosition();
            // Duration is held in seconds and converted to milliseconds here; a duration of 90
            // becomes 90000.
            getController().notifyPlayTimeChanged(playtime, TimeUnit.SECONDS.toMillis(yVideoState.getDuration()));
        }
    }

    @Override
    public VideoSink.SystemCaptioningListener createSystemCaptioningListener() {
        return new ExtendedSystemCaptioningListener();
    }

    /**
     * tracks supplies the row labels and must line up index for index with mediaTracks.
     * selectedLanguageIndex is both the preselected row and the index of the track logged as the
     * previous one. The builder is returned so the caller decides whether to show it.
     */
    public AlertDialog.Builder getAlertDialog(final List<? extends MediaTrack> mediaTracks, String[] tracks, final int selectedLanguageIndex) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setTitle(R.string.yahoo_videosdk_multi_audio_title)
                .setSingleChoiceItems(tracks, selectedLanguageIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If other audio track is clicked
                        if (selectedLanguageIndex != which) {
                            // Tapping the preselected row only dismisses the dialog. Example: with
                            // index 1 preselected, tapping row 2 switches the transport to
                            // mediaTracks.get(2) and logs the languages of tracks 1 and 2.
                            getTransportController().updateMediaTrack(mediaTracks.get(which));
                            // Logs the languages of the old and new tracks, in that order.
                            getInstrumentationListener().logAudioStreamChanged(mediaTracks.get(selectedLanguageIndex).getLanguage(), mediaTracks.get(which).getLanguage());
                        }
                        dialog.dismiss();
                    }
                }).create();
        return alertDialog;
    }

    public Context getContext() {
        // Needs the presentation to be set. The dialog builder and the cast manager setup both get
        // their context here.
        return getPresentation().getContext();
    }

    public ControllerType getController() {
        return mController;
    }

    @Override
    public YVideoPlayerControlOptions getPlayerControlOptions(final YVideoPlayer.WindowState windowState) {
        return mController.getPlayerControlOptions(windowState);
    }


    @Override
    public StallListener getPlaytimeInterface() {
        return mController.getPlaybackPlayTimeChangedListener();
    }

    public YSystemClosedCaptionSupport getSystemClosedCaptionSupport() {
        // Returns null until the SDK singleton has a component, which is why callers check
        // mSystemClosedCaptionSupport for null.
        return YVideoSdk.getInstance().component() != null ? YVideoSdk.getInstance().component().getClosedCaptionSupport() : null;
    }

    public ViewType getView() {
        return mView;
    }

    @Override
    public void hide() {
        // GONE removes the view from layout, not just from sight; show restores VISIBLE.
        getView().getAsViewGroup().setVisibility(View.GONE);
    }

    @Override
    public void hideChrome() {
        getView().hideChrome();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Controller state is refreshed before show, so the controls appear with the current
        // transport and content state.
        mController.updateTransportState();
        mController.updateContentState();
        show();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // The view is hidden only after the superclass has handled the disconnect.
        hide();
    }

    @Override
    public void setChromeInsets(final Rect insets) {
        getView().setChromeInsets(insets);
    }

    @Override
    public void setChromeToggleOnTouch(final boolean enableChromeToggle) {
        getView().setChromeToggleOnTouch(enableChromeToggle);
    }

    @Override
    public void setContentController(final ContentController controller) {
        super.setContentController(controller);
        // Superclass first, then the controller, so both hold the same content controller; the
        // transport and instrumentation setters follow the same order.
        mController.setContentController(controller);
    }

    @Override
    public void setControlsEnabled(final boolean enabled) {
        if (enabled) {
            // Enabling and disabling act on the view's chrome directly, not through the
            // controller.
            mView.enableChrome();
        } else {
            mView.disableChrome();
        }
    }

    @Override
    public void setInstrumentationListener(final VideoPresentationInstrumentationListener instrumentationListener) {
        super.setInstrumentationListener(instrumentationListener);
        mController.setInstrumentationListener(instrumentationListener);
    }

    @Override
    public void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
        // Options are stored for the current window state only: full-screen options while the
        // presentation is FULLSCREEN, ordinary options otherwise.
        if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
            mController.setFullScreenPlayerControlOptions(playerControlOptions);

        } else {
            mController.setPlayerControlOptions(playerControlOptions);
        }

        // Any options with cast visible start cast manager setup, using the presentation's
        // context.
        if (playerControlOptions.withCastVisible()) {
            YVideoSdk.getInstance().initializeCastManager(getContext());
        }
    }

    @Override
    public void setTransportController(final TransportController controller) {
        super.setTransportController(controller);
        mController.setTransportController(controller);
    }


    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        // Only the view is told about the new state here; the controller is not called.
        getView().setWindowState(windowState);
    }

    @Override
    public void show() {
        getView().getAsViewGroup().setVisibility(View.VISIBLE);
    }

    @Override
    public void showChrome() {
        getView().showChrome();
    }

//----------------------------------------------------------------------------------------------------------------------------------------------------------
// Abstract methods and inner classes
//----------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     *
     * Creates a new PlaybackViewController, which will manage the view; it cannot be null.
     *
     * This method will be called in initialization, so it is not possible to reference anything other than the input value.
     *
     * @param playbackView The view
     * @return The controller for the view
     */
    public abstract ControllerType createController(final ViewType playbackView);


    /**
     *
     * Creates a new view for playback.  This method will be called in initialization, so it is not possible to reference anything other than the input
     * value.
     *
     * @return The view
     */
    public abstract ViewType createView();


    /**
     * Toggles mute based on the button's current state. It then updates the view, the content
     * controller, the sink's own mute state and instrumentation, in that order. It returns quietly
     * if the controller or its video view is missing.
     */
    public class MuteUnmuteButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ControllerType controller = getController();

            if (controller == null) {
                return;
            }

            YPlaybackView playbackView = controller.getVideoView();

            if (playbackView == null) {
                return;
            }

            int muteUnmuteButtonState = playbackView.getMuteUnmuteButtonState();
            // Any non-zero state gives newIsMuted true. Example: state 1 gives true and sets the
            // button to 0; state 0 gives false and sets the button to 1.
            boolean newIsMuted = muteUnmuteButtonState != 0;

            // change the UI
            if (newIsMuted) {
                playbackView.setMuteUnmuteButtonState(0);
            } else {
                playbackView.setMuteUnmuteButtonState(1);
            }

            // change the ContentController state
            ContentController contentController = getContentController();

            // With no content controller, only the button and the sink's own mute state change.
            if (contentController != null) {
                contentController.setMuted(newIsMuted);
            }

            // notify logic
            setMuted(newIsMuted);

            // Logging is skipped when no instrumentation listener is set.
            if (getInstrumentationListener() != null) {
                getInstrumentationListener().logVolumeToggleTapped(newIsMuted);
            }
        }
    }


    /**
     * Returned by createSystemCaptioningListener. After the base handling, it copies the system
     * captioning flag to the controller's caption button, and skips that step when no controller
     * exists yet.
     */
    public class ExtendedSystemCaptioningListener extends ViewSystemCaptioningListener {

        public ExtendedSystemCaptioningListener() {
            super();
        }

        @Override
        public void onEnabledChanged(final boolean isSystemCaptioningEnabled) {
            super.onEnabledChanged(isSystemCaptioningEnabled);

            if (mController != null) {
                mController.setClosedCaptionEnabled(isSystemCaptioningEnabled);
            }
        }
    };
}
