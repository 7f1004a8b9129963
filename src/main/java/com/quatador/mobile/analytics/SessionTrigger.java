package com.quatador.mobile.analytics;

import android.app.Activity;
import android.net.Uri;

/**
 * A utility class to provide information on what triggered the start of the current session.
 *
 * <p>It would be best if you do not rely on the stability of these APIs.
 */
public class SessionTrigger {

  private SessionTrigger() {}

  /**
   * An enum of acceptable session trigger types
   */
  public enum Type {
    UNKNOWN("unknown"),
    DEEP_LINK("deeplink"),
    LAUNCHER("launcher"),
    MULTITASK("multitask"),
    NOTIFICATION("notification"),
    WIDGET("widget");

    private final String mType;

    Type(String type) {
      mType = type;
    }

    /**
     * Matches the lower-case wire value from toString, not the enum constant name; throws for any
     * value it does not know.
     */
    static Type fromValue(final String value) throws IllegalArgumentException {
      for(Type type: Type.values())
        if(type.toString().equals(value))
          return type;

      throw new IllegalArgumentException("Unknown type " + value);
    }

    @Override
    public final String toString() {
      return mType;
    }
  }

  /*
   * Intent extra constants
   */
  public static final String EXTRA_SESSION_TRIGGER_TYPE = "com.quatador.mobile.analytics.session_type";
  /**
   * Read together with the type extra; the name is taken only when a type extra is present.
   */
  public static final String EXTRA_SESSION_TRIGGER_NAME = "com.quatador.mobile.analytics.session_name";

  /**
   * Get the activity's referrer
   *
   * @param activity the activity to get the referrer from
   * @return The referrer's URI, or {@code null} if not available
   */
  public static Uri getReferrer(Activity activity) {
    return SnoopyUtils.getReferrer(activity);
  }
}
