/*
 * Shows an error message chosen from the current fatal error status code, with a retry button only
 * for codes that allow one. The code comes from the playback interface through getErrorStatusCode.
 * Display strings and the geo-restricted and retryable checks come from the SDK's
 * YVideoErrorCodes. The view is rebuilt from onViewInflated and from onReset: each rebuild first
 * hides the button and the progress bar and clears the text, then applies exactly one show method.
 * The geo retry listener also switches to a determining-location message with a spinner.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

/**
 * Default error overlay.
 * <p/>
 * Shows the message for the current error status code and, where the error allows it, a retry
 * button. Geo restricted errors without a known location show a location error instead.
 *
 */
public class DefaultErrorVideoOverlay extends BaseDefaultVideoOverlay {

    public View view;
    public TextView errorTextView;
    public Button button;
    public ProgressBar progressBar;
    /**
     * Looked up from the SDK singleton during construction, so the SDK must be set up before this
     * overlay is created.
     */
    public final YVideoErrorCodes sapiStatusCodes;

    public DefaultErrorVideoOverlay(PlaybackInterface playbackInterface) {
        super(playbackInterface);
        this.sapiStatusCodes = getVideoSdkComponent().getYVideoErrorCodes();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_error;
    }

    @Override
    public void onViewInflated(View views) {
        view = views;
        errorTextView = (TextView) view.findViewById(R.id.yahoo_videosdk_error_overlay_text_message);
        button = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_retry);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Renders the current error as soon as the views exist; before this, updateUi returns
        // early because view is null.
        updateUi();
    }

    @Override
    public void onReset() {
        // The base reset sets state 4 and result 0, and the UI is then rebuilt for whatever status
        // code the playback interface reports now.
        super.onReset();
        updateUi();
    }

    private void updateUi() {
        if (view == null) {
            return;
        }

        // Order matters below: the geo check runs first, so a geo-restricted code without a
        // location shows the location error. The literal codes are matched before the generic
        // isRetryable fallback, so they override it, and any other code gets no retry. With no
        // playback interface the code is "", which matches no literal and is decided by the two
        // lookups.
        resetView();

        // is the error geo restricted
        if (sapiStatusCodes.isGeoRestricted(getErrorStatusCode()) && !hasLocation()) {
            showGeoRestrictedMissingPermissions();
        } else if ("-2".equals(getErrorStatusCode())) {
            showGeoRestrictedRetry();
        } else if ("-3".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("-4".equals(getErrorStatusCode())) {
            showErrorWithRetry();
        } else if ("-5".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("203".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("214".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("215".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("216".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("33".equals(getErrorStatusCode())) {
            showErrorWithRetry();
        } else if ("55".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if (sapiStatusCodes.isRetryable(getErrorStatusCode())) {
            showErrorWithRetry();
        } else {
            showErrorNoRetry();
        }
    }

    /**
     * Gives every show method a blank start, which is how the no-retry and missing-permission
     * paths keep the retry button hidden.
     */
    public void resetView() {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorTextView.setText("");
    }

    public void showGeoRestrictedDeterminingLocation() {
        errorTextView.setText(R.string.yahoo_videosdk_error_determining_location);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showGeoRestrictedMissingPermissions() {
        errorTextView.setText(R.string.yahoo_videosdk_geo_blackout_get_location_error);
        // Appends the status code after the message; for example, code "123" makes the text end in
        // ":SS-123".
        errorTextView.append(String.format(":SS-%s", getErrorStatusCode()));
    }

    public void showGeoRestrictedRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        // A new listener is set on each rebuild, replacing any earlier one.
        button.setOnClickListener(new RetryClickListner());
    }

    public void showErrorNoRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
    }

    public void showErrorWithRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new NonFatalRetryClickListner());
    }

    public YVideoSdkComponent getVideoSdkComponent() {
        return YVideoSdk.getInstance().component();
    }

    /**
     * After retryPlayback moves the state to 2, this replaces the error with a progress message
     * while the location is determined.
     */
    public class RetryClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            retryPlayback();
            resetView();
            showGeoRestrictedDeterminingLocation();
        }
    }

    public class NonFatalRetryClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only retries; the error text stays until the next rebuild.
            retryPlayback();
        }
    }
}
