/*
 * Rechecks one user's consent when ConsentPrefs says it is due, then, if notify is set,
 * republishes the cached state to listeners and shared privacy prefs.
 */
package app.privacy2;

public class ConsentRecheckTask implements Runnable {
    public final ConsentManager manager;
    public final boolean notify;
    public final ConsentUser user;

    public ConsentRecheckTask(ConsentManager manager, ConsentUser user, boolean notify) {
        this.manager = manager;
        this.user = user;
        this.notify = notify;
    }

    @Override
    public void run() {
        if (ConsentPrefs.needsRecheck(this.manager.context, this.user)) {
            // A refresh that returns true has already notified listeners inside
            // fetchConsentRecord, so this broadcast of cached data runs only when refreshWithRetry
            // returns false.
            if (!this.manager.refreshWithRetry(this.user) && this.notify) {
                this.manager.notifyConsentChanged();
                this.manager.notifyListeners(this.user);
                // These prefs are rewritten from the current user's settings, which need not
                // belong to this task's user.
                ConsentPrefs.setUsPrivacyString(this.manager.context, this.manager.getSettings().getIabCcpa());
                ConsentPrefs.setTcString(this.manager.context, this.manager.getSettings().getIab());
                ConsentPrefs.setGdprApplies(this.manager.context, this.manager.getSettings().isGdprJurisdiction());
            }
        } else if (this.notify) {
            this.manager.notifyConsentChanged();
            this.manager.notifyListeners(this.user);
            ConsentPrefs.setUsPrivacyString(this.manager.context, this.manager.getSettings().getIabCcpa());
            ConsentPrefs.setTcString(this.manager.context, this.manager.getSettings().getIab());
            ConsentPrefs.setGdprApplies(this.manager.context, this.manager.getSettings().isGdprJurisdiction());
        }
    }
}
