/*
 * Keeps a seek bar in step with a bound player and turns the user's drags into seeks. bind moves
 * three listeners from the old player to the new one, decides whether the content is live with
 * scrubbing allowed, and seeds the progress. After that, PlayTimeListener pushes each play-time
 * tick into updateProgress and the buffered (secondary) progress. The seek bar change listener
 * records where a scrub starts, reports it to the shared PlayerScrubManager and seeks on release,
 * while SeekEventListener times the resulting seek and reports it with the scrub's start progress.
 * In live-seeking mode, progress and max count seconds since eventStart rather than milliseconds.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.widget.MarkedSeekBar;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A seek bar that shows the playback progress of the bound player and lets
 * the user seek within the content. Live content that allows scrubbing is
 * tracked in seconds relative to the event start.
 */
public class SeekBarControlView extends MarkedSeekBar implements PlayerBinder {
    /**
     * The bound player, or null while unbound; every callback checks it before use.
     */
    public VDMSPlayer player;

    public final PlayTimeListener playTimeListener = new PlayTimeListener();

    public class PlayTimeListener extends PlaybackPlayTimeChangedListener.Base {
        @Override
        public void onPlayTimeChanged(long currentPositionMs, long runningTimeMs) {
            if (player == null) {
                return;
            }
            // Hidden when the content is live but scrubbing is not allowed, using the same rule as
            // bind, re-evaluated on every tick.
            setVisibility(player.isLive() && !liveScrubbingAllowed ? View.GONE : View.VISIBLE);
            long position = currentPositionMs;
            long duration = runningTimeMs;
            // In live seeking, position moves forward from baseProgress by the whole seconds
            // played since the previous tick, and duration is the wall-clock seconds since
            // eventStart, so the max grows in real time. setProgress notifies onProgressChanged,
            // which moves baseProgress to the new progress and zeroes accumulatedSeconds, so each
            // tick adds only its own delta. Example: baseProgress 3600, ticks at 10500 ms and
            // 12900 ms give seconds 10 and 12; the second tick adds 2, giving position 3602.
            if (liveSeeking) {
                long currentPositionSec = position / 1000;
                // -1 marks the first tick after bind, so that tick adds nothing instead of the
                // whole stream position.
                if (lastPlayTimeSec == -1) {
                    lastPlayTimeSec = currentPositionSec;
                }
                accumulatedSeconds += currentPositionSec - lastPlayTimeSec;
                position = baseProgress + accumulatedSeconds;
                duration = getCurrentSystemTimeInSec() - eventStart;
                lastPlayTimeSec = currentPositionSec;
            }
            updateProgress((int) position, (int) duration);
            // Secondary progress is the current position plus the player's buffered duration; in
            // live seeking the seconds-based position computed above is used as the base.
            long bufferedPosition = liveSeeking ? position : player.getCurrentPositionMs();
            setSecondaryProgress((int) (bufferedPosition + player.getBufferedDurationMs()));
        }
    }

    public final PlaybackEventReporter scrubTelemetry = new PlaybackEventReporter();
    public final PlayerScrubManager scrubListeners = PlayerScrubManager.getInstance();
    public final SeekEventListener seekListener = new SeekEventListener();
    public final ContentChangeListener contentListener = new ContentChangeListener();
    /**
     * Elapsed-realtime start of a seek that follows a scrub, or -1 when no such seek is being
     * timed.
     */
    public long seekStartTime = -1;
    /**
     * Progress at the start of the current scrub, or -1 when no scrub is under way; it gates both
     * seek timing and scrub reporting.
     */
    public long scrubStartProgress = -1;

    // seeks within live stream happen in seconds, rather than milliseconds
    // variables track current and progress in terms of seconds, so progress can be
    // updated based on system time
    public boolean liveSeeking = false;
    /**
     * Event start in epoch seconds, since it is subtracted from getCurrentSystemTimeInSec; bind
     * assigns it only when entering live seeking.
     */
    public long eventStart;
    public long accumulatedSeconds = 0;
    /**
     * -1 until the seek bar first reports a progress; bind uses it with lastPlayTimeSec to decide
     * whether to seed live progress.
     */
    public long baseProgress = -1;
    public long lastPlayTimeSec = -1;
    public boolean liveScrubbingAllowed = false;

