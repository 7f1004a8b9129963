package com.flurry.android.oath;

import static android.util.Log.DEBUG;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;

import com.flurry.sdk.bs;
import com.flurry.sdk.bt;
import com.flurry.sdk.ck;
import com.flurry.sdk.cu;
import com.flurry.sdk.cv;
import com.flurry.sdk.cw;
import com.flurry.sdk.db;
import com.flurry.sdk.ed;
import com.flurry.sdk.eg;
import com.flurry.sdk.em;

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

    // Replaces any earlier listener, and only one GUID listener is kept at a time.
    guidListener = listener;
    // Subscribing before the check below ensures a fetch finishing in between is not missed. The
    // synchronized notify and its clearing of the listener prevent a double callback.
    cw.a().a("com.flurry.android.sdk.IdProviderFinishedEvent", idProviderListener);

    // Make sure that guid has already been fetched (and either sync or async)
    // Do this after subscribing to the id provider finished event to make sure that
    // we don't miss the event.
    // notifyGuidFetched() will de-dupe guid events correctly
    if (bs.a().c()) {
      db.a(DEBUG, TAG, "GUID is available now");
      notifyGuidFetched();
    }
  }

  // The caller must check whether the sdk is ready
  @SuppressWarnings("WeakerAccess")
  static synchronized void notifyGuidFetched() {
    byte[] guidBytes = bs.a().e();

    // Returning here keeps the listener and the subscription, so a later fetch event can still
    // deliver the GUID.
    if (guidBytes == null) {
      db.e(TAG, "Can't get GUID from Flurry");
      return;
    }

    if (guidListener != null) {
      String guid = em.a(guidBytes);
      db.a(DEBUG, TAG, "GUID: " + guid);
      // Notify any subscriber listeners of the GUID change
      guidListener.onGUIDFetched(guid);
    }

    // Clearing and unsubscribing after the first delivery makes later events no-ops, so the
    // listener fires at most once.
    guidListener = null;
    cw.a().a(idProviderListener);
  }

  public static void startSessionImmediately(Context context, String apiKey) {
    if (!isSdkReady()) {
      return;
    }

    ed.a().a(context, apiKey);
  }

  public static void setPulseEnabled(boolean enabled) {
    if (!isSdkReady()) {
      return;
    }

    eg.a().a("ProtonEnabled", enabled);
    // Disabling pulse also forces the analytics flag on.
    if (!enabled) {
      eg.a().a("analyticsEnabled", true);
    }
  }

  public interface GUIDFetchListener {
    void onGUIDFetched(String guid);
  }

  private static GUIDFetchListener guidListener;
  private static final cv<bt> idProviderListener =
    new cv<bt>() {
      @Override
      public final void a(cu event) {
        // The event may arrive on any thread, and posting makes the listener callback run on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public final void run() {
            notifyGuidFetched();
          }
        });
      }
    };

  private static boolean isSdkReady() {
    // JELLY_BEAN is API level 16, the same minimum the background agent checks.
    if (!em.a(VERSION_CODES.JELLY_BEAN)) {
      db.b(TAG, "Device SDK Version older than 16");
      return false;
    }

    if (ck.a() == null) {
      db.b(TAG, "Flurry SDK must be initialized before starting a session");
      return false;
    }

    return true;
  }
}
