/*
 * Captures one privacy request. The caller's context, callback and consent user come from a
 * Builder, and a verifier and its hash are derived at construction. Builder checks only the
 * context; callback and config are set through its public fields before this constructor copies
 * them.
 */
package app.privacy2;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrivacyRequest implements RequestConfig {
    public final Context context;
    public final String packageName;
    public final PrivacyCallback callback;
    public final String loginHint;
    public final String verifier;
    public final String verifierHash;
    public final String namespace;
    public final String locale;
    public final ConsentUser config;
    public final String brand;

    public PrivacyRequest(Builder builder, PrivacyPlaceholder ignored) {
        this.context = builder.context;
        this.packageName = context.getPackageName();
        this.callback = builder.callback;
        // loginHint and brand stay null here, so appendCommonParams and the result builders skip
        // their optional parameters.
        this.loginHint = null;

        // Televisions use a fixed verifier; other devices get a fresh 32-character random string
        // for each request.
        if (ConsentUtils.isTelevision(context)) {
            this.verifier = "tvApp";
        } else {
            this.verifier = RandomStrings.generateRandomString();
        }

        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
        }
        sha256.update(verifier.getBytes(Charset.defaultCharset()));
        // SHA-256 yields 32 bytes, which URL-safe Base64 without padding or line breaks encodes as
        // 43 characters.
        this.verifierHash = Base64.encodeToString(sha256.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        this.namespace = context.getResources().getString(R.string.privacy_dashboard_namespace);
        this.locale = SdkInfoUtils.buildLocaleTag();
        this.config = builder.config;
        this.brand = null;
    }

    public static Builder builder(Context context) {
        return new Builder(context, null);
    }

    public static final class Builder {
        public Context context;
        public PrivacyCallback callback;
        public ConsentUser config;

        public Builder(@NonNull Context context, PrivacyPlaceholder ignored) {
            if (context == null) {
                throw new NullPointerException("Context cannot be null");
            }
            this.context = context;
        }
    }
}