    /**
     * Thresholds used by updateProgress to pace accessibility focus events.
     */
    public static final long SECOND_MS = TimeUnit.SECONDS.toMillis(1);
    public static final long TEN_SECONDS_MS = TimeUnit.SECONDS.toMillis(10);

    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis() / 1000;
    }

    public SeekBarControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Set at touch start and cleared once playback is resumed on release.
            public boolean resumeAfterScrub;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs before the null check, so the bar is also disabled while no player is
                // bound.
                updateEnabledState();

                if (player == null) {
                    return;
                }

                // whenever the seek bar progress is updated, record the base progress and
                // reset any accumulated progress continuously from the base
                baseProgress = seekBar.getProgress();
                accumulatedSeconds = 0;

                if (fromUser) {
                    // Only user drags reach scrub listeners; programmatic updates from
                    // PlayTimeListener arrive with fromUser false.
                    scrubListeners.onScrubProgress(player, progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cleared before the null check, so no earlier scrub state survives into this one.
                resetScrubTimes();
                if (player == null) {
                    return;
                }

                scrubStartProgress = seekBar.getProgress();

                // whenever the seek bar progress is updated, record the base progress and
                // reset any accumulated progress continuously from the base
                baseProgress = seekBar.getProgress();
                accumulatedSeconds = 0;

                scrubListeners.onScrubStart(player, scrubStartProgress, seekBar.getMax());

                // remember whether playback should be resumed once the scrub ends
                resumeAfterScrub = player.getEngineState().inPlayingState()
                        || player.getEngineState().inCompleteState();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player == null) {
                    // Clearing both fields keeps SeekEventListener from reporting a scrub that
                    // never led to a seek.
                    seekStartTime = -1;
                    scrubStartProgress = -1;
                    return;
                }

                int progress = seekBar.getProgress();
                scrubListeners.onScrubEnd(player, progress, seekBar.getMax());

                // whenever the seek bar progress is updated, record the base progress and
                // reset any accumulated progress continuously from the base
                baseProgress = progress;
                accumulatedSeconds = 0;

                // eventStart is added only in live-seeking mode, where it is assigned for the
                // current content.
                long position = liveSeeking ? progress + eventStart : progress;
                // In live seeking, progress is seconds since eventStart, so position is absolute
                // epoch seconds and is multiplied by 1000 for the millisecond seek. Example:
                // eventStart 1000 and progress 120 seek to 1120000 ms. The media item is also
                // flagged as having had a user live seek. Otherwise progress is already in
                // milliseconds.
                if (liveSeeking) {
                    player.getCurrentMediaItem().getCustomInfo().put("user_interaction.user_live_seek", Boolean.TRUE.toString());
                    player.seek(position * 1000);
                } else {
                    player.seek(position);
                }

                // Playback resumes only if the player was playing or complete when the touch
                // began.
                if (resumeAfterScrub) {
                    resumeAfterScrub = false;
                    player.play();
                }
            }
        });
    }

    @Override
    public void bind(VDMSPlayer newPlayer) {
        // Detaches all three listeners so the previous player no longer drives this view.
        if (player != null) {
            player.removePlaybackPlayTimeChangedListener(playTimeListener);
            player.removeQoSEventListener(seekListener);
            player.removePlaybackEventListener(contentListener);
        }

        // Drops any scrub begun on the previous player so it is not reported against the new one.
        seekStartTime = -1;
        scrubStartProgress = -1;
        player = newPlayer;
        updateEnabledState();

        // When unbinding, updateEnabledState above has already disabled the bar; only the click
        // listener is cleared.
        if (newPlayer == null) {
            setOnClickListener(null);
            return;
        }
        if (player != null) {
            MediaItem currentItem = player.getCurrentMediaItem();
            // With no current media item, live scrubbing counts as not allowed.
            liveScrubbingAllowed = currentItem != null ? currentItem.isLiveScrubbingAllowed() : false;
            liveSeeking = player.isLive() && liveScrubbingAllowed;
            if (liveSeeking) {
                eventStart = currentItem.getEventStart();
            }
        }
        setVisibility(newPlayer.isLive() && !liveScrubbingAllowed ? View.GONE : View.VISIBLE);
        if (liveSeeking) {
            // Seeds progress only when none has been recorded yet. Both progress and max are set
            // to the seconds since eventStart, which places the thumb at the live edge: an event
            // that began 1000 s ago gives max 1000 and progress 1000.
            if (lastPlayTimeSec == -1 && baseProgress == -1) {
                int position = (int) (getCurrentSystemTimeInSec() - eventStart);
                updateProgress(position, position);
            }
        } else {
            updateProgress((int) newPlayer.getCurrentPositionMs(), (int) newPlayer.getDurationMs());
        }

        // Reset so the first tick from the new player starts a fresh delta.
        lastPlayTimeSec = -1;
        newPlayer.addPlaybackPlayTimeChangedListener(playTimeListener);
        newPlayer.addQoSEventListener(seekListener);
        newPlayer.addPlaybackEventListener(contentListener);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // keep the progress drawable fully opaque while the seek bar is disabled
        Drawable progressDrawable = getProgressDrawable();
        if (!isEnabled() && progressDrawable != null) {
            progressDrawable.setAlpha(255);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    public final void updateProgress(int position, int duration) {
        // With nothing known yet, max 1 and progress 0 show an empty bar instead of setting max to
        // 0.
        if (position == 0 && duration == 0) {
            setMax(1);
            setProgress(0);
        } else {
            setMax(duration);
            setProgress(position);
        }

        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, position, duration);

        // Requests accessibility focus about once every ten seconds of position: the position must
        // be at least SECOND_MS and within SECOND_MS past a multiple of TEN_SECONDS_MS. Example:
        // 20500 gives remainder 500 and fires; 25000 gives remainder 5000 and does not.
        if (position >= SECOND_MS && position % TEN_SECONDS_MS <= SECOND_MS) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Wraps the player's ad-break provider in the widget's AdBreaksProvider, delegating both
     * calls, and passes null when there is no player or no provider.
     */
    public final void updateAdBreaks() {
        AdBreaksProvider adBreaksManager;
        final VDMSPlayer.AdBreaksProvider adBreaks = player == null ? null : player.getAdBreaks();
        if (adBreaks == null) {
            adBreaksManager = null;
        } else {
            adBreaksManager = new AdBreaksProvider() {
                @Override
                public List<Integer> getAdBreaksTime() {
                    return adBreaks.getAdBreaksTime();
                }

                @Override
                public boolean hasWatchedAdBreak(Integer item) {
                    return adBreaks.hasWatchedAdBreak(item);
                }
            };
        }
        setAdBreaksManager(adBreaksManager);
    }

    public final void updateEnabledState() {
        // Enabled only when a player is bound and its content type is not 1; every call also
        // refreshes the ad-break markers, including the call made on each progress change.
        setEnabled(player != null && player.getCurrentContentType() != 1);
        updateAdBreaks();
    }


    public class ContentChangeListener extends PlaybackEventListener.Base {
        @Override
        public void onContentChanged(int index, MediaItem mediaItem, BreakItem breakItem) {
            // New content can carry different ad breaks, so the markers are rebuilt.
            updateAdBreaks();
        }
    }

    public class SeekEventListener extends QoSEventListener.Base {
        @Override
        public void onSeekStart(long fromPositionMs, long toPositionMs) {
            super.onSeekStart(fromPositionMs, toPositionMs);
            // Only seeks that follow a scrub are timed.
            if (scrubStartProgress != -1) {
                seekStartTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onSeekComplete(long toPositionMs) {
            // Reports only when bound, visible and after a scrub; the duration is the time from
            // onSeekStart to completion. State is reset afterwards in every case, so each scrub is
            // reported at most once.
            if (player != null && getVisibility() == View.VISIBLE && scrubStartProgress != -1) {
                long stopTime = SystemClock.elapsedRealtime();
                long duration = stopTime - seekStartTime;
                scrubTelemetry.reportScrub(player, duration, scrubStartProgress, toPositionMs, ScrubEventType.SEEK_BAR);
            }
            resetScrubTimes();
        }
    }

    private void resetScrubTimes() {
        seekStartTime = -1;
        scrubStartProgress = -1;
    }
}
