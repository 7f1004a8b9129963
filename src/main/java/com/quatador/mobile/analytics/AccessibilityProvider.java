package com.quatador.mobile.analytics;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports which accessibility capabilities, feedback types and flags the enabled services declare,
 * as one analytics event of "1" values keyed by PP key.
 */
class AccessibilityProvider {
    // Values of the matching AccessibilityServiceInfo capability, feedback type and flag constants
    private static final int ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT = 1;
    private static final int ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION = 2;
    private static final int ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS = 8;
    private static final int ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_CONTROL_MAGNIFICATION = 16;
    private static final int ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_PERFORM_GESTURES = 32;

    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_SPOKEN = 1;
    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_HAPTIC = 2;
    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_AUDIBLE = 4;
    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_VISUAL = 8;
    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_GENERIC = 16;
    private static final int ACCESSIBILITY_SERVICE_INFO_FEEDBACK_BRAILLE = 32;

    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_INCLUDE_NOT_IMPORTANT_VIEWS = 2;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_TOUCH_EXPLORATION_MODE = 4;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_REPORT_VIEW_IDS = 16;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_FILTER_KEY_EVENTS = 32;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_RETRIEVE_INTERACTIVE_WINDOWS = 64;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_ENABLE_ACCESSIBILITY_VOLUME = 128;
    private static final int ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_ACCESSIBILITY_BUTTON = 256;

    private AccessibilityManager mAccessibilityManager;

