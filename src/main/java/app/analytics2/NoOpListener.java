/*
 * Privacy listener implementation that declares no members of its own.
 */
package app.analytics2;

import app.privacy2.PrivacyClient;

public class NoOpListener implements PrivacyClient.PrivacyListener {

}
