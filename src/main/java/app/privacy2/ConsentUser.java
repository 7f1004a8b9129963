/*
 * Identifies a consent subject; sendRequest adds its extra params as request headers.
 */
package app.privacy2;

import java.util.Map;

public interface ConsentUser {
    String getConsentId();
    Map<String, String> getExtraParams();
}
