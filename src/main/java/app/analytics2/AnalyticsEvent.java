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
  public final List<Map<String, String>> extras;
  public final List<String> labels;
  public final String category;
  public final String action;
  public final String source;
  public final long elapsed;
  public final YSNSnoopy.YSNEventTrigger trigger;
  public final Map<String, Object> attributes;

  /**
   * This function creates an AnalyticsEvent object
   *
   * @param type - YSNEventType
   * @param name - event name
   * @param timestamp - event timestamp
   * @param params - map of params
   * @param extras - List of Maps of extras
   * @param userGenerated - boolean user-generated flag
   * @param category - eventCategory String
   * @param action - eventAction String
   * @param source - eventSource String
   * @param elapsed - elapseTime in milliseconds
   * @param trigger - YSNEventTrigger
   * @param labels - labels List
   * @param attributes - attributes Map
   */
  public AnalyticsEvent(
      YSNSnoopy.YSNEventType type,
      String name,
      long timestamp,
      Map<String, Object> params,
      List<Map<String, String>> extras,
      boolean userGenerated,
      String category,
      String action,
      String source,
      long elapsed,
      YSNSnoopy.YSNEventTrigger trigger,
      List<String> labels,
      Map<String, Object> attributes) {
    this.type = type;
    this.name = name;
    this.timestamp = timestamp;
    this.params = params;
    this.labels = labels;
    this.userGenerated = userGenerated;
    this.extras = extras;
    this.category = category;
    this.action = action;
    this.source = source;
    this.elapsed = elapsed;
    this.trigger = trigger;
    this.attributes = attributes;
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
   * This function copies another YSNEvent; params and labels are copied into new collections so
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
      // labels may be null
      this.labels = e.labels == null ? null : new ArrayList<>(e.labels);
      this.userGenerated = e.userGenerated;
      // extras and attributes stay shared with the original event.
      this.extras = e.extras;
      this.category = e.category;
      this.action = e.action;
      this.source = e.source;
      this.elapsed = e.elapsed;
      this.trigger = e.trigger;
      this.attributes = e.attributes;
    } else {
      throw new UnsupportedOperationException("Cannot create YSNEvent with a null object");
    }
  }
}
