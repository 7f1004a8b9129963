package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Class holding the properties of a YSNEvent */
public class AnalyticsEvent {
  public final YSNSnoopy.YSNEventType type;
  public final String name;
  public final long timestamp;
  public Map<String, Object> params;
  public final boolean userGenerated;
  public final List<Map<String, String>> linkViews;
  public final List<String> paramKeys;
  public final String containerType;
  public final String containerState;
  public final String sdkName;
  public final long sequenceId;
  public final YSNSnoopy.YSNEventTrigger trigger;
  public final Map<String, Object> clickPairs;

  /**
   * This function creates an AnalyticsEvent object
   *
   * @param type - YSNEventType
   * @param name - event name
   * @param timestamp - event timestamp
   * @param params - map of params
   * @param linkViews - link views, a List of Maps
   * @param userGenerated - boolean user-generated flag
   * @param containerType - container type
   * @param containerState - container state
   * @param sdkName - name of the SDK that logs the event
   * @param sequenceId - event sequence number
   * @param trigger - YSNEventTrigger
   * @param paramKeys - parameter priority list
   * @param clickPairs - clickPairs Map
   */
  public AnalyticsEvent(
      YSNSnoopy.YSNEventType type,
      String name,
      long timestamp,
      Map<String, Object> params,
      List<Map<String, String>> linkViews,
      boolean userGenerated,
      String containerType,
      String containerState,
      String sdkName,
      long sequenceId,
      YSNSnoopy.YSNEventTrigger trigger,
      List<String> paramKeys,
      Map<String, Object> clickPairs) {
    this.type = type;
    this.name = name;
    this.timestamp = timestamp;
    this.params = params;
    this.paramKeys = paramKeys;
    this.userGenerated = userGenerated;
    this.linkViews = linkViews;
    this.containerType = containerType;
    this.containerState = containerState;
    this.sdkName = sdkName;
    this.sequenceId = sequenceId;
    this.trigger = trigger;
    this.clickPairs = clickPairs;
  }

  /**
   * This function turns an object into a string for easier reading It basically returns the name,
   * trigger, params and usergenerated fields
   *
   * @return String
   */
  @Override
  public String toString() {
    // Output is name, trigger, the params map, then the flag, with no space before usergenf. For
    // example, "tap null {a=1}usergenf=1".
    String retval = name + " " + trigger + " ";
    if (this.params != null) {
      retval += this.params.toString();
    }
    retval += "usergenf=" + (this.userGenerated ? "1" : "0");

    return retval;
  }

  /**
   * This function copies another YSNEvent; params and paramKeys are copied into new collections so
   * that changes to them don't affect the original object.
   *
   * @param e - original YSNEvent object that is to be copied
   */
  public AnalyticsEvent(AnalyticsEvent e) {
    if (e != null) {
      this.type = e.type;
      this.name = e.name;
      this.timestamp = e.timestamp;
      // e.params must be non-null, since HashMap's copy constructor throws on null. The copy is a
      // new HashMap, so edits here leave the original's params alone.
      this.params = new HashMap<>(e.params);
      // paramKeys may be null
      this.paramKeys = e.paramKeys == null ? null : new ArrayList<>(e.paramKeys);
      this.userGenerated = e.userGenerated;
      // linkViews and clickPairs stay shared with the original event.
      this.linkViews = e.linkViews;
      this.containerType = e.containerType;
      this.containerState = e.containerState;
      this.sdkName = e.sdkName;
      this.sequenceId = e.sequenceId;
      this.trigger = e.trigger;
      this.clickPairs = e.clickPairs;
    } else {
      throw new UnsupportedOperationException("Cannot create YSNEvent with a null object");
    }
  }
}
