/*
 * Carries a device location fix, surrounding wifi data and optional custom annotations, and
 * serializes them to JSON under short fixed keys. One constructor takes a fix without annotations.
 * Another copies annotations into a new, validated PageParams. The third builds an all-zero
 * placeholder with an empty wifi array. toJSONObject writes every numeric field and the wifi
 * array, and adds the annotations as a nested object when they are present.
 */
package com.yahoo.uda.yi13n.internal;

import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.impl.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LocationData holds location and surrounding wifi data for an event.
 * This class defines the necessary variables to do that.
 */
public class LocationData extends DataCapsuleBase {
  public final double mLatitude;
  public final double mLongitude;
  public final double mAltitude;
  public final float mHorizontalAccuracy;
  public final float mSpeed;
  public final float mDirAngle;
  public final long mTimestamp;
  public final JSONArray mSurroundings;
  public final PageParams mAdditionalFields;

  /**
   * Any exception stops filling the object, and the partly filled result is still returned;
   * org.json rejects NaN or infinite doubles, so a NaN latitude yields an empty object.
   */
  public JSONObject toJSONObject() {
    JSONObject j = new JSONObject();
    try {
      j.put(LATITUDE, mLatitude);
      j.put(LONGITUDE, mLongitude);
      j.put(TIMESTAMP, mTimestamp);
      j.put(HORIZONTAL_ACCURACY, mHorizontalAccuracy);
      j.put(ALTITUDE, mAltitude);
      j.put(SPEED, mSpeed);
      j.put(DIR_ANGLE, mDirAngle);
      j.put(WIFI, mSurroundings);

      if(mAdditionalFields != null){
        JSONObject fields = new JSONObject();
        // Each key occurs only once in the map, so accumulate stores a single string per key here
        // rather than building arrays.
        for(String k : mAdditionalFields.getMap().keySet()){
          fields.accumulate(k, mAdditionalFields.getMap().get(k));
        }
        j.put(CUSTOM_FIELDS, fields);
      }
    } catch(Exception e) {
      Logger.e(TAG, "Error happened when converting location data to JSON : ", e);
    }
    return j;
  }

  public LocationData(double lat, double longitude, double altitude, float accuracy, float speed, float dir_angle, long ts, JSONArray array) {
    mLatitude = lat;
    mLongitude = longitude;
    mAltitude = altitude;
    mHorizontalAccuracy = accuracy;
    mSpeed = speed;
    mDirAngle = dir_angle;
    mTimestamp = ts;
    mSurroundings = array;
    mAdditionalFields = null;
  }

  public LocationData(double lat, double longitude, double altitude, float accuracy, float speed, float dir_angle, long ts, JSONArray array, PageParams params) {
    mLatitude = lat;
    mLongitude = longitude;
    mAltitude = altitude;
    mHorizontalAccuracy = accuracy;
    mSpeed = speed;
    mDirAngle = dir_angle;
    mTimestamp = ts;
    mSurroundings = array;

    // Annotations are merged through Utils into a new PageParams that is validated before being
    // stored, so mAdditionalFields is never null with this constructor.
    PageParams p = new PageParams();
    // add the page parameters first
    Utils.addToPageParams(p, params);
    p.validate();
    mAdditionalFields = p;
  }

  /**
   * A placeholder with every number zero and an empty, non-null wifi array, so serialization still
   * writes the "wifi" key.
   */
  public LocationData() {
    mLatitude = 0;
    mLongitude = 0;
    mAltitude = 0;
    mHorizontalAccuracy = 0;
    mSpeed = 0;
    mDirAngle = 0;
    mTimestamp = 0;
    mSurroundings = new JSONArray();
    mAdditionalFields = null;
  }

  //JSONObject keys for location data.
  public static final String LATITUDE = "lat";
  public static final String LONGITUDE = "lon";
  public static final String TIMESTAMP = "ts";
  public static final String HORIZONTAL_ACCURACY = "horacc";
  public static final String ALTITUDE = "altitude";
  public static final String SPEED = "speed";
  public static final String DIR_ANGLE = "dir_angle";
  public static final String WIFI = "wifi";
  public static final String MAC = "mac";
  public static final String SSID = "ssid";
  public static final String SIGNALLVEL = "ss";
  public static final String CONNECTED = "connected";
  public static final String CUSTOM_FIELDS = "customAnnotations";

  public static final String TAG = "LocationData";
}
