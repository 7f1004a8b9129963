/*
 * Reads the consent settings as a whole and records consent for each user, with an optional forced
 * recheck.
 */
package app.privacy2;

/**
 * A source of the user's consent records, as ConsentManager implements it and CylaLixLoader reads
 * it.
 */
public interface ConsentSource {

    ConsentData getSettings();

    void setConsent(ConsentUser user, boolean forceRecheck);
}
