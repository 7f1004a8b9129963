/*
 * Coordinates the Lottie transition animations that play between videos on a TV player, along with
 * lower-thirds title text and a section label. onViewCreated binds the views and, on each hardware
 * profile emission, sizes the Lottie views and attaches animator listeners.
 * handleVideoTransitionAnimations is then called on each content change and, using flags set by
 * onPlaylistSectionStart, picks a fullscreen composition to play. The fullscreen listener hides
 * and pauses the video at animation start, brings it back halfway through, and starts the
 * lower-thirds animation when it ends, whose markers time the title and provider text slides.
 * Pending timers live in CompositeDisposables and running animators in lists, so
 * cancelCurrentAnimations and onDestroy can stop them.
 */
package com.yahoo.otterdroid.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.view.OtterFullscreenSurfaceLayout
import com.yahoo.otterdroid.util.HardwareProfileManager.HardwareLevel
import com.yahoo.otterdroid.video.TvPlayerView

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The player and surface layout are what the fullscreen animation pauses and hides, and the
 * context supplies resources and the raw Lottie files.
 */
@Suppress("MagicNumber", "TooManyFunctions")
class OtterTransitionManager(
    private val context: Context,
    private val playerView: TvPlayerView,
    private val videoSurfaceLayout: OtterFullscreenSurfaceLayout
) {
    /**
     * Assigned on each hardware profile emission; being lateinit, reading it before the first
     * emission would throw.
     */
    private lateinit var hardwareLevel: HardwareLevel

    /**
     * These lateinit views are bound in onViewCreated, which must run before any other method
     * touches them, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var lottieFullscreenAnimView: LottieAnimationView
    private lateinit var lottieLowerThirdsAnimView: LottieAnimationView
    private lateinit var lowerThirdsAnimText: LinearLayout
    private lateinit var lowerThirdsAnimTitle: TextView
    private lateinit var lowerThirdsAnimProvider: TextView
    private lateinit var playerControlsFrame: ViewGroup
    private lateinit var playerControlsVideoTitle: TextView
    private lateinit var playerControlsVideoDescription: TextView
    private lateinit var sectionAnimationLabel: TextView
    /**
     * The item most recently passed to handleVideoTransitionAnimations; the lower-thirds title,
     * provider and accessibility text are read from it only when it is a SapiMediaItem.
     */
    private var currentVideo: MediaItem<*, *, *, *, *, *>? = null
    // Don't show the animation if we ever switch to an ad
    private var playingAd = false
    /**
     * The item the last fullscreen animation was started for; handleVideoTransitionAnimations
     * returns early when that same item arrives again, so one video is not animated twice in a
     * row.
     */
    private var lastLottieAnimatedVideo: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Both listeners are stored so that onDestroy can remove the instances that
     * setupLowerThirdsAnimation added.
     */
    private var lottieFullScreenAnimListener: Animator.AnimatorListener? = null
    private var lottieLowerThirdsAnimListener: Animator.AnimatorListener? = null

    /**
     * True while a lower-thirds run is active. It is set when the fullscreen animation ends and
     * cleared by maybeResetLowerThirdsAnimation or a fullscreen cancel, so a second run cannot
     * start over the first.
     */
    private var showLowerThirdsAnim = false
    /**
     * Set by onPlaylistSectionStart when the label changes, and cleared only after the section
     * change composition has actually started playing.
     */
    private var showSectionChangeAnim = false

    /**
     * Lets the first onPlaylistSectionStart call pass without requesting an animation.
     */
    private var firstSection = true
    /**
     * On VLC playback, the first content change only sets this flag and returns; a later change
     * with the flag set shows the VLC composition.
     */
    private var showVLCVideoChangeAnim = false
    /**
     * Label of the latest section; it is compared against each new section and shown by
     * playSectionLabelAnimation.
     */
    private var currentSectionLabel: String = ""
    /**
     * Running animators and animations are collected here so cancelCurrentAnimations can cancel
     * them; only that method removes entries.
     */
    private val currentViewAnimators = mutableListOf<ViewPropertyAnimator>()
    private val currentAnimations = mutableListOf<Animation>()
    private val currentObjectAnimators = mutableListOf<ObjectAnimator>()
    /**
     * Holds the four text slide timers of one lower-thirds run. It is replaced with a new instance
     * each run, because RxJava disposes anything added to an already disposed CompositeDisposable.
     */
    private var lowerThirdsAnimationDisposables = CompositeDisposable()
    /**
     * Holds the timer that restores the video midway through the fullscreen animation; a cancel
     * clears it so the video is not resumed a second time.
     */
    private var animationVideoDelayDisposable = CompositeDisposable()

    private val resources = context.resources

    /**
     * Subscriptions cleared in onDestroy. The per-run composites are also added here, so that
     * clear disposes their timers too.
     */
    private val disposables = CompositeDisposable()

    @SuppressLint("CheckResult")
    fun onViewCreated(view: View) {
        with(view) {
            lottieFullscreenAnimView = findViewById(R.id.lottie_fullscreen_anim_view)
            lottieLowerThirdsAnimView = findViewById(R.id.lottie_lower_thirds_anim_view)
            lowerThirdsAnimText = findViewById(R.id.lower_thirds_anim_text)
            lowerThirdsAnimTitle = findViewById(R.id.lower_thirds_anim_title)
            lowerThirdsAnimProvider = findViewById(R.id.lower_thirds_anim_provider)
            sectionAnimationLabel = findViewById(R.id.section_animation_label)

            playerControlsFrame = findViewById(R.id.focusable_controls_frame)
            playerControlsVideoTitle = findViewById(R.id.title_view)
            playerControlsVideoDescription = findViewById(R.id.description_view)
        }

        lottieFullscreenAnimView.setRenderMode(RenderMode.SOFTWARE)
        lottieLowerThirdsAnimView.setRenderMode(RenderMode.SOFTWARE)

        // Each profile emission arrives on the main thread, resizes the views and calls
        // setupLowerThirdsAnimation again. An error is only logged and ends the subscription, so
        // later profiles are not applied.
        disposables.add(Injector.get()
            .hardwareProfileManager()
            .observeProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(it)
                },
                onNext = {
                    hardwareLevel = it.hardwareLevel
                    when (hardwareLevel) {
                        // Only on LOW hardware is the lower-thirds view resized and pinned to the
                        // bottom centre with a bottom margin; at other levels it keeps its
                        // existing layout params.
                        HardwareLevel.LOW -> {
                            setLottieAnimationViewAttributes(
                                lottieFullscreenAnimView,
                                R.dimen.otter_fs_anim_width_low,
                                R.dimen.otter_fs_anim_height_low,
                                R.integer.otter_fs_anim_scale_low
                            )
                            setLottieAnimationViewAttributes(
                                lottieLowerThirdsAnimView,
                                R.dimen.otter_fs_anim_width_mid,
                                R.dimen.lower_thirds_anim_height_low,
                                R.integer.lower_thirds_scale_low,
                                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                                R.dimen.lower_thirds_anim_bottom_margin_low
                            )
                        }
                        HardwareLevel.MID -> {
                            setLottieAnimationViewAttributes(
                                lottieFullscreenAnimView,
                                R.dimen.otter_fs_anim_width_mid,
                                R.dimen.otter_fs_anim_height_mid,
                                R.integer.otter_fs_anim_scale_mid
                            )
                        }
                        else -> {
                            // Any level that is neither LOW nor MID gets the high sizes.
                            setLottieAnimationViewAttributes(
                                lottieFullscreenAnimView,
                                R.dimen.otter_fs_anim_width_high,
                                R.dimen.otter_fs_anim_height_high,
                                R.integer.otter_fs_anim_scale_high
                            )
                        }
                    }

                    setupLowerThirdsAnimation()
                }
            ))
    }

    /**
     * Detaches the two animator listeners and clears every subscription, including a pending video
     * resume and the text timers; it does not call cancelCurrentAnimations.
     */
    fun onDestroy() {
        lottieFullScreenAnimListener?.let {
            lottieFullscreenAnimView.removeAnimatorListener(it)
        }
        lottieLowerThirdsAnimListener?.let {
            lottieLowerThirdsAnimView.removeAnimatorListener(it)
        }

        // stop all rxJava listeners in transition manager
        disposables.clear()
    }

    /**
     * A label change after the first section requests a section animation for the next content
     * change, while the first call or a repeated label only clears firstSection. For example,
     * labels A, A, B set the flag only on B.
     */
    fun onPlaylistSectionStart(section: VEPlaylistSection, video: VEVideoMetadata) {
        if (!firstSection && currentSectionLabel != section.label) {
            showSectionChangeAnim = true
        } else {
            // Mark the first section so we don't show an animation for the first section on video load
            firstSection = false
        }
        currentSectionLabel = section.label
    }

    /**
     * Builds both Lottie listeners and attaches them; this runs again on every hardware profile
     * emission.
     */
    private fun setupLowerThirdsAnimation() {
        lottieFullScreenAnimListener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                // No-op
            }

            // Starts the lower-thirds run at most once per active run; the guard skips it while
            // showLowerThirdsAnim is still set.
            override fun onAnimationEnd(animation: Animator?) {
                if (showLowerThirdsAnim) {
                    return
                }
                showLowerThirdsAnim = true
                // load lower thirds anim
                LottieCompositionFactory.fromRawRes(context, R.raw.cropped_lower_third_anim).addListener { composition ->
                    lottieLowerThirdsAnimView.setComposition(composition)
                    // The composition loads asynchronously, so the text and timers are prepared
                    // only once it arrives, using whatever currentVideo is at that moment.
                    lottieLowerThirdsAnimView.playAnimation()
                    lowerThirdsAnimText.visibility = View.VISIBLE
                    val sapiMediaItem = currentVideo as? SapiMediaItem
                    val sapiMetaData = sapiMediaItem?.getMetaData()
                    setLowerThirdsTitle()
                    // The provider text starts hidden, and its slide-in timer reveals it.
                    lowerThirdsAnimProvider.visibility = View.INVISIBLE
                    lowerThirdsAnimProvider.text = sapiMetaData?.getProviderName()

                    // Cancels the timers of any earlier run and swaps in a fresh composite,
                    // because timers added to the disposed one would be disposed at once.
                    lowerThirdsAnimationDisposables.dispose()
                    lowerThirdsAnimationDisposables = CompositeDisposable()
                    // All four slide timers are scheduled now, each measured from the start of the
                    // lower-thirds animation.
                    setupLowerThirdsTextSlideIn(composition)
                    setupLowerThirdsTextSlideOut(composition)
                }
            }

            // A cancelled fullscreen animation brings the video back immediately and drops the
            // pending midway resume timer.
            override fun onAnimationCancel(animation: Animator?) {
                sectionAnimationLabel.visibility = View.GONE
                showLowerThirdsAnim = false

                videoSurfaceLayout.visibility = View.VISIBLE
                playerView.player?.play()
                animationVideoDelayDisposable.clear()
            }

            @SuppressLint("CheckResult")
            override fun onAnimationStart(animation: Animator?) {
                // The video stays hidden and paused for the first half of the animation.
                videoSurfaceLayout.visibility = View.GONE
                playerView.player?.pause()
                // For example, a 3000 ms animation resumes the video after 1500 ms; with no
                // Animator, the 2000 ms default is halved to 1000 ms.
                val animationEndDelay = (animation?.duration
                    ?: TimeUnit.SECONDS.toMillis(2)) / 2 // Start video at half of the animation,
                // Default to 2 seconds if it can't find the animation duration

                animationVideoDelayDisposable = CompositeDisposable()
                // The timer waits on the io scheduler and completes on the main thread, because it
                // touches views and the player.
                animationVideoDelayDisposable.add(Completable.timer(
                    animationEndDelay,
                    TimeUnit.MILLISECONDS
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            PririTraManager.logHandledException(it)
                        },
                        onComplete = {
                            videoSurfaceLayout.visibility = View.VISIBLE
                            playerView.player?.play()
                        }
                    ))
                // Also added to disposables, so onDestroy cancels a resume that is still pending.
                disposables.addAll(animationVideoDelayDisposable)
            }
        }
        // Both end and cancel of the lower-thirds animation route to
        // maybeResetLowerThirdsAnimation.
        lottieLowerThirdsAnimListener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                // No-op
            }

            override fun onAnimationEnd(animation: Animator?) {
                maybeResetLowerThirdsAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {
                maybeResetLowerThirdsAnimation()
            }

            override fun onAnimationStart(animation: Animator?) {
                // Announces the current title when the lower-thirds starts; for a non-Sapi item,
                // null is passed as the format argument.
                lottieLowerThirdsAnimView.announceForAccessibility(
                    resources.getString(
                        R.string.video_start_announcement,
                        (currentVideo as? SapiMediaItem)?.getMetaData()?.getTitle()
                    )
                )
            }
        }

        lottieFullScreenAnimListener?.let { lottieFullscreenAnimView.addAnimatorListener(it) }
        lottieLowerThirdsAnimListener?.let { lottieLowerThirdsAnimView.addAnimatorListener(it) }
    }

    /**
     * Schedules the title and provider slide-in from composition markers 0 to 3. Markers 0 and 1
     * give each delay from the lottie start, and the gaps 0 to 2 and 1 to 3 give each slide
     * duration. For example, marker 0 at frame 15 and marker 2 at frame 45 start the title after
     * 500 ms and slide it for 1000 ms. With fewer than four markers, indexing throws
     * IndexOutOfBoundsException.
     */
    private fun setupLowerThirdsTextSlideIn(lottieComposition: LottieComposition) {

        val logoAppear = lottieComposition.markers[0].startFrame
        val logoFade = lottieComposition.markers[2].startFrame

        val logoAppearMillis = getAnimationDuration(0f, logoAppear).toLong()
        val logoFadeMillis = getAnimationDuration(logoAppear, logoFade).toLong()

        val titleAppear = lottieComposition.markers[1].startFrame
        val titleFade = lottieComposition.markers[3].startFrame

        val titleAppearMillis = getAnimationDuration(0f, titleAppear).toLong()
        val titleFadeMillis = getAnimationDuration(titleAppear, titleFade).toLong()

        lowerThirdsAnimationDisposables.add(Completable.timer(
            logoAppearMillis,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(it)
                },
                onComplete = {
                    playLowerThirdsTextAnimation(
                        lowerThirdsAnimTitle,
                        R.dimen.lower_thirds_anim_title_height,
                        logoFadeMillis,
                        true
                    )
                }
            ))

        lowerThirdsAnimationDisposables.add(Completable.timer(
            titleAppearMillis,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(it)
                },
                onComplete = {
                    playLowerThirdsTextAnimation(
                        lowerThirdsAnimProvider,
                        R.dimen.lower_thirds_anim_provider_height,
                        titleFadeMillis,
                        true
                    )
                }
            ))
        // addAll adds the composite itself as one child, so clearing disposables disposes all of
        // its timers.
        disposables.addAll(lowerThirdsAnimationDisposables)
    }

    /**
     * Uses the same scheme for slide-out: markers 5 and 7 time the title and markers 4 and 6 time
     * the provider, so the composition needs at least eight markers.
     */
    private fun setupLowerThirdsTextSlideOut(lottieComposition: LottieComposition) {

        val logoAppear = lottieComposition.markers[5].startFrame
        val logoFade = lottieComposition.markers[7].startFrame

        val logoAppearMillis = getAnimationDuration(0f, logoAppear).toLong()
        val logoFadeMillis = getAnimationDuration(logoAppear, logoFade).toLong()

        val titleAppear = lottieComposition.markers[4].startFrame
        val titleFade = lottieComposition.markers[6].startFrame

        val titleAppearMillis = getAnimationDuration(0f, titleAppear).toLong()
        val titleFadeMillis = getAnimationDuration(titleAppear, titleFade).toLong()

        lowerThirdsAnimationDisposables.add(Completable.timer(
            logoAppearMillis,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(it)
                },
                onComplete = {
                    playLowerThirdsTextAnimation(
                        lowerThirdsAnimTitle,
                        R.dimen.lower_thirds_anim_title_height,
                        logoFadeMillis,
                        false
                    )
                }
            ))

        lowerThirdsAnimationDisposables.add(Completable.timer(
            titleAppearMillis,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    PririTraManager.logHandledException(it)
                },
                onComplete = {
                    playLowerThirdsTextAnimation(
                        lowerThirdsAnimProvider,
                        R.dimen.lower_thirds_anim_provider_height,
                        titleFadeMillis,
                        false
                    )
                }
            ))
        disposables.addAll(lowerThirdsAnimationDisposables)
    }

    // Hides the lower thirds text and clears its composition if the lower thirds animation is showing
    private fun maybeResetLowerThirdsAnimation() {
        // End and cancel can both reach here, and the flag makes only the first call reset
        // anything.
        if (!showLowerThirdsAnim) {
            return // Not animating
        }
        lowerThirdsAnimText.visibility = View.GONE
        showLowerThirdsAnim = false
        (lottieLowerThirdsAnimView.drawable as? LottieDrawable)?.clearComposition()
    }

    @SuppressLint("CheckResult")
    private fun playLowerThirdsTextAnimation(textView: TextView, textViewHeight: Int, duration: Long, animSlideIn: Boolean) {
        if (animSlideIn) {
            textView.visibility = View.INVISIBLE
        }

        val dimension = resources.getDimension(textViewHeight)
        val startY = if (animSlideIn) dimension else 0f
        val endY = if (animSlideIn) 0f else dimension

        val yDistance = endY - startY
        // Setting the start position explicitly keeps the relative translationYBy from building on
        // an offset left by an earlier, interrupted run.
        textView.translationY = startY // Reset it to initial position
        val viewPropertyAnimator = textView.animate()
            .translationYBy(yDistance)
            .setInterpolator(
                if (animSlideIn) DecelerateInterpolator(LOWER_THIRDS_ANIM_TEXT_SLIDE_IN_EASING) else AccelerateInterpolator(
                    LOWER_THIRDS_ANIM_TEXT_SLIDE_OUT_EASING
                )
            )
            .setDuration(duration)
            .withStartAction {
                // The text becomes visible only when the animator starts, so it is not seen at its
                // offset beforehand.
                if (animSlideIn) {
                    textView.visibility = View.VISIBLE
                }
            }
            .withEndAction {
                if (!animSlideIn) {
                    textView.visibility = View.GONE
                }
            }
        viewPropertyAnimator.start()
        // Tracked so that cancelCurrentAnimations can stop it.
        currentViewAnimators.add(viewPropertyAnimator)
    }

    /**
     * Shows currentSectionLabel growing from 1x to 1.75x around its own centre for the given
     * duration; the label is visible only while the animation runs.
     */
    private fun playSectionLabelAnimation(duration: Long) {
        sectionAnimationLabel.visibility = View.INVISIBLE
        sectionAnimationLabel.text = currentSectionLabel

        val scaleAnimation = ScaleAnimation(
            SECTION_LABEL_ANIM_SCALE_START,
            SECTION_LABEL_ANIM_SCALE_END,
            SECTION_LABEL_ANIM_SCALE_START,
            SECTION_LABEL_ANIM_SCALE_END,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = duration
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                // noop
            }

            override fun onAnimationEnd(animation: Animation?) {
                sectionAnimationLabel.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
                sectionAnimationLabel.visibility = View.VISIBLE
            }
        })
        sectionAnimationLabel.startAnimation(scaleAnimation)
        // Tracked so that cancelCurrentAnimations can stop it.
        currentAnimations.add(scaleAnimation)
    }

    // we only want to play one animation at a time.
    private fun cancelCurrentAnimations() {
        (lottieFullscreenAnimView.drawable as? LottieDrawable)?.clearComposition()
        (lottieLowerThirdsAnimView.drawable as? LottieDrawable)?.clearComposition()

        // Disposes the pending lower-thirds text timers; a fresh composite is created before the
        // next run adds any.
        lowerThirdsAnimationDisposables.dispose()

        currentObjectAnimators.forEach {
            it.cancel()
        }
        currentObjectAnimators.clear()

        currentViewAnimators.forEach {
            it.cancel()
        }
        currentViewAnimators.clear()

        currentAnimations.forEach {
            it.cancel()
        }
        currentAnimations.clear()
    }

    /**
     * Called on each content change. It cancels running animations, records the item, and
     * continues only when the item differs from the last animated one. A break only sets
     * playingAd. On VLC, the first change just arms showVLCVideoChangeAnim unless a section change
     * is pending; without VLC, both flags are reset and nothing plays. For example, with no
     * section change pending, a VLC change arms the flag, and the next VLC change with a new item
     * plays the VLC composition.
     */
    fun handleVideoTransitionAnimations(mediaItem: MediaItem<*, *, *, *, *, *>, breakItem: BreakItem?, playingVLC: Boolean) {
        cancelCurrentAnimations()

        currentVideo = mediaItem
        // Equality of the MediaItem decides what counts as a repeat; the cancel above has already
        // happened even when this returns.
        if (lastLottieAnimatedVideo == currentVideo) {
            return
        }

        if (breakItem != null) {
            playingAd = true
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d("$TAG", "onContentChanged ad: ${breakItem.id}, ${breakItem.duration}")
            }
        } else {
            playingAd = false
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d("$TAG", "onContentChanged video: ${mediaItem.id}, ${mediaItem.metaData.description}")
            }
            if (playingVLC) {
                // On the first video change, set the flag and wait for the next onContentChanged
                // callback before trying to show the video change animation
                if (!showVLCVideoChangeAnim && !showSectionChangeAnim) {
                    showVLCVideoChangeAnim = true
                    return
                }
            } else {
                showVLCVideoChangeAnim = false
                showSectionChangeAnim = false
            }

            // A pending section change takes precedence over the VLC video change.
            if (showVLCVideoChangeAnim && !showSectionChangeAnim) {
                LottieCompositionFactory.fromRawRes(context, R.raw.fullscreen_vlc_video_change_anim)
                    .addListener { composition ->
                        if (playingAd) return@addListener // We're about to play an ad, don't show the animation here
                        // Recorded only when an animation actually starts, so a callback
                        // suppressed by an ad does not mark the video as animated.
                        lastLottieAnimatedVideo = currentVideo
                        lottieFullscreenAnimView.setComposition(composition)
                        lottieFullscreenAnimView.playAnimation()
                    }
            } else if (showSectionChangeAnim && !firstSection) {
                LottieCompositionFactory.fromRawRes(context, R.raw.fullscreen_section_change_anim)
                    .addListener { composition ->
                        if (playingAd) return@addListener // We're about to play an ad, don't trigger the animation here
                        lastLottieAnimatedVideo = currentVideo
                        lottieFullscreenAnimView.setComposition(composition)

                        // The frame of the second-to-last marker sets the length of the label
                        // animation. With fewer than two markers, getOrNull yields null and the
                        // full composition length is used instead. For example, markers at frames
                        // 0, 60 and 90 give frame 60, which is 2000 ms.
                        val secondToLastIndex = composition.markers.size - 2
                        val animationTotalMarker = composition.markers.getOrNull(secondToLastIndex)

                        lottieFullscreenAnimView.playAnimation()
                        playSectionLabelAnimation(getAnimationDuration(0f, animationTotalMarker?.startFrame ?: composition.durationFrames).toLong())
                        // Cleared only here, so a callback skipped because of an ad leaves the
                        // request pending for the next change.
                        showSectionChangeAnim = false
                    }
            }
        }
    }

    /**
     * Scales the view by an integer resource and gives it new FrameLayout params with the given
     * size and gravity; the -1 default means no bottom margin resource is applied.
     */
    private fun setLottieAnimationViewAttributes(
        lottieAnimView: LottieAnimationView,
        animWidth: Int,
        animHeight: Int,
        animScale: Int,
        animGravity: Int = Gravity.CENTER,
        animMarginBottom: Int = -1
    ) {
        lottieAnimView.scaleX = resources.getInteger(animScale).toFloat()
        lottieAnimView.scaleY = resources.getInteger(animScale).toFloat()
        val width = resources.getDimensionPixelSize(animWidth)
        val height = resources.getDimensionPixelSize(animHeight)
        val layoutParams = FrameLayout.LayoutParams(width, height, animGravity).apply {
            if (animMarginBottom != -1)
                bottomMargin = resources.getDimensionPixelSize(animMarginBottom)
        }
        lottieAnimView.layoutParams = layoutParams
    }

    private fun setLowerThirdsTitle() {

        val title = (currentVideo as? SapiMediaItem)
            ?.getMetaData()?.getTitle() ?: ""

        lowerThirdsAnimTitle.visibility = View.INVISIBLE
        lowerThirdsAnimTitle.text = title
        lowerThirdsAnimTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            @SuppressLint("SetTextI18n")
            override fun onGlobalLayout() {
                // The listener removes itself first, because setting the text below triggers
                // another layout that would otherwise run this again.
                lowerThirdsAnimTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                var lastLineEndIndex = lowerThirdsAnimTitle.layout?.getEllipsisStart(0) ?: 0
                if (lastLineEndIndex == 0) {
                    lastLineEndIndex = title.length
                }
                var firstLineText = title.substring(0, lastLineEndIndex)
                var secondLineText = title.substring(lastLineEndIndex)

                if (lastLineEndIndex < title.length) {
                    secondLineText = firstLineText.substringAfterLast(" ") + secondLineText
                    firstLineText = firstLineText.substringBeforeLast(" ")
                }

                val displayText = "$firstLineText${if (secondLineText.isEmpty()) "" else "\n$secondLineText"}"

                lowerThirdsAnimTitle.text = displayText
            }
        })
    }

    /**
     * Divides the frame span by 30 and scales it to milliseconds; for example, 45 frames give 1500
     * ms.
     */
    private fun getAnimationDuration(startMarker: Float, endMarker: Float): Float {
        return (endMarker - startMarker) / 30F * 1000
    }

    /**
     * Holds the scale range for the section label and the interpolator factors for the text
     * slide-in and slide-out.
     */
    companion object {
        private const val TAG = "OtterTransitionManager"
        private const val SECTION_LABEL_ANIM_SCALE_START = 1f
        private const val SECTION_LABEL_ANIM_SCALE_END = 1.75f
        private const val LOWER_THIRDS_ANIM_TEXT_SLIDE_IN_EASING = 0.9f
        private const val LOWER_THIRDS_ANIM_TEXT_SLIDE_OUT_EASING = 0.3f
    }
}
