/*
 * Callbacks that a presentation's controls raise, plus ContextBase, a default built on a context.
 * ContextBase answers getContext from the context it was built with, and its onStartActivity and
 * onUserMessage both go through getContext. A subclass that overrides getContext therefore changes
 * where screens start and where messages appear. The click, zoom, pop-out and cast callbacks are
 * empty there, so a subclass overrides only the requests it handles.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;

/**
 * What a presentation does when the user acts on its controls (tap, zoom, pop-out, cast), and how
 * it starts screens and shows messages for them.
 */
public interface PresentationControlListener {

    Context getContext();

    void onClick();

    void onZoomInRequested();

    void onZoomOutRequested();

    void onPopOutRequested(PopOutManager popOutManager);

    void onCastRequested(CastPopoutManager castPopoutManager);

    void onStartActivity(Intent intent);

    void onUserMessage(String message);

    /**
     * Starts screens and shows messages from the given context; the control requests do nothing
     * unless a presentation overrides them.
     */
    class ContextBase implements PresentationControlListener {

        /**
         * Fixed at construction; getContext returns it unless a subclass overrides getContext.
         */
        public final Context context;

        public ContextBase(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onZoomInRequested() {
        }

        @Override
        public void onZoomOutRequested() {
        }

        @Override
        public void onPopOutRequested(PopOutManager popOutManager) {
        }

        @Override
        public void onCastRequested(CastPopoutManager castPopoutManager) {
        }

        @Override
        public void onStartActivity(Intent intent) {
            // Starts the screen from whatever context getContext returns at call time, not
            // necessarily the field.
            getContext().startActivity(intent);
        }

        @Override
        public void onUserMessage(String message) {
            // A short toast on the current context; Toast.makeText needs a thread with a Looper,
            // normally the main thread.
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
