package app.account;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceCodeResponse holds a device code response.
 */
public class DeviceCodeResponse {
  public String userCode;       // User Code
  public String deviceCode;     // Device Code to be sent to get Access Token
  public URL verificationUri;  // Verification URI
  public URL verificationUriComplete;  // Complete verification URI
  public long interval;        // interval of polling for access token, in seconds
  public long expiresIn;       // Device code expiry from creation
  public boolean cancelled;

  /**
   * Every field is required, since getString and getLong throw when a key is missing. A malformed
   * URL throws MalformedURLException.
   */
  public static DeviceCodeResponse fromJson(String responseJson) throws JSONException, MalformedURLException {
    JSONObject params = new JSONObject(responseJson);
    DeviceCodeResponse details = new DeviceCodeResponse();
    details.userCode = params.getString("user_code");
    details.deviceCode = params.getString("device_code");
    details.interval = params.getLong("interval");
    details.verificationUri = new URL(params.getString("verification_uri"));
    details.verificationUriComplete = new URL(params.getString("verification_uri_complete"));
    details.expiresIn = params.getLong("expires_in");
    return details;
  }
}
