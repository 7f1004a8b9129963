package com.yahoo.uda.yi13n.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class KeyValueContainer {

  public Map<String, String> map;

  public KeyValueContainer() {
    // ConcurrentHashMap cannot hold null keys or values, which is one reason the null checks above
    // are there.
    map = new ConcurrentHashMap<String, String>();
  }

  /**
   * Keys that fail ULT validation, null values and values whose text is empty are all dropped
   * silently. An existing key is overwritten.
   */
  private void put(String key, Object value) {
    if(Utils.isValidULTKey(key) == false) {
      return;
    }

    if(value == null) {
      return;
    }

    if (!value.toString().equals("")) {
      map.put(key, value.toString());
    }
  }

  /**
   * Add a key-value pair to the collection in the object.
   *
   * @param key Key of pair to be added.
   * @param value Value of pair to be added.
   */
  public void addPair(String key, Object value) {
    // "outcm" can never be set through addPair. addPairInternal has no such block and no key
    // validation.
    if("outcm".equals(key)) {
      return;
    }
    put(key, value);
  }

  /**
   * Skips only a null key or value. There is no ULT key check here.
   */
  public void addPairInternal(String key, Object value) {
    if(key == null) {
      return;
    }

    if(value == null) {
      return;
    }

    if (!value.toString().equals("")) {
      map.put(key, value.toString());
    }
  }

  /**
   * Get value in the key-value collection is object.
   *
   * @param key Key of pair to get value in the collection.
   */
  public String get(String key) {
    return map.get(key);
  }

  /**
   * Access the key-value map.
   *
   * @return Reference to the key-value map.
   */
  public Map<String, String> getMap() {
    // This returns the live map, so changes made through it affect this container.
    return map;
  }

  /**
   * Remove key in the collection in the object.
   *
   * @param key Key to remove from the collection.
   */
  public void remove(String key) {
    map.remove(key);
  }

  /**
   * Convert the KeyValueContainer object to a JSONObject.
   * @return A JSONObject.
   */
  public JSONObject toJSONObject() {
    return new JSONObject(this.getMap());
  }

  /**
   * Convert the KeyValueContainer object to a JSON string.
   * @return A JSON string.
   */
  public String toJSONString() {
    return toJSONObject().toString();
  }
}
