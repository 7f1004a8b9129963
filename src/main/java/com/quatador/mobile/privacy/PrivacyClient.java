/*
 * Each implementation supplies its identifiers as string key-value pairs.
 */
package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A part of the app that reports its own identifiers to the privacy dashboard session.
 */
public interface PrivacyClient {

    Map<String, String> getIdentifiers();
}
