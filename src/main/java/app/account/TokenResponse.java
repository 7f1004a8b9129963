package app.account;

/**
 * Token Response from API request of access token
 */
public class TokenResponse {
  public String accessToken;
  public String tokenType;
  public String expiresIn;
  public String refreshToken;
  public String scope;
  public String idToken;
  public String deviceSecret;
  public String cookies;
}
