package com.flurry.android.oath;

import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import com.flurry.android.FlurryAgent;

/**
 * Oath Agent which provides utilities to oath projects
 */
public final class OathAgent {
  /**
   * The OathAgent log tag.
   */
  private static final String TAG = OathAgent.class.getSimpleName();

  public static void registerGUIDFetchListener(final GUIDFetchListener listener) {
    if (!isSdkReady()) {
      return;
    }

    // Replaces any earlier listener, and only one GUID listener is kept at a time. Flurry 12.1
    // publishes no GUID-fetched event, so the listener is only kept.
    guidListener = listener;
  }

  public static void startSessionImmediately(Context context, String apiKey) {
    if (!isSdkReady()) {
      return;
    }

    FlurryAgent.onStartSession(context);
  }

  /**
   * Flurry 12.1 sets Pulse only when it is built; afterwards a sell-information opt-out is
   * passed on as the data-sale opt-out.
   */
  public static void setPulseEnabled(boolean enabled) {
    if (!isSdkReady()) {
      return;
    }

    FlurryAgent.setDataSaleOptOut(!enabled);
  }

  public interface GUIDFetchListener {
    void onGUIDFetched(String guid);
  }

  private static GUIDFetchListener guidListener;

  private static boolean isSdkReady() {
    // JELLY_BEAN is API level 16, the same minimum the background agent checks.
    if (Build.VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
      Log.w(TAG, "Device SDK Version older than 16");
      return false;
    }

    return true;
  }
}
