/*
 * ConsentUser holding only an ID; loadConsentData builds one to read stored records by ID.
 */
package app.privacy2;

import java.util.Map;

public class SimpleConsentUser implements ConsentUser {
    public final String consentId;

    public SimpleConsentUser(ConsentManager manager, String consentId) {
        this.consentId = consentId;
    }

    @Override
    public String getConsentId() {
        return consentId;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Null makes sendRequest add no user headers, leaving only y-rid.
        return null;
    }
}
