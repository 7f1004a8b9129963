package app.ads.stitch;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResolverMediaSource;

import h.g.a.c.o0;
import h.g.a.c.z0.c0;

import java.util.List;

/**
 * Follows the player through the ad breaks of one media item and records watched or deactivated
 * ads through group keys.
 */
public class AdBreakTracker extends AdPlayerEventListener {
    public final MediaItem mediaItem;
    public final AdStitchingMediaSource adPlaybackCallback;
    public final h.g.a.c.v player;
    /**
     * -1 means no ad is being tracked yet.
     */
    public int adGroupIndex = -1;
    public int adItemIndex = -1;

    public AdBreakTracker(MediaItem mediaItem,
                   AdStitchingMediaSource adPlaybackCallback,
                   h.g.a.c.v player) {
        this.mediaItem = mediaItem;
        this.adPlaybackCallback = adPlaybackCallback;
        this.player = player;
    }

    @Override
    public void q(int reason) {
        updateAdState(false);
    }

    @Override
    public void A0(boolean playWhenReady, int playbackState) {
        updateAdState(false);
    }

    @Override
    public void D(ExoPlaybackException error) {
        // The message is read but not used; only the error flag affects state.
        error.getMessage();
        updateAdState(true);
    }

    public static void setBreakGroupKey(MediaItem mediaItem, int breakIndex, String adGroupKey) {
        for(BreakItem breakItem : (List<BreakItem>) ((Break) mediaItem.getBreaks().get(breakIndex)).getBreakItems()) {
            breakItem.setGroupKey(adGroupKey);
        }
    }

    public final void onAdsDisabled(boolean flag) {
        if (flag) {
            setItemGroupKey(adGroupIndex, adItemIndex, "AD_DEACTIVATED");
        }
    }

    public final void markAdWatched() {
        if (mediaItem != null &&
                mediaItem.getBreaks() != null &&
                adGroupIndex < mediaItem.getBreaks().size()) {
            List<BreakItem> breakItems = ((Break) mediaItem.getBreaks().get(adGroupIndex)).getBreakItems();
            if (breakItems != null
                    && !breakItems.isEmpty()
                    && adItemIndex < breakItems.size()) {
                BreakItem breakItem = breakItems.get(adItemIndex);
                if (!breakItem.hasGroupKey()) {
                    setItemGroupKey(adGroupIndex, adItemIndex, "AD_WATCHED");
                } else if (breakItem.isDeactivated()) {
                    // Already marked deactivated items only trigger a source refresh so they can
                    // be skipped.
                    adPlaybackCallback.refreshSourceInfo();
                }
            }
        }
    }

    public void setItemGroupKey(int breakIndex, int itemIndex, String groupKey) {
        List<Break> breaks = mediaItem.getBreaks();
        Break mediaBreak = breaks.get(breakIndex);
        BreakItem mediaBreakItem = (BreakItem) mediaBreak.getBreakItems().get(itemIndex);
        mediaBreakItem.setGroupKey(groupKey);

        // Every group key change refreshes source info so the timeline reflects it.
        adPlaybackCallback.refreshSourceInfo();
    }

    public final void updateAdState(boolean flag) {
        o0 s = player.z();
        // Events for timelines not built by ItemMediaSource are ignored.
        if (!(s instanceof ItemMediaSource.ItemTimeline)) {
            return;
        }
        ItemMediaSource.ItemTimeline timeline = (ItemMediaSource.ItemTimeline) s;
        int currentIndex = player.s();
        MediaItem adMediaItem = mediaItem;
        c0 currentMediaSource = timeline.playlist.getMediaSource(currentIndex);

        boolean foundCurrentPeriod = false;

        // The period could come from an ad or content
        if (currentMediaSource instanceof MediaItemResolverMediaSource) {
            foundCurrentPeriod = ((MediaItemResolverMediaSource) currentMediaSource).mediaItem.equals(adMediaItem);
        } else if (currentMediaSource instanceof MediaItemMediaSource) {
            foundCurrentPeriod = ((MediaItemMediaSource) currentMediaSource).mediaItem.equals(adMediaItem);
        }

        // If the period we're playing is not from this ad then ignore the event
        if (!foundCurrentPeriod) {
            return;
        }

        List<o0.b> periods = timeline.getPeriodsForWindow(player.s());
        // Looks up the current period with its uid so it can be matched against the window's
        // periods.
        o0.b currentPeriod = s.g(player.n(), new o0.b(), true);

        // Count the ad groups of the periods before the current one
        int adItemOffset = 0;
        for (o0.b period : periods) {
            if (isSame(currentPeriod.b, period.b)) {
                break;
            }
            // Ad group indices are per period, so groups of earlier periods shift this one: with 2
            // and 3 groups before, group 1 becomes 6.
            adItemOffset += period.f.a;
        }

        // If we're in an ad
        if (player.a()) {
            adGroupIndex = player.x() + adItemOffset;

            // If we haven't encounter an actual ad yet, then just set
            // the adItemIndex to the first item of the first ad we encounter
            // otherwise mark the current ad as done.
            if (adItemIndex == -1) {
                adItemIndex = player.q();
                onAdsDisabled(flag);
                return;
            } else if (player.q() != adItemIndex) {
                // We've definitely changed ads. Mark the previous ad
                // watched and set the new ad index.
                markAdWatched();
                adItemIndex = player.q();
                onAdsDisabled(flag);
                return;
            } else if (player.q() == adItemIndex) {
                // we've visited this ad before so need to confirm if it is
                // deactivated
                onAdsDisabled(flag);
                return;
            }
            // unreachable
        } else {
            if (adGroupIndex != -1) {
                // We were playing an ad and are no longer actively in one.
                // Mark the current ad as done and resume normal operation.
                markAdWatched();
                adItemIndex = -1;
                adGroupIndex = -1;
                return;
            }

            // After a player error, deactivate every ad of this item when the next window plays it
            int nextIndex = player.s() + 1;
            boolean nextFlag = false;
            if (nextIndex < timeline.playlist.getSize()) {
                c0 nextMediaSource = timeline.playlist.getMediaSource(nextIndex);
                if (nextMediaSource instanceof MediaItemResolverMediaSource) {
                    nextFlag = ((MediaItemResolverMediaSource) nextMediaSource).mediaItem.equals(adMediaItem);
                } else if (nextMediaSource instanceof MediaItemMediaSource) {
                    nextFlag = ((MediaItemMediaSource) nextMediaSource).mediaItem.equals(adMediaItem);
                }
            }
            if (nextFlag && flag) {
                List<Break> breaks = mediaItem.getBreaks();
                for (int breakIdx = 0; breakIdx < breaks.size(); breakIdx++) {
                    List<BreakItem> breakItems = breaks.get(breakIdx).getBreakItems();
                    for (int adItemIdx = 0; adItemIdx < breakItems.size(); adItemIdx++) {
                        setItemGroupKey(breakIdx, adItemIdx, "AD_DEACTIVATED");
                    }
                }
            }
        }
    }

    // Checks value against uid and against the elements of the Pairs nested in uid.
    private boolean isSame(Object pair, Object value) {
        // The uid may be a nested Pair; value matches either element at any nesting depth along
        // second.
        if (pair.equals(value)) {
            return true;
        }
        if (pair instanceof Pair) {
            Pair castPair = (Pair) pair;
            if (castPair.first.equals(value) || castPair.second.equals(value)) {
                return true;
            }
            while (castPair.second instanceof Pair) {
                castPair = (Pair) castPair.second;
                if (castPair.first.equals(value) || castPair.second.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
