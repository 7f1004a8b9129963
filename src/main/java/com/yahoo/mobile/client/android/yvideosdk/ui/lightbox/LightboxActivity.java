/*
 * Hosts a full-screen video lightbox. Static getIntent builders pack the seed video ids,
 * experience name, autoplay flag, playlist mode and optional location, picture-in-picture,
 * landscape and mute-icon extras into an Intent, and onCreate reads them back before it injects
 * the presenter, autoplay manager and seed presentation. Presentations passed as objects wait in
 * the shared static VIDEO_MAP from intent creation until injection, and are popped, destroyed and
 * cleared when the activity finishes. On API 26 and later the activity remembers the task that
 * launched it, so back presses and new launches return there, including from picture-in-picture.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerLightboxComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.AppTaskUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import app.runnable.SafeRunnable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import androidx.fragment.app.FragmentActivity;

/**
 * Video lightbox experience.
 */
@LightboxActivityScope
public class LightboxActivity extends FragmentActivity {

    /**
     * Boolean extra read in onCreate and handed to the autoplay manager; a missing value reads as
     * false.
     */
    public static final String EXTRA_AUTOPLAY_PREFERENCE = "yahoo.autoplay_preference";

    /**
     * Playlist mode extra; onCreate falls back to RELATED_VIDEOS when it is absent on a fresh
     * launch.
     */
    public static final String EXTRA_LIGHTBOX_VIDEOS = "yahoo.lightbox_videos";

    /**
     * String list of video ids; the first builder wraps a single seed id in a one-element list,
     * and onCreate finishes when the list is null or empty.
     */
    public static final String EXTRA_LIGHT_BOX_VIDEO_LIST = "yahoo.lightbox_video_list";

    /**
     * Read in onCreate with "lightbox" as the fallback when the extra is missing.
     */
    public static final String EXTRA_EXPERIENCE_NAME = "yahoo.video.experience_name";

    /**
     * Honoured only on a fresh launch (no saved state) and only on API 26 and later, through
     * configureSeedPresentation.
     */
    public static final String EXTRA_LAUNCH_IN_PIP = "yahoo.launch_in_pip";

    /**
     * When true, onCreate locks the requested orientation to landscape before anything is
     * injected.
     */
    public static final String EXTRA_LAUNCH_IN_LANDSCAPE = "yahoo.launch_in_landscape";

    /**
     * Optional extra value to indicate the mute/unmute icon should be displayed for this video.
     */
    public static final String EXTRA_MUTE_ICON = "yahoo.video.mute_icon";

    /**
     * Candidate value for the LightboxVideosMode extra.
     */
    public static final String CLIENT_PROVIDED = "client-provided";

    /**
     * Mode forced by onCreate whenever the activity is recreated from saved state, whatever the
     * intent asked for.
     */
    public static final String CONT_PLAY = "cont-play";

    /**
     * Default mode when a fresh launch carries no mode extra.
     */
    public static final String RELATED_VIDEOS = "related-videos";

    /**
     * Candidate value for the LightboxVideosMode extra.
     */
    public static final String SINGLE_VIDEO = "single-video";

    /**
     * Optional extra value to provide the location where this video is presented.
     */
    public static final String EXTRA_LOCATION = "yahoo.video.location";

    /**
     * Together with DEFAULT_HEIGHT, gives the 16:9 fallback picture-in-picture aspect ratio used
     * when there is no player or the video's ratio is out of range.
     */
    public static final int DEFAULT_WIDTH = 16;

    public static final int DEFAULT_HEIGHT = 9;

    // inclusive limit to the allowed range of PIP aspect ratio
    public static final double MIN_ASPECT_RATIO = 0.41841;
    /**
     * With MIN_ASPECT_RATIO, bounds the player's width/height ratio; enterPipMode replaces any
     * ratio outside this range with 16:9.
     */
    public static final double MAX_ASPECT_RATIO = 2.39;

    /**
     * Bundle key under which onSaveInstanceState stores persistentTaskId so a recreated activity
     * keeps pointing at the same launching task.
     */
    public static final String EXTRA_PERSISTENT_TASK_ID = "yahoo.origin_persistent_task_id";

    /**
     * Set in onCreate before injectActivity, because LightboxModule receives it at injection time.
     */
    @LightboxVideosMode
    public String mLightboxVideosMode;

