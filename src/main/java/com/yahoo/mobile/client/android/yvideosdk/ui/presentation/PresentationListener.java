/*
 * Callbacks for a player moving between presentations, in push, pop and transition families whose
 * names pair an -ing form with an -ed form, plus content state changes that carry the new and
 * previous state as ints. Every callback takes the sending presentation first and the other side
 * of the move second. Base gives all of them empty bodies, so a listener overrides just the
 * callbacks it cares about, and ActivityBase adds only a context on top of Base. The order and
 * thread of the calls are set by whoever sends them, not here.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;

/**
 * Told as a player moves between presentations: each call names the presentation it is sent by
 * and the other presentation of the move.
 */
public interface PresentationListener {

    /**
     * previous is the other side of the push, named from the receiving presentation's point of
     * view.
     */
    void onPushing(VideoPresentation presentation, VideoPresentation previous);

    void onPushed(VideoPresentation presentation, VideoPresentation previous);

    void onPushingFrom(VideoPresentation presentation, VideoPresentation next);

    void onPopping(VideoPresentation presentation, VideoPresentation previous);

    void onPopped(VideoPresentation presentation, VideoPresentation previous);

    void onPoppedTo(VideoPresentation presentation, VideoPresentation next);

    void onTransitioningTo(VideoPresentation presentation, VideoPresentation from);

    void onTransitionedTo(VideoPresentation presentation, VideoPresentation from);

    void onTransitioningFrom(VideoPresentation presentation, VideoPresentation to);

    void onTransitionedFrom(VideoPresentation presentation, VideoPresentation to);

    /**
     * Both states are plain ints whose values the sender defines; Base ignores them.
     */
    void onContentStateChanged(VideoPresentation presentation, int state, int prevState);

    /**
     * A listener tied to the context (activity) the presentation lives in; it ignores every move
     * unless overridden.
     */
    class ActivityBase extends Base {

        /**
         * Held for subclasses only; none of the inherited empty callbacks read it.
         */
        public final Context context;

        public ActivityBase(Context context) {
            this.context = context;
        }
    }

    /**
     * Ignores every move and content state change unless overridden.
     */
    class Base implements PresentationListener {

        @Override
        public void onPushing(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPushed(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPushingFrom(VideoPresentation presentation, VideoPresentation next) {
        }

        @Override
        public void onPopping(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPopped(VideoPresentation presentation, VideoPresentation previous) {
        }

        @Override
        public void onPoppedTo(VideoPresentation presentation, VideoPresentation next) {
        }

        @Override
        public void onTransitioningTo(VideoPresentation presentation, VideoPresentation from) {
        }

        @Override
        public void onTransitionedTo(VideoPresentation presentation, VideoPresentation from) {
        }

        @Override
        public void onTransitioningFrom(VideoPresentation presentation, VideoPresentation to) {
        }

        @Override
        public void onTransitionedFrom(VideoPresentation presentation, VideoPresentation to) {
        }

        @Override
        public void onContentStateChanged(VideoPresentation presentation, int state,
                                          int prevState) {
        }
    }
}
