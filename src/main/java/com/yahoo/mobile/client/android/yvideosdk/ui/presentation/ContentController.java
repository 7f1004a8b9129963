/*
 * Declares the content playback queries and settings for captions, mute, live state and audio
 * fader level. It also provides Base, which forwards each call to an optional proxyTo delegate.
 * With no delegate, the queries return false, the caption query returns null and the setters do
 * nothing. A Base can therefore be handed out before the real controller exists, with the
 * controller plugged in later through setProxyTo.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Controls content playback properties such as captions and audio
 */
public interface ContentController {
    boolean hasCaptions();
    List<Cue> getCurrentCaptions();
    boolean isMuted();
    boolean isLive();
    void setMuted(boolean isMuted);
    void setAudioFaderLevel(float level);

    class Base implements ContentController {
        public ContentController proxyTo;

        /**
         * Passing null returns the Base to its default answers.
         */
        public void setProxyTo(ContentController proxy) {
            proxyTo = proxy;
        }

        @Override
        public boolean hasCaptions() {
            if (proxyTo != null) {
                return proxyTo.hasCaptions();
            } else {
                return false;
            }
        }

        @Override
        public List<Cue> getCurrentCaptions() {
            if (proxyTo != null) {
                return proxyTo.getCurrentCaptions();
            } else {
                // Null, not an empty list, when no delegate is set, so callers must check before
                // iterating.
                return null;
            }
        }

        @Override
        public boolean isMuted() {
            if (proxyTo != null) {
                return proxyTo.isMuted();
            } else {
                return false;
            }
        }

        @Override
        public boolean isLive() {
            if (proxyTo != null) {
                return proxyTo.isLive();
            } else {
                return false;
            }
        }

        @Override
        public void setMuted(boolean isMuted) {
            if (proxyTo != null) {
                proxyTo.setMuted(isMuted);
            }
        }

        @Override
        public void setAudioFaderLevel(float level) {
            if (proxyTo != null) {
                proxyTo.setAudioFaderLevel(level);
            }
        }
    }
}
