/*
 * Builds one analytics event from its type, space id, timestamps, page parameters and optional
 * link views, click, location and telemetry data, and serializes it to JSON. The constructor first
 * pulls "_ts" and "_ms" overrides out of the caller's params. It then assembles a fresh PageParams
 * from reachability, device, app and configuration data, custom fields, the caller's params and
 * the event and page names, and validates it once at the end. EventType supplies the short code
 * written as "t", and toJSONObject writes nested objects only for the optional parts that are
 * non-null.
 */
package com.yahoo.uda.yi13n.internal;

import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.Telemetry;
import com.yahoo.uda.yi13n.impl.Logger;

import com.yahoo.data.bcookieprovider.CookieData;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of "Event" object.
 */
public class Event {

  public static enum EventType {
    PAGEVIEW, EVENT, CLICK, LINKVIEWS,
    DUMMY, EXCEPTION, ORIENTATION_CHANGE, TELEMETRY;

    @Override
    public String toString() {
      // Each constant maps to the short code stored under "t" in the serialized event;
      // eventTypeForString reverses this mapping.
      switch (this) {
        case PAGEVIEW:
          return "pv";
        case EVENT:
          return "ev";
        case CLICK:
          return "cl";
        case LINKVIEWS:
          return "lv";
        case DUMMY:
          return "dummy";
        case EXCEPTION:
          return "exception";
        case ORIENTATION_CHANGE:
          return "orient_change";
        case TELEMETRY:
          return "telemetry";
        default:
          return "";
      }
    }

    /**
     * Any string that matches no known code, including "dummy" itself, falls through to DUMMY; a
     * null argument throws NullPointerException from equals.
     */
    public EventType eventTypeForString(String str) {
      if (str.equals("pv")) {
        return PAGEVIEW;
      } else if (str.equals("ev")) {
        return EVENT;
      } else if (str.equals("cl")) {
        return CLICK;
      } else if (str.equals("lv")) {
        return LINKVIEWS;
      } else if (str.equals("exception")) {
        return EXCEPTION;
      } else if (str.equals("orient_change")) {
        return ORIENTATION_CHANGE;
      } else if (str.equals("telemetry")) {
        return TELEMETRY;
      } else {
        return DUMMY;
      }
    }
  }

  public final long mSpaceId;
  /**
   * Not final because updateTimeStamp may replace the constructor argument with a value parsed
   * from the "_ts" page parameter.
   */
  public int mTimeStamp;
  public int mTimeStamp_ms;
  public final EventType mEventType;
  public final PageParams mPageParams;
  public final LinkViews mLinkViews;
  public final ClickInfo mClickInfo;
  public final LocationData mLocationData;
  public final ReachabilityData mReachabilityData;
  public final DeviceData mDeviceData;
  public final CookieData mCookieData;
  public final AppData mAppData;
  public final Telemetry mTelemetry;
  public final long mSequenceNo;

  /**
   * Widening to long before multiplying keeps seconds above about 2.1 million from overflowing
   * int; for example 1000 s and 250 ms give 1000250.
   */
  public long getTimeStampMillis() {
    return (long)mTimeStamp * 1000L + (long)mTimeStamp_ms;
  }

  public Event(EventType type,
               long space_id,
               String pageName,
               String eventName,
               PageParams params,
               LinkViews lv,
               ClickInfo clickInfo,
               JSONObject custom_fields,
               int timeStamp,
               int timeStamp_ms,
               LocationData location,
               ReachabilityData reachability,
               DeviceData device,
               CookieData cookie,
               AppData app,
               Telemetry t,
               Properties configuration,
               long sequenceNo) {
    mEventType = type;
    mSpaceId = space_id;
    mTimeStamp = timeStamp;
    mTimeStamp_ms = timeStamp_ms;
    mLocationData = location;
    mReachabilityData = reachability;
    mDeviceData = device;
    mCookieData = cookie;
    mAppData = app;
    mTelemetry = t;
    mSequenceNo = sequenceNo;

    // A new container is built rather than reusing params, so the caller's object is changed only
    // by losing its "_ts" and "_ms" entries.
    PageParams p = new PageParams();
    // check params for _ts & _ms
    updateTimeStamp(params);

    // add the page parameters first
    Utils.addToPageParams(p, reachability, device, app, configuration,
        sequenceNo);
    Utils.addToPageParams(p, custom_fields);
    Utils.addToPageParams(p, params);

    // The event name is added after the caller's params, under the "_E" key.
    if (!Utils.isEmpty(eventName)) {
      p.addPair("_E", eventName);
    }

    if (type == EventType.PAGEVIEW && !Utils.isEmpty(pageName)) {
      // only page view event can overwrite page name
      p.addPair("_sn", pageName);
    }
    p.validate();

    mPageParams = p;
    mLinkViews = lv;
    mClickInfo = clickInfo;
  }

  /**
   * Removes "_ts" and "_ms" from the caller's params even when they are empty or unparsable, so
   * they never reach the page params. A parsed value replaces the matching constructor timestamp,
   * while a non-numeric one is logged and the constructor value kept; for example "_ts" = "1234"
   * sets mTimeStamp to 1234.
   */
  private void updateTimeStamp(PageParams params) {
    if (params != null) {
      String ts_str = params.get("_ts");
      String ms_str = params.get("_ms");
      params.remove("_ts");
      params.remove("_ms");
      if (!Utils.isEmpty(ts_str)) {
        try {
          mTimeStamp = Integer.parseInt(ts_str);
        } catch (NumberFormatException e) {
          Logger.e(TAG, "update time stamp exception : " + e);
        }
      }
      if (!Utils.isEmpty(ms_str)) {
        try {
          mTimeStamp_ms = Integer.parseInt(ms_str);
        } catch (NumberFormatException e) {
          Logger.e(TAG, "update time stamp exception : " + e);
        }
      }
    }
  }

  /**
   * Convert Event object to a JSONObject, which will be used to
   * create JSONObject arrays.
   *
   * @return Event as a JSONObject.
   */
  public JSONObject toJSONObject() {
    JSONObject eventJSON = new JSONObject();
    try {
      // Uses the overridden toString, so a click event is written as "cl".
      eventJSON.put("t", mEventType.toString());
      eventJSON.put("s", mSpaceId);
      eventJSON.put("_ts", mTimeStamp);
      eventJSON.put("_ms", mTimeStamp_ms);
      eventJSON.put("pp", mPageParams.toJSONObject());
      if (mLinkViews != null) {
        eventJSON.put("lv", mLinkViews.toJSONArray());
      }

      if (mClickInfo != null) {
        eventJSON.put("ci", mClickInfo.toJSONObject());
      }

      if (mLocationData != null) {
        eventJSON.put("_loc", mLocationData.toJSONObject());
      }

      if (mTelemetry != null) {
        eventJSON.put("_telemetry", mTelemetry.toJSONObject());
      }
    } catch (JSONException e) {
      Logger.e(TAG, "Error happened when converting event to json object", e);
    }
    return eventJSON;
  }

  public static final String TAG = "Event";
}
