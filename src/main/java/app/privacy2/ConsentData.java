/*
 * Read-only view over a map of stored consent values, built by ConsentManager.loadConsentData;
 * each getter returns null or false when the map or its key is missing.
 */
package app.privacy2;

import java.util.Map;

public class ConsentData {
    public Map<String, String> values;
    public ConsentData(String guid, Map<String, String> values) {
        this.values = values;
    }

    public String getIab() {
        if (values != null && values.containsKey("iab")) {
            return (values.get("iab"));
        }
        return null;
    }

    public String getIabCcpa() {
        if (values != null && values.containsKey("iabCCPA")) {
            return (values.get("iabCCPA"));
        }
        return null;
    }

    public boolean isGdprJurisdiction() {
        if (values != null && values.containsKey("isGDPRJurisdiction")) {
            // Case-insensitive, so "TRUE" gives true while "yes" or "1" give false.
            return (values.get("isGDPRJurisdiction")).equalsIgnoreCase("true");
        }
        return false;
    }

    public boolean isSellPersonalInformationOptedOut() {
        if (values != null && values.containsKey("sellPersonalInformation")) {
            // Only the value optedOut, in any letter case, counts as opted out.
            return (values.get("sellPersonalInformation")).equalsIgnoreCase("optedOut");
        }
        return false;
    }
}
