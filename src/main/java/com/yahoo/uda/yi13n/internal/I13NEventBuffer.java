/*
 * Collects serialized events into a JSONArray and records the first event's millisecond timestamp
 * as a boolean key in a shared-preferences file; cleanup removes that key again. setContext must
 * run before addEvent so that the static editor exists, otherwise the audit writes fail silently
 * inside their catch blocks.
 */
package com.yahoo.uda.yi13n.internal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * Implementation of "I13n Event Array" object.
 */

public class I13NEventBuffer {
  public long mFistEventTimeStamp = 0;
  public JSONArray mEventArray;

  public I13NEventBuffer() {
    mEventArray = new JSONArray();
  }

  public I13NEventBuffer(JSONArray array) {
    mEventArray = array;
  }

  private void beginAudit() {
    try {
      sEditor.putBoolean(new Long(mFistEventTimeStamp).toString(), true);
      sEditor.apply();
    } catch (Exception e) {
    }
  }

  public static void setContext(Context context) {
    sContext = context;
    SHARED_PREFERENCE_FILE = Utils.getPackageName(context) + "I13NEVENTAUDIT";
    try {
      sEditor = sContext.getApplicationContext()
          .getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE)
          .edit();
    } catch (Exception e) {
    }
  }

  public void addEvent(Event event) {
    // Zero marks a buffer with no recorded first event; an event whose own timestamp is zero
    // leaves it at zero, so the next event repeats the audit step.
    if (mFistEventTimeStamp == 0) {
      mFistEventTimeStamp = event.getTimeStampMillis();
      beginAudit();
    }

    mEventArray.put(event.toJSONObject());
  }

  public void cleanup() {
    try {
      // Removes the same key that beginAudit wrote, derived from the first event timestamp.
      sEditor.remove(new Long(mFistEventTimeStamp).toString());
      sEditor.apply();
    } catch (Exception e) {

    }
  }

  public JSONArray getEventArray() {
    return mEventArray;
  }

  public long getFirstEventTimeStamp() {
    return mFistEventTimeStamp;
  }

  public int length() {
    if (mEventArray == null) {
      return 0;
    } else {
      return mEventArray.length();
    }
  }

  public static SharedPreferences.Editor sEditor;
  public static Context sContext;
  public static String SHARED_PREFERENCE_FILE = "";
}
