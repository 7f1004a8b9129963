/*
 * Empty B-cookie provider callback: the owner is dropped and onCompleted ignores every result.
 */
package app.config.fetch;

import com.yahoo.data.bcookieprovider.BCookieProvider;

public class BCookieCallback implements BCookieProvider.a {
    public BCookieCallback(ConfigManager owner) {
    }

    @Override
    public void onCompleted(int status, BCookieProvider bCookieProvider) {
    }
}
