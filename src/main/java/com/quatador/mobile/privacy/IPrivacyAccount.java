package com.quatador.mobile.privacy;

import java.util.Map;

/**
 *
 * This interface defines abstract methods which must be implemented to establish a new account. This
 * class represents an abstract user who can be a user logged with a Yahoo account or a non-logged user
 * too i.e. use apps without logging
 *
 */
public interface IPrivacyAccount {

    /**
     * Add Authorization headers.
     * this function should return a list of a pair MAP<String, String>
     * e.g. [{"AuthHeaderPrefix", "AuthHeaderValue"}, {"cookieName", "cookieValue"}]
     * @return Map<String, String> auth headers
     */
    Map<String, String> getAuthorizationHeaders();

    /**
     * If it's a yahoo user, return a valid bcookie value, for non-yahoo or no-user return empty or null string.
     * @return bcookie value
     */
    String getGUID();
}