    public AccessibilityProvider(@NonNull Context context) {
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /*
     * Check to show if certain Feature is enabled or not based on input feedback type
     */
    protected boolean isFeatureEnabled(@NonNull int feature) {
        // The system service can be absent, in which case no feature is reported as enabled.
        if (mAccessibilityManager == null) {
            return false;
        }

        // The int is passed as a feedback-type mask, so only feedback types are checked here;
        // capabilities and flags go through isServiceInfoEnabled.
        List<AccessibilityServiceInfo> list = mAccessibilityManager.getEnabledAccessibilityServiceList(feature);
        if (list == null) {
            return false;
        }
        // True only when at least one enabled service matches; an empty list means the feature is
        // off.
        return !list.isEmpty();
    }

    /** Whether an enabled service has the bits among its flags, or else its capabilities. */
    private boolean isServiceInfoEnabled(int bits, boolean flags) {
        if (mAccessibilityManager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> list = mAccessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (list == null) {
            return false;
        }
        for (AccessibilityServiceInfo info : list) {
            if (info != null && ((flags ? info.flags : info.getCapabilities()) & bits) != 0) {
                return true;
            }
        }
        return false;
    }

    protected EventParamMap prepareAccessibilityPageParams() {
        Map<String, String> customParams = new HashMap<>();
        // Each enabled feature adds one key with the value "1"; disabled features add nothing
        // rather than "0".
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_PERFORM_GESTURES, false)) {
            customParams.put(getPPKeyForCapability(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_PERFORM_GESTURES), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_CONTROL_MAGNIFICATION, false)) {
            customParams.put(getPPKeyForCapability(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_CONTROL_MAGNIFICATION), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS, false)) {
            customParams.put(getPPKeyForCapability(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION, false)) {
            customParams.put(getPPKeyForCapability(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT, false)) {
            customParams.put(getPPKeyForCapability(ACCESSIBILITY_SERVICE_INFO_CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_AUDIBLE)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_AUDIBLE), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_BRAILLE)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_BRAILLE), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_GENERIC)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_GENERIC), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_HAPTIC)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_HAPTIC), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_SPOKEN)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_SPOKEN), "1");
        }
        if (isFeatureEnabled(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_VISUAL)) {
            customParams.put(getPPKeyForFeedbackType(ACCESSIBILITY_SERVICE_INFO_FEEDBACK_VISUAL), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_ENABLE_ACCESSIBILITY_VOLUME, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_ENABLE_ACCESSIBILITY_VOLUME), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_INCLUDE_NOT_IMPORTANT_VIEWS, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_INCLUDE_NOT_IMPORTANT_VIEWS), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_REPORT_VIEW_IDS, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_REPORT_VIEW_IDS), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_ACCESSIBILITY_BUTTON, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_ACCESSIBILITY_BUTTON), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_FILTER_KEY_EVENTS, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_FILTER_KEY_EVENTS), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_TOUCH_EXPLORATION_MODE, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_REQUEST_TOUCH_EXPLORATION_MODE), "1");
        }
        if (isServiceInfoEnabled(ACCESSIBILITY_SERVICE_INFO_FLAG_RETRIEVE_INTERACTIVE_WINDOWS, true)) {
            customParams.put(getPPKeyForFlag(ACCESSIBILITY_SERVICE_INFO_FLAG_RETRIEVE_INTERACTIVE_WINDOWS), "1");
        }

        // No enabled feature yields null, and the caller then logs no event at all.
        if (customParams.size() == 0) {
            return null;
        }

        return EventParamMap.withDefaults()
                .customParams(customParams);
    }
    /*
     * Below method to get the corresponding string for associated feedback as string will be used as PP key for logging the
     * event. PP key cannot exceed more than 32 characters
     */

    String getPPKeyForFeedbackType(@NonNull int key) {
        // The call returns a bracketed list, so the outer characters are cut off below; anything
        // shorter than two characters gives an empty key.
        String feedbackTypeToString = AccessibilityServiceInfo.feedbackTypeToString(key);
        String FEEDBACK_ = "AC_";
        if (TextUtils.isEmpty(feedbackTypeToString) || feedbackTypeToString.length() < 2) {
            return "";
        }

        //Drop the first and last characters of the returned string
        feedbackTypeToString = feedbackTypeToString.substring(1, feedbackTypeToString.length() - 1);

        StringBuilder ppKeyBuilder = new StringBuilder();
        ppKeyBuilder.append(FEEDBACK_);
        ppKeyBuilder.append(feedbackTypeToString);
        //PP key cannot exceed more than 32 characters, so truncating to first 32 characters
        if (ppKeyBuilder.length() > 32) {
            // "AC_" plus the name is cut to 32 characters, so two long names sharing their first
            // 29 characters would map to the same key.
            return ppKeyBuilder.substring(0, 32);
        }

        return ppKeyBuilder.toString();
    }

    /*
     * Below method to get the corresponding string for associated flag as string will be used as PP key for logging the
     * event. PP key cannot exceed more than 32 characters
     */
    String getPPKeyForFlag(@NonNull int key) {
        // Every "FLAG" in the name becomes "AC", so a name starting "FLAG_" becomes "AC_..." and
        // is shortened by two characters.
        String flagToString = AccessibilityServiceInfo.flagToString(key);
        String FLAG = "FLAG";
        String FLAG_ = "AC";

        // An empty name gives an empty key rather than a prefix-only one.
        if (flagToString == null || flagToString.length() == 0) {
            return "";
        }

        flagToString = flagToString.replace(FLAG, FLAG_);


        //PP key cannot exceed more than 32 characters, so truncating to first 32 characters
        if (flagToString.length() > 32) {
            // Cut to 32 characters after the prefix swap, so the cut applies to the shortened
            // form.
            flagToString = flagToString.substring(0, 32);
        }

        return flagToString;
    }

    /*
     * Below method to get the corresponding string for associated capability as string will be used as PP key for logging the
     * event. PP key cannot exceed more than 32 characters
     */
    String getPPKeyForCapability(@NonNull int key) {
        // "CAPABILITY_CAN" becomes "AC", turning "CAPABILITY_CAN_X" into "AC_X" before the
        // 32-character cut.
        String capabilityToString = AccessibilityServiceInfo.capabilityToString(key);
        String CAPABILITY_CAN = "CAPABILITY_CAN";
        String CAPABILITY_ = "AC";

        if (capabilityToString == null || capabilityToString.length() == 0) {
            return "";
        }

        capabilityToString = capabilityToString.replace(CAPABILITY_CAN, CAPABILITY_);

        //PP key cannot exceed more than 32 characters, so truncating to first 32 characters
        if (capabilityToString.length() > 32) {
            capabilityToString = capabilityToString.substring(0, 32);
        }

        return capabilityToString;
    }
}