    /**
     * Never null after onCreate: a missing extra is replaced with getDefaultLocation().
     */
    public @Nullable Location location;

    /**
     * Keeps track of launched {@link VideoPresentation}s, keyed by video id.
     */
    public static final Map<String, VideoPresentation> VIDEO_MAP = new HashMap<>();

    /**
     * Ids from the launch intent; passed to LightboxModule, so it must be read before
     * injectActivity.
     */
    public List<String> mVideoUUIDList;

    /**
     * Injected fields are null until injectActivity runs in onCreate, so no lifecycle method
     * before that may touch them.
     */
    @Inject
    public YVideoToolbox mSeedToolbox;

    /**
     * Receives the autoplay flag in onCreate and follows the activity's resume, pause and destroy.
     */
    @Inject
    public AutoPlayManager mAutoPlayManager;

    /**
     * Supplies the orientation listener created in onCreate.
     */
    @Inject
    public LightboxVideoFactory mLightboxVideoFactory;

    /**
     * Receives most lifecycle, configuration and picture-in-picture events from this activity and
     * owns the layout and the controls.
     */
    @Inject
    public LightboxPresenter mLightboxPresenter;

    /**
     * Popped in onCreate right after the presenter is created.
     */
    @Inject
    public PopOutManager mPopOutManager;

    /**
     * Popped in onCreate right after mPopOutManager.
     */
    @Inject
    public CastPopoutManager mCastPopoutManager;

    /**
     * Torn down by destroyLaunchedPresentations; its player is resumed or moved into
     * picture-in-picture by configureSeedPresentation.
     */
    @Inject
    public VideoPresentation seedPresentation;

    /**
     * Passed to LightboxModule, so it must be set before injectActivity.
     */
    public String mExperienceName;

    /**
     * Copied from the intent in onCreate and passed to LightboxModule.
     */
    public boolean showMuteIcon;

    /**
     * When true, onCreate leaves a breadcrumb and logs a handled exception if it is launched
     * without any video ids.
     */
    public boolean mCrashManagerAvailable;

    /**
     * Enabled in onResume and disabled in onPause, so orientation changes are followed only while
     * the activity is in the foreground.
     */
    public OrientationEventListener mOrientationListener;

    /**
     * Angle of the last applied orientation change; it starts at 0 and is compared with each new
     * reading to ignore small tilts.
     */
    public int lastAngle;

    /**
     * Persistent id of the task that launched this activity, recorded on a fresh launch when the
     * activity is not the task root and restored from saved state otherwise; it stays 0 when never
     * recorded.
     */
    public int persistentTaskId;

    /**
     * Launch style chosen by getIntent(Context, VideoPresentation, LightBoxActivityUi): PIP adds
     * the picture-in-picture extra, LANDSCAPE adds the landscape extra, and PORTRAIT falls to the
     * plain intent.
     */
    public enum LightBoxActivityUi {
        PORTRAIT,
        LANDSCAPE,
        PIP
    }

