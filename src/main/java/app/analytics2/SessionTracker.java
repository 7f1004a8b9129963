package app.analytics2;

import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator;
import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is used to help track session flow It basically tracks the last screenview and
 * lifecycle events and adds them to other events This then provides a sequence of when user was in
 * some screen or lifecycle at the time of generation of another event
 *
 * <p>(supports only one static instance per process)
 */
public class SessionTracker implements Observer {
  public volatile String lastScreen;
  public volatile long lastScreenTime;
  public volatile YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT lastLifecycleEvent;
  public volatile long lastLifecycleTime;
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built tracker.
   */
  public static volatile SessionTracker instance = null;
  public static Object instanceLock = new Object();

  public volatile int sequence = 0;

  /* Returns the shared instance, creating it on first use */

  public static SessionTracker getInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new SessionTracker();
        }
      }
    }
    return instance;
  }

  /**
   * This function is used to add a prsevent and prsevets to a map to track the last screen and
   * timestamp of when it was generated
   *
   * @param dict - incoming parameters to be added to
   */
  public synchronized void addScreenFields(Map<String, Object> dict) {
    // dict must be non-null. Nothing is added until the first screenview has been observed.
    if (lastScreen != null) {
      dict.put("prsevent", this.lastScreen.toString());
      dict.put("prsevets", String.valueOf(this.lastScreenTime));
    }
  }
  /**
   * Creates an event; screenview and lifecycle events get the previous screen fields, lifecycle
   * events also get the previous lifecycle fields and a lifecycle sequence number.
   */
  public AnalyticsEvent createEvent(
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
    // A caller's map is changed in place and handed to the event, so the caller sees the added
    // fields.
    Map<String, Object> paramsToAdd = params == null ? new HashMap<>() : params;

    if (type == YSNSnoopy.YSNEventType.SCREENVIEW) {
      this.addScreenFields(paramsToAdd);
    } else if (type == YSNSnoopy.YSNEventType.LIFECYCLE) {
      this.addScreenFields(paramsToAdd);
      synchronized (this) {
        if (this.lastLifecycleEvent != null) {
          paramsToAdd.put("prlevent", this.lastLifecycleEvent.toString());
          paramsToAdd.put("prlevets", String.valueOf(this.lastLifecycleTime));
        }
      }
      // A separate lock from the block above, so another thread can run between reading the
      // previous lifecycle and taking a sequence number.
      synchronized (this) {
        // Each lifecycle event takes the next number: 0, then 1, and so on. It is stored as an
        // Integer, not a String like the other fields.
        paramsToAdd.put("lseq", sequence++);
      }
    }
    return new AnalyticsEvent(
        type,
        name,
        timestamp,
        paramsToAdd,
        extras,
        userGenerated,
        category,
        action,
        source,
        elapsed,
        trigger,
        labels,
        attributes);
  }

  /**
   * This function is used to maintain locally (per process) the last screen and lifecycle events
   * This is useful to add to the map of params in other events, to provide a sense of what screen
   * was being viewed by the user at the time of event, and what lifecycle state the app was in
   *
   * @param o - the observable that reported the event
   * @param arg - the incoming event
   */
  @Override
  public void update(Observable o, Object arg) {
    // Other argument types, and events other than screenview or lifecycle, are ignored.
    if (!(arg instanceof AnalyticsEvent)) {
      return;
    }
    AnalyticsEvent event = (AnalyticsEvent) arg;
    // Records the time of observation, not event.timestamp.
    long now = System.currentTimeMillis();
    if (event.type == YSNSnoopy.YSNEventType.SCREENVIEW) {
      String orig = event.name;
      synchronized (this) {
        this.lastScreen = orig;
        this.lastScreenTime = now;
      }
    } else if (event.type == YSNSnoopy.YSNEventType.LIFECYCLE) {
      // Enum valueOf throws when the name is not a LIFECYCLE_EVENT constant or is null.
      YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT le =
          YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(event.name);
      synchronized (this) {
        this.lastLifecycleEvent = le;
        this.lastLifecycleTime = now;
      }
    }
  }
}
