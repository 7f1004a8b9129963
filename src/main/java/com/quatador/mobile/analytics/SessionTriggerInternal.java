/*
 * Works out what started the current session from an activity. createFromActivity starts from
 * UNKNOWN with an empty name and reads the trigger type and name from the launching intent's
 * extras. Only when no type extra exists does it fall back to the activity's referrer through
 * updateTriggerIfExists.
 */
package com.quatador.mobile.analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

class SessionTriggerInternal {
  private SessionTrigger.Type mType = SessionTrigger.Type.UNKNOWN;
  private String mName = "";

  String getType() {
    return mType.toString();
  }

  String getName() {
    return mName;
  }

  static final String LAUNCHER_TEXT = "launcher";
  static final String SCHEME_ANDROID_APP = "android-app";

  static SessionTriggerInternal createFromActivity(@NonNull final Activity activity) {
    boolean success = false;

    SessionTriggerInternal sessionTrigger = new SessionTriggerInternal();
    Intent intent = activity.getIntent();

    String typeValue = null;
    if (intent != null) {
      typeValue = intent.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_TYPE);
    }

    // An unrecognized type string keeps UNKNOWN, but the name is still read from the extras and
    // the referrer is not consulted.
    if (typeValue != null) {
      try {
        sessionTrigger.mType = SessionTrigger.Type.fromValue(typeValue);
      } catch (final IllegalArgumentException ignore) {}
      sessionTrigger.mName = intent.getStringExtra(SessionTrigger.EXTRA_SESSION_TRIGGER_NAME);
      success = true;
    }

    if (!success) {
      sessionTrigger.updateTriggerIfExists(activity);
    }

    return sessionTrigger;
  }

  private boolean updateTriggerIfExists(Activity activity) {
    boolean success = false;

    Uri referrer = SnoopyUtils.getReferrer(activity);
    if (referrer != null) {
      success = true;
      // An android-app referrer whose authority contains launcher gives LAUNCHER, and other
      // android-app referrers leave the type unchanged. Any other scheme, such as https, gives
      // DEEP_LINK.
      if (SCHEME_ANDROID_APP.equalsIgnoreCase(referrer.getScheme())) {
        // getAuthority may return null for an opaque URI, so it is checked first.
        if (referrer.getAuthority() != null && referrer.getAuthority().contains(LAUNCHER_TEXT)) {
          mType = SessionTrigger.Type.LAUNCHER;
          mName = referrer.toString();
        }
      }
      else {
        mType = SessionTrigger.Type.DEEP_LINK;
        mName = referrer.toString();
      }
    }
    return success;
  }
}