    /**
     * Source-only marker for the mode strings; it is not kept at runtime and declares no values of
     * its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LightboxVideosMode {
    }

    /**
     * Retrieves a {@link LightboxActivity} intent.
     *
     * @param context The app context
     * @param seedId Video id used as seed for lightbox experience.
     * @param experienceName Identifies lightbox experience requestor.
     * @param autoPlay Indicates if video should autoplay if pre-conditions are met.
     * @return An {@link Intent} for {@link LightboxActivity}.
     */
    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay) {
        // A null seed is rejected at intent build time instead of reaching onCreate, which would
        // finish immediately on an empty list.
        if (seedId == null) {
            throw new IllegalArgumentException("seedId cannot be null");
        }

        final ArrayList<String> videoList = new ArrayList<>();
        videoList.add(seedId);

        return new Intent(context, LightboxActivity.class)
                .putStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST, videoList)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName)
                .putExtra(EXTRA_AUTOPLAY_PREFERENCE, autoPlay);
    }

    /**
     * Uses the caller's list as the playlist; unlike the single-seed builders it always sets the
     * mode extra.
     */
    public static Intent getIntent(Context context, ArrayList<String> videoIds, String experienceName, boolean autoPlay,
            @LightboxVideosMode String lbMode) {
        // An empty list is rejected here for the same reason a null seed id is rejected in the
        // single-id builder.
        if (videoIds == null || videoIds.isEmpty()) {
            throw new IllegalArgumentException("video list cannot be null or empty");
        }

        return new Intent(context, LightboxActivity.class)
                .putStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST, videoIds)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName)
                .putExtra(EXTRA_AUTOPLAY_PREFERENCE, autoPlay)
                .putExtra(EXTRA_LIGHTBOX_VIDEOS, lbMode);

    }

    /**
     * Retrieves a {@link LightboxActivity} intent.
     *
     * @param context The app context
     * @param seedId Video id used as seed for lightbox experience.
     * @param experienceName Identifies lightbox experience requestor.
     * @param autoPlay Indicates if video should autoplay if pre-conditions are met.
     * @param lbMode Indicates what playlist of videos to load in the lightbox.
     * @return An {@link Intent} for {@link LightboxActivity}.
     */
    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay,
            @LightboxVideosMode String lbMode) {
        // Adds the mode on top of the single-seed intent, so seedId still must not be null.
        return getIntent(context, seedId, experienceName, autoPlay).putExtra(EXTRA_LIGHTBOX_VIDEOS, lbMode);
    }

    /**
     * Retrieves a {@link LightboxActivity} intent.
     *
     * @param context The app context
     * @param seedId Video id used as seed for lightbox experience.
     * @param experienceName Identifies lightbox experience requestor.
     * @param autoPlay Indicates if video should autoplay if pre-conditions are met.
     * @param lbMode Indicates what playlist of videos to load in the lightbox.
     * @param location The geo location to use. May be null to use default
     * @return An {@link Intent} for {@link LightboxActivity}.
     */
    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay,
            @LightboxVideosMode String lbMode, @Nullable Location location) {

        // A null location is replaced here, so an intent built through this overload always
        // carries a location extra.
        return getIntent(context, seedId, experienceName, autoPlay, lbMode).putExtra(EXTRA_LOCATION,
                location == null ? getDefaultLocation() : location);
    }

    /**
     * Retrieves a {@link LightboxActivity} intent.
     *
     * @param context The app context
     * @param seedId Video id used as seed for lightbox experience.
     * @param experienceName Identifies lightbox experience requestor.
     * @param autoPlay Indicates if video should autoplay if pre-conditions are met.
     * @param lbMode Indicates what playlist of videos to load in the lightbox.
     * @param location The geo location to use. May be null to use default
     * @param showMuteIcon Indicates if the mute/unmute icon should be displayed.
     * @return An {@link Intent} for {@link LightboxActivity}.
     */
    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay,
            @LightboxVideosMode String lbMode, @Nullable Location location, boolean showMuteIcon) {

        // Adds only the mute-icon flag to the intent built by the location overload, so every
        // earlier extra and check still applies.
        return getIntent(context, seedId, experienceName, autoPlay, lbMode, location).putExtra(EXTRA_MUTE_ICON,
                showMuteIcon);
    }

    /**
     * Retrieves a {@link LightboxActivity} intent.
     *
     * @param context The app context
     * @param videoPresentation A {@link VideoPresentation} object that dictates which type of video we will launch as
     * lightbox seed video.
     * @return An {@link Intent} for {@link LightboxActivity}.
     */
    public static Intent getIntent(Context context, @NonNull final VideoPresentation videoPresentation) {
        // The presentation must already have a player with video info, because the seed id comes
        // from it.
        final YVideoToolbox sourceToolbox = videoPresentation.getPlayer();

        final Intent returnIntent = getIntent(context, sourceToolbox.getVideoInfo().getVideoId(),
                videoPresentation.getExperienceName(), videoPresentation.isAutoPlay(),
                videoPresentation.getLightboxVideosMode());

        // Keep track of this if we pass video metadata
        VIDEO_MAP.put(sourceToolbox.getVideoInfo().getVideoId(), videoPresentation);

        // The map entry lets LightboxModule pick up this presentation when injectActivity passes
        // VIDEO_MAP to it.
        return returnIntent;
    }

    public static Intent getIntent(Context context, @NonNull final VideoPresentation videoPresentation,
                                   final LightBoxActivityUi orientation) {

        // Each branch goes through getIntent(Context, VideoPresentation), so the presentation is
        // registered in VIDEO_MAP in every case.
        switch (orientation) {
            case PIP:
                return LightboxActivity.getIntent(context, videoPresentation).putExtra(
                        EXTRA_LAUNCH_IN_PIP, true);
            case LANDSCAPE:
                return LightboxActivity.getLandscapeLaunchIntent(context, videoPresentation);
            default:
                return LightboxActivity.getIntent(context, videoPresentation);
        }
    }

    /**
     * Retrieves a {@link LightboxActivity} intent to launch in landscape.
     *
     * @return An {@link Intent} for {@link LightboxActivity}, which should be launched in landscape.
     */
    public static Intent getLandscapeLaunchIntent(Context context, @NonNull final VideoPresentation videoPresentation) {
        // The landscape flag is read in onCreate, which locks the requested orientation before the
        // layout is built.
        return LightboxActivity.getIntent(context, videoPresentation).putExtra(EXTRA_LAUNCH_IN_LANDSCAPE, true);
    }

    /**
     * Returns a fresh Location with no coordinates; it stands in wherever no location was
     * supplied.
     */
    public static Location getDefaultLocation() {
        return new Location("");
    }

    /**
     * Delegates to the presenter, which decides what plays next after seedId.
     */
    public void playNextVideo(String seedId) {
        mLightboxPresenter.playNextVideo(seedId);
    }

    /**
     * Builds picture-in-picture parameters from the container's on-screen rectangle and the video
     * size, then requests the mode on a later main-thread message.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void enterPipMode(FrameLayout container, YVideoToolbox player) {

        // The source rectangle hint is filled only when a container exists; otherwise the builder
        // gets null.
        Rect rectHint = new Rect();
        if (container != null) {
            WindowUtils.getAbsoluteGlobalRect(container, rectHint);
        }

        // Without a player the defaults give 16/9, about 1.78, which lies inside the allowed
        // range.
        int width = player == null ? DEFAULT_WIDTH : player.getVideoWidth();
        int height = player == null ? DEFAULT_HEIGHT : player.getVideoHeight();

        // A 4000x1000 video gives 4.0, which is above 2.39 and falls back to 16:9; a 0x0 size
        // gives NaN, which the NaN check also replaces.
        Rational aspectRatio = new Rational(width, height);
        if (aspectRatio.doubleValue() < MIN_ASPECT_RATIO || aspectRatio.doubleValue() > MAX_ASPECT_RATIO || Double.isNaN(aspectRatio.doubleValue())) {
            // use default aspect ratio
            aspectRatio = new Rational(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        PictureInPictureParams params = new PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .setSourceRectHint(container == null ? null : rectHint).build();
        // Posting to the decor view runs the request after the current work on the main thread
        // finishes rather than inside the caller.
        getWindow().getDecorView().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                // If the system refuses picture-in-picture, the activity finishes instead of
                // staying in full screen.
                if (!enterPictureInPictureMode(params)) {
                    // in case the activity fails to go into picture in picture mode
                    finish();
                }
            }
        });
    }

    /**
     * Returns LB's pictureInPicture presentation.
     */
    public VideoPresentation getPipPresentation() {
        // Delegates to the presenter, which owns the picture-in-picture presentation.
        return mLightboxPresenter.getPipPresentation();
    }

    /**
     * Builds the lightbox component from the SDK's shared component and toolbar module and fills
     * every injected field; the extras-derived fields and VIDEO_MAP must be set beforehand,
     * because LightboxModule captures them here.
     */
    public void injectActivity() {
        DaggerLightboxComponent.builder()
                .yVideoSdkComponent(YVideoSdk.getInstance().component())
                .lightboxModule(new LightboxModule(this, VIDEO_MAP, mExperienceName, mLightboxVideosMode,
                        mVideoUUIDList, location, showMuteIcon))
                .lightboxToolbarModule(YVideoSdk.getInstance().getLightboxToolbarModule())
                .build().inject(this);
    }

    /**
     * Releases the seed presentation and every presentation registered through getIntent, then
     * empties the shared map.
     */
    private void destroyLaunchedPresentations() {
        if (seedPresentation.isPresenting()) {
            // The player is read before pop() and destroyed directly only when pop() returns null.
            final YVideoToolbox player = seedPresentation.getPlayer();
            if (seedPresentation.pop() == null) {
                player.destroy();
            }
            seedPresentation.destroy();
        }

        // Registered presentations are popped and destroyed whether or not they are still
        // presenting.
        for (VideoPresentation presentation : VIDEO_MAP.values()) {
            presentation.pop();
            presentation.destroy();
        }

        // Clearing the shared map means a second call, from onPause and then onDestroy, finds no
        // registered presentations left to destroy.
        VIDEO_MAP.clear();
    }

    /**
     * Forwards entry into and exit from picture-in-picture to the presenter.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfiguration) {

        // The guard stops the presenter from receiving this callback below API 26, where this code
        // does not request picture-in-picture.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        mLightboxPresenter.onPipModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is dereferenced directly, so the activity expects every launch intent to
        // carry extras, as all the getIntent builders do.
        mExperienceName = getIntent().getExtras().getString(EXTRA_EXPERIENCE_NAME, "lightbox");
        mVideoUUIDList = getIntent().getStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST);
        // A recreated activity always uses CONT_PLAY; only a fresh launch reads the mode extra,
        // with RELATED_VIDEOS as the fallback.
        mLightboxVideosMode = (savedInstanceState == null ? getIntent().getExtras().getString(EXTRA_LIGHTBOX_VIDEOS, RELATED_VIDEOS) : CONT_PLAY);
        // finish() only marks the activity as finishing; the code below still runs for this
        // launch.
        if (mVideoUUIDList == null || mVideoUUIDList.isEmpty()) { // missing seed video
            if (mCrashManagerAvailable) {
                PririTraManager.leaveBreadcrumb("Launched with mode: " + mLightboxVideosMode);
                PririTraManager.logHandledException(new IllegalArgumentException(
                        "Attempt to launch LB without a seed id." ));
            }
            finish();
        }

        // Both launch flags default to false when the intent does not set them.
        final boolean launchInPip = getIntent().getBooleanExtra(EXTRA_LAUNCH_IN_PIP, false);
        final boolean launchAsLandscape = getIntent().getBooleanExtra(EXTRA_LAUNCH_IN_LANDSCAPE,
                false);
        if (launchAsLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Store location for downstream use
        final Location intentLocation = getIntent().getParcelableExtra(EXTRA_LOCATION);
        // Keeps location non-null for LightboxModule and for getLocation callers.
        location = intentLocation == null ? getDefaultLocation() : intentLocation;

        // Store showMuteIcon for downstream use
        showMuteIcon = getIntent().getBooleanExtra(EXTRA_MUTE_ICON, false);

        // Everything read from the intent above must be assigned before this point, because the
        // module captures those fields.
        injectActivity();

        // Cast is initialized with the application context, not the activity, before the autoplay
        // settings are applied.
        YVideoSdk.getInstance().initializeCastManager(getApplicationContext());
        final boolean autoPlayEnabled = getIntent().getExtras().getBoolean(EXTRA_AUTOPLAY_PREFERENCE);
        mAutoPlayManager.setAutoplayNetworkPreference(2);
        mAutoPlayManager.setAutoplayEnabled(autoPlayEnabled);

        // The presenter supplies the layout, so setContentView must follow injection.
        setContentView(mLightboxPresenter.getViewLayout());

        // The presenter is created before the pop-out managers are popped and before the seed
        // presentation is configured at the end of onCreate.
        mLightboxPresenter.onCreate();
        mPopOutManager.pop();
        mCastPopoutManager.pop();

        // Applies sensor orientation only when it is known and differs from the last applied angle
        // by more than 30 degrees: from 0, a reading of 20 is ignored, while 85 sets the
        // orientation and becomes the new lastAngle.
        mOrientationListener = mLightboxVideoFactory.createOrientationEventListener(this,
                new LightboxVideoFactory.OrientationCallback() {
                    @Override
                    public void onOrientationChanged(int angle) {
                        // Readings are ignored while the activity is finishing, so a late sensor
                        // event cannot change its orientation.
                        if (!isFinishing()) {
                            int oriention = ActivityUtil.angleToOrientation(angle);
                            if (oriention == OrientationEventListener.ORIENTATION_UNKNOWN) {
                                return;
                            }
                            if (Math.abs(angle - lastAngle) > 30) {
                                LightboxActivity.this.setRequestedOrientation(oriention);
                                lastAngle = angle;
                            }
                        }
                    }
                });

        // Lets the content draw behind translucent status and navigation bars, across the whole
        // screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );

        // When the system bars come back in landscape (the fullscreen bit is cleared), the
        // controls are shown and a hide is scheduled three seconds later, replacing any pending
        // one.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        final int FULLSCREEN_FLAG = View.SYSTEM_UI_FLAG_FULLSCREEN;

                        if ((visibility & FULLSCREEN_FLAG) == 0 && isLandscapeOrientation()) {
                            mLightboxPresenter.showControls();
                            View decorView = getWindow().getDecorView();
                            decorView.removeCallbacks(mHideControlsRunnable);
                            decorView.postDelayed(mHideControlsRunnable, 3000);
                        }
                    }
                });
        // On a fresh launch on API 26 and later, the current task's id is saved only when this
        // activity is not the task root, that is, when it shares the launcher's task.
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getCurrentTask() != null) {
                if (!isTaskRoot()) {
                    persistentTaskId = getCurrentTask().getTaskInfo().persistentId;
                }
            }
        } else {
            // Restores the id written by onSaveInstanceState; a missing key reads as 0.
            persistentTaskId = savedInstanceState.getInt(EXTRA_PERSISTENT_TASK_ID);
        }
        // Picture-in-picture is requested only on a fresh launch, so recreation never enters it
        // again.
        configureSeedPresentation(savedInstanceState == null && launchInPip);

    }

    /**
     * Looks up the launching task by the recorded persistentTaskId; the result may be null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private ActivityManager.AppTask getParentTask() {
        return AppTaskUtil.getAppTask(this, persistentTaskId);
    }

    /**
     * Looks up the task this activity currently runs in; the result may be null.
     */
    private ActivityManager.AppTask getCurrentTask() {
        return AppTaskUtil.getAppTask(this);
    }

    /**
     * On API 26 and later, when this activity is the task root, back leaves by removing its own
     * task instead of popping normally.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTaskRoot()) {
                final ActivityManager.AppTask parentTask = getParentTask();
                // With no launching task to return to, the task is removed and the app's launcher
                // activity is started in a new task when the package has one.
                if (parentTask == null) {
                    finishAndRemoveTask();
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(getApplication().getPackageName());
                    if (launchIntent != null) {
                        startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return;
                } else if (!isInPictureInPictureMode()) {
                    finishAndRemoveTask();
                    try {
                        parentTask.moveToFront();
                    } catch (SecurityException ignored) {
                    }
                    return;
                }
            }
        }
        // Reached below API 26, when the activity is not the task root, or when it is the root in
        // picture-in-picture with a launching task.
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a task-root lightbox pauses autoplay on stop; otherwise onPause already did so.
        if (isTaskRoot()) {
            mAutoPlayManager.onPause();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isInPictureInPictureMode()) {
                    // In picture-in-picture without window focus, the whole current task is
                    // removed when stopped.
                    if (!hasWindowFocus()) {
                        ActivityManager.AppTask currentTask = getCurrentTask();
                        if (currentTask != null) {
                            currentTask.finishAndRemoveTask();
                        }
                    }
                }

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPause() {
        super.onPause();
        // Stops orientation tracking until onResume re-enables it.
        mOrientationListener.disable();

        // A task-root lightbox that is not finishing keeps autoplay running through pause; for a
        // root activity this is left to onStop.
        if (!isTaskRoot() || isFinishing()) {
            mAutoPlayManager.onPause();
        }
        // When the activity finishes inside another task, teardown happens here instead of waiting
        // for onDestroy; onDestroy repeats the presenter and manager calls and then finds
        // VIDEO_MAP already empty.
        if (isFinishing() && !isTaskRoot()) {
            VideoPresentation presentation = seedPresentation;
            // Only an audio-only seed presentation is marked inactive before teardown.
            if (presentation instanceof AudioOnlyPresentation) {
                presentation.setIsActive(false);
            }

            mLightboxPresenter.onDestroy();
            mAutoPlayManager.onDestroy();

            destroyLaunchedPresentations();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onResume() {
        // Resumes the presenter, then autoplay, then orientation tracking, the reverse of the
        // teardown order in onPause.
        super.onResume();
        mLightboxPresenter.onResume();
        mAutoPlayManager.onResume();
        mOrientationListener.enable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only on API 26 and later, the same condition under which onCreate records the id
        // on a fresh launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            outState.putInt(EXTRA_PERSISTENT_TASK_ID, persistentTaskId);
        }
    }

    @Override
    public void onDestroy() {
        // Presenter and autoplay are destroyed on every destroy, including recreation; the
        // presentations are torn down only when the activity is truly finishing.
        mLightboxPresenter.onDestroy();
        mAutoPlayManager.onDestroy();
        if (isFinishing()) {
            destroyLaunchedPresentations();
        }
        super.onDestroy();
    }

    /**
     * When the user hints the intent of leaving the activity. The most common case is pressing the
     * home button and the activity should be sent to the background.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Lets the presenter react when the user leaves, for example by pressing home.
        mLightboxPresenter.onUserLeave();
    }

    /**
     * Moves the seed player into picture-in-picture when requested on API 26 and later, telling
     * the presenter at once, and restarts a paused player; nothing happens when the presentation
     * has no player.
     */
    private void configureSeedPresentation(boolean enterPIPMode) {
        YVideoToolbox toolbox = seedPresentation.getPlayer();
        if (toolbox != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && enterPIPMode) {
                enterPipMode(seedPresentation.getContainer(), toolbox);
                mLightboxPresenter.onPipModeChanged(true);
            }

            // If the provided presentation is paused, continue playing the video.
            if (toolbox.isPaused()) {
                toolbox.play();
            }
        }
    }

    /**
     * Reads the current resource configuration rather than the sensor, so it matches the applied
     * orientation.
     */
    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Both this flag set and the one in hideSystemUi keep LAYOUT_STABLE and
     * LAYOUT_HIDE_NAVIGATION, so the content area keeps its size when the bars are toggled.
     */
    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hides both the navigation and status bars; the listener set up in onCreate responds when
     * they come back.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The presenter sees the new configuration before the system bars and controls are
        // changed.
        mLightboxPresenter.onConfigurationChanged(newConfig);

        // Landscape hides bars and controls at once; portrait cancels any pending hide and shows
        // the bars again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUi();
            mLightboxPresenter.hideControls();
        } else {
            getWindow().getDecorView().removeCallbacks(mHideControlsRunnable);

            showSystemUi();
        }
    }

    /**
     * Hides the bars and controls after a delay; it is always removed before being posted, so at
     * most one hide is pending.
     */
    public SafeRunnable mHideControlsRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            // Skipped while finishing so it does not change the UI of an activity that is going
            // away.
            if (!isFinishing()) {
                hideSystemUi();
                mLightboxPresenter.hideControls();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In landscape each touch restarts the three-second countdown: touches at 0 s and 2 s hide
        // the controls at 5 s.
        if (isLandscapeOrientation()) {
            View decorView = getWindow().getDecorView();
            decorView.removeCallbacks(mHideControlsRunnable);
            decorView.postDelayed(mHideControlsRunnable, 3000);
        }
        // The touch is still delivered normally after the timer is reset.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the location set in onCreate, never null after that point.
     */
    public Location getLocation() {
        return location;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(final Intent intent, int requestCode, Bundle options) {
        // On API 26 and later a task-root lightbox with a known launching task starts the new
        // activity from that task, removing its own task first unless it is in picture-in-picture;
        // requestCode is not used on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTaskRoot()) {
            ActivityManager.AppTask parentTask = getParentTask();
            if (parentTask != null) {
                ActivityManager.AppTask currentTask = getCurrentTask();

                if (currentTask != null && !isInPictureInPictureMode()) {
                    currentTask.finishAndRemoveTask();
                }

                parentTask.startActivity(this, intent, options);
            } else {
                super.startActivityForResult(intent, requestCode, options);
            }
        } else {
            // Below API 26 or when not the task root, an intent without an action makes the
            // lightbox finish right after starting it; intents with an action leave it in place.
            boolean shouldFinishSilently = intent.getAction() == null;
            super.startActivityForResult(intent, requestCode, options);
            if (shouldFinishSilently) {
                finish();
            }
        }
    }
}
