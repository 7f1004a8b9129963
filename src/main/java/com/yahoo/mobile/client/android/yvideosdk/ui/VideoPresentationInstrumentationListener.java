/*
 * Defines the callbacks through which a video presentation reports play/pause and volume taps, ad
 * clicks, chrome toggles, cast and deep-link errors, audio track changes, caption state, extras
 * and general playback errors. The nested Base class implements every callback by forwarding it
 * unchanged to an optional delegate held in proxyTo. While no delegate is set, each call does
 * nothing. This lets a subclass override only the events it cares about, and callers can invoke
 * any method without checking for a delegate first.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import java.util.Map;

public interface VideoPresentationInstrumentationListener {

  void logPlayPauseTap(boolean started);

  void logAdClick(String adKey);

  void logChromeToggle(boolean chromeToggleVisibility);

  void logVolumeToggleTapped(boolean waIsMuted);

  /**
   * The duration reaches this callback as a String, while the play id and elapsed time are longs.
   */
  void logCastError(String message, String durationInSeconds, long contentPlayID, long contentMVideoTimeElapsed);

  void logDeepLinkError(String forbiddenUrl, String errorMessage);

  void logCastConnectionStateChanged(boolean connected, long contentMVideoTimeElapsed);

  void logAudioStreamChanged(String toLocale, String fromLocale);

  void isClosedCaptionEnabled(boolean enabled);

  void isClosedCaptionAvailable(boolean available);

  /**
   * Base passes the same map reference on to its delegate, so a receiver that keeps the map sees
   * any later changes the caller makes to it.
   */
  void setInstrumentationExtras(Map<String, Object> extras);

  void logGeneralPlaybackError(String videoSdkUuid, String message);

  /**
   * Pass-through implementation: every method checks proxyTo and, when it is set, calls the same
   * method with the same arguments, so forwarded events keep their order and values.
   */
  class Base implements VideoPresentationInstrumentationListener {
    /**
     * Null means calls are dropped. The field is public, so it can be assigned directly as well as
     * through setProxyTo, and it can be swapped or cleared at any time.
     */
    public VideoPresentationInstrumentationListener proxyTo = null;

    @Override public void logPlayPauseTap(boolean started) {
      if (proxyTo != null) {
        proxyTo.logPlayPauseTap(started);
      }
    }

    @Override public void logAdClick(String adKey) {
      if (proxyTo != null) {
        proxyTo.logAdClick(adKey);
      }
    }

    @Override public void logChromeToggle(boolean chromeToggleVisibility) {
      if (proxyTo != null) {
        proxyTo.logChromeToggle(chromeToggleVisibility);
      }
    }

    @Override public void logVolumeToggleTapped(boolean isMuted) {
      if (proxyTo != null) {
        proxyTo.logVolumeToggleTapped(isMuted);
      }
    }

    @Override
    public void logCastError(String message, String durationInSeconds, long contentPlayID,
        long contentMVideoTimeElapsed) {
      if (proxyTo != null) {
        proxyTo.logCastError(message, durationInSeconds, contentPlayID, contentMVideoTimeElapsed);
      }
    }

    @Override
    public void logDeepLinkError(String forbiddenUrl, String errorMessage) {
      if (proxyTo != null) {
        proxyTo.logDeepLinkError(forbiddenUrl, errorMessage);
      }
    }

    @Override public void logCastConnectionStateChanged(boolean connected, long contentMVideoTimeElapsed) {
      if (proxyTo != null) {
        proxyTo.logCastConnectionStateChanged(connected, contentMVideoTimeElapsed);
      }
    }

    @Override public void logAudioStreamChanged(String toLocale, String fromLocale) {
      if (proxyTo != null) {
        proxyTo.logAudioStreamChanged(toLocale, fromLocale);
      }
    }

    @Override public void isClosedCaptionEnabled(boolean enabled) {
      if (proxyTo != null) {
        proxyTo.isClosedCaptionEnabled(enabled);
      }
    }

    @Override public void isClosedCaptionAvailable(boolean available) {
      if (proxyTo != null) {
        proxyTo.isClosedCaptionAvailable(available);
      }
    }

    @Override public void setInstrumentationExtras(Map<String, Object> extras) {
      if (proxyTo != null) {
        proxyTo.setInstrumentationExtras(extras);
      }
    }

    @Override public void logGeneralPlaybackError(String videoSdkUuid, String message) {
      if (proxyTo != null) {
        proxyTo.logGeneralPlaybackError(videoSdkUuid, message);
      }
    }

    /**
     * Replaces the delegate. Passing null turns every later call into a no-op.
     */
    public void setProxyTo(VideoPresentationInstrumentationListener proxyTo) {
      this.proxyTo = proxyTo;
    }
  }

}
