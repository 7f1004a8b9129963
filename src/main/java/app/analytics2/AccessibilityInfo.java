/*
 * Uses the system AccessibilityManager fetched in the constructor to report whether any enabled
 * accessibility service matches a feedback-type mask. It also turns capability, feedback-type and
 * flag constants into short names of at most 32 characters.
 */
package app.analytics2;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Reads the state of enabled accessibility services and formats accessibility constants as short
 * names.
 */
public class AccessibilityInfo {
  public AccessibilityManager manager;

  public AccessibilityInfo(Context context) {
    this.manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  /**
   * Replaces every occurrence of prefix with "AC" and cuts the result to 32 characters, so
   * "CAPABILITY_CAN_X" becomes "AC_X"; null or empty input gives "".
   */
  public final String sanitizeName(String name, String prefix) {
    if (name == null || name.length() == 0) return "";
    String temp = name.replace(prefix, "AC");
    if (temp.length() > 32) return temp.substring(0, 32);
    return temp;
  }

  public String getCapabilityName(int capability) {
    return sanitizeName(AccessibilityServiceInfo.capabilityToString(capability), "CAPABILITY_CAN");
  }

  public String getFeedbackTypeName(int feedbackType) {
    String name = AccessibilityServiceInfo.feedbackTypeToString(feedbackType);
    // The length check keeps the substring below valid, since stripping two characters from a
    // one-character string would throw.
    if (TextUtils.isEmpty(name) || name.length() < 2) {
      return "";
    } else {
      final StringBuilder output = new StringBuilder("AC_");
      // Drops the first and last characters, so a name like "[X]" becomes "AC_X".
      output.append(name.substring(1, name.length() - 1));
      if (output.length() > 32) return output.substring(0, 32);
      else return output.toString();
    }
  }

  public String getFlagName(int flag) {
    return sanitizeName(AccessibilityServiceInfo.flagToString(flag), "FLAG");
  }

  public boolean isAnyServiceEnabled(int flag) {
    if (manager == null) return false;
    List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(flag);
    if (services == null) return false;
    return !services.isEmpty();
  }
}
