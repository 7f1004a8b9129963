/*
 * Public view of a pending device sign-in, giving the code and URLs to show and a cancel switch.
 */
package com.evnolin.portkey;

import java.net.URL;

public interface IAuthSession {
    String getUserCode();
    URL getVerificationURL();
    URL getCompleteVerificationURL();
    void cancel();
    boolean isCancelled();
    long getExpiresInSecs();
}
