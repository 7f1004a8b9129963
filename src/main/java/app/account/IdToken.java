package app.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims read from the payload of a JWT ID token.
 */
public class IdToken {

  public String alias;       //alias, or sub when empty
  public String elsid;       //elsid
  public String esid;        //esid
  public String yid;         //yid
  public String name;        //name
  public String email;       //email
  public String nonce;       //nonce
  public String issuer;      //iss
  public String reg;         //reg
  public String subject;     //sub
  public String givenName;   //given_name
  public String familyName;  //family_name
  public String profileImage;//profile_images.image192
  public JSONObject payload;

  /**
   * Parses given JWT Token into the class object.
   *
   * @param token the token to be parsed
   * @return Parsed IdToken object
   * @throws JSONException If given token does not have correct JSON values for parsing
   */
  public static IdToken parse(String token) throws JSONException, IllegalArgumentException {
    IdToken idToken = new IdToken();
    if (token == null || token.isEmpty())
      throw new IllegalArgumentException("Null or empty argument");

    // A JWT has exactly three dot-separated parts. Any other count is rejected before decoding.
    String[] split_string = token.split("\\.");
    if (split_string.length != 3)
      throw new IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string");

    // the payload is the second part, base64url encoded
    byte[] base64DecodedBytes = Base64.decode(split_string[1], 0x8);
    String jwtPayload = new String(base64DecodedBytes, StandardCharsets.UTF_8);

    idToken.payload = new JSONObject(jwtPayload);
    idToken.issuer = idToken.payload.optString("iss");
    idToken.subject = idToken.payload.optString("sub");
    String audience = idToken.payload.optString("aud");

    long expiry = idToken.payload.optLong("exp");
    long issuedAt_epochTime = idToken.payload.optLong("iat");

    // A null default keeps an absent nonce distinct from an empty one. The same holds for elsid,
    // esid and yid.
    idToken.nonce = idToken.payload.optString("nonce", null);
    String accessToken_hash = idToken.payload.optString("at_hash", null);
    idToken.name = idToken.payload.optString("name");
    idToken.givenName = idToken.payload.optString("given_name");
    idToken.familyName = idToken.payload.optString("family_name");
    idToken.email = idToken.payload.optString("email");
    idToken.alias = idToken.payload.optString("alias");
    // optString returns "" when the claim is absent, so a missing alias falls back to the subject.
    if (idToken.alias.isEmpty()) {
      idToken.alias = idToken.subject;
    }
    idToken.elsid = idToken.payload.optString("elsid", null);
    idToken.esid = idToken.payload.optString("esid", null);
    idToken.yid = idToken.payload.optString("yid", null);
    JSONObject images = idToken.payload.optJSONObject("profile_images");
    // profileImage stays null when there is no profile_images object.
    if (images != null) {
      idToken.profileImage = images.optString("image192");
    }
    idToken.reg = idToken.payload.optString("reg");
    return idToken;
  }
}
