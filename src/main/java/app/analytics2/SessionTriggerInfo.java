package app.analytics2;

import com.quatador.mobile.analytics.SessionTrigger;

public class SessionTriggerInfo {

  // Defaults to an unknown trigger type with an empty name.
  public SessionTrigger.Type triggerType = SessionTrigger.Type.UNKNOWN;
  /**
   * Empty rather than null, so readers need no null check.
   */
  public String triggerName = "";
}
