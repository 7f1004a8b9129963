/*
 * Wraps each overlay with the injected wrapper factory, passing it the shared inflater, and stores
 * the wrapper in an EnumMap keyed by type. Showing and resetting act on one type and do nothing
 * when that type has no overlay, while hiding and load-complete reach every stored wrapper.
 * Replacing an overlay or disposing all of them calls dispose on the old wrappers as they leave
 * the map.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps at most one custom overlay for each {@link YCustomOverlayType} of a presentation and
 * shows, hides, resets and disposes them.
 */
public class YCustomOverlayManager {

    public final YCustomOverlayWrapper.YCustomOverlayWrapperFactory wrapperFactory;
    public final YCustomOverlayWrapper.YCustomOverlayInflater inflater;
    /**
     * EnumMap iterates in YCustomOverlayType declaration order, so hiding and load-complete reach
     * PRE_PLAY first and ERROR last.
     */
    public final Map<YCustomOverlayType, YCustomOverlayWrapper> overlays =
            new EnumMap<>(YCustomOverlayType.class);

    public YCustomOverlayManager(YCustomOverlayWrapper.YCustomOverlayWrapperFactory wrapperFactory,
                                 YCustomOverlayWrapper.YCustomOverlayInflater inflater) {
        this.wrapperFactory = wrapperFactory;
        this.inflater = inflater;
    }

    /**
     * Replaces the overlay of the type; a null overlay leaves the type without one.
     */
    public void setCustomOverlay(YCustomOverlay customOverlay, YCustomOverlayType type) {
        // The old wrapper is removed and disposed before the new one is created, so setting the
        // same overlay again still builds a fresh wrapper.
        YCustomOverlayWrapper old = overlays.remove(type);
        if (old != null) {
            old.dispose();
        }
        if (customOverlay != null) {
            overlays.put(type, wrapperFactory.create(customOverlay, type, inflater));
        }
    }

    public void showCustomOverlay(YCustomOverlayType type) {
        YCustomOverlayWrapper wrapper = overlays.get(type);
        if (wrapper != null) {
            // Only this type's overlay is shown; overlays of other types keep whatever visibility
            // they had.
            wrapper.show();
        }
    }

    public void hideAllCustomOverlays() {
        for (YCustomOverlayWrapper wrapper : overlays.values()) {
            wrapper.hide();
        }
    }

    public boolean isOverlayTypeVisible(YCustomOverlayType type) {
        YCustomOverlayWrapper wrapper = overlays.get(type);
        // A type with no overlay set counts as not visible.
        return wrapper != null && wrapper.isVisible();
    }

    public void resetCustomOverlay(YCustomOverlayType type) {
        YCustomOverlayWrapper wrapper = overlays.get(type);
        if (wrapper != null) {
            // onReset goes straight to the wrapped overlay and does not pass through the wrapper.
            wrapper.customOverlay.onReset();
        }
    }

    public void tellOverlaysLoadHasCompleted(boolean success) {
        for (YCustomOverlayWrapper wrapper : overlays.values()) {
            // Every stored overlay receives the result, whichever type is currently showing.
            wrapper.customOverlay.onLoadComplete(success);
        }
    }

    public void disposeCustomOverlays() {
        for (YCustomOverlayWrapper wrapper : overlays.values()) {
            wrapper.dispose();
        }
        // The map is cleared after disposing, so later show, reset or visibility calls find
        // nothing until overlays are set again.
        overlays.clear();
    }
}
