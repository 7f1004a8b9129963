package com.quatador.mobile.analytics;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.comscore.Configuration;
import com.comscore.PublisherConfiguration;
import com.flurry.android.FlurryAgent;
import com.flurry.android.oath.OathAgent;
import com.quatador.mobile.privacy.ConsentRecord;
import com.quatador.mobile.privacy.ICurrentAccountConsentListener;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;

import java.util.Map;

/**
 * Provides consent classes for {@link Analytics} to make method calls to collect privacy related data.
 * @see PrivacyTrapsManager manages privacy consent record.
 * @see ConsentProvider subscribes to privacy pipeline to fetch consent settings.
 * @see ICurrentAccountConsentListener receives callbacks for consent change events.
 * @see Analytics consumes {@link ConsentProvider} to provide consent data.
 */

class PrivacyConsentProvider extends ConsentProvider implements ICurrentAccountConsentListener {

    private Context mContext;

    /**
     * Telemetry name logged when the comScore publisher configuration cannot be found.
     */
    private String publisherConfigEventName = "comScore_publisherConfig_not_available";

    /**
     * Initialize ConsentProvider by registering as a consent listener with the PrivacyTrapsManager
     */
    public PrivacyConsentProvider(Context context) {
        // The context is kept because every consent query below fetches the manager again through
        // it.
        mContext = context;
        IPrivacyTrapsManager privacyTrapsManager = getPrivacyTrapsManager(context);
        // Registering in the constructor means consent callbacks can arrive as soon as the object
        // exists.
        privacyTrapsManager.registerConsentListener(this);
    }

    @VisibleForTesting
    IPrivacyTrapsManager getPrivacyTrapsManager(Context context) {
        return PrivacyTrapsManager.with(context);
    }

    @Override
    protected boolean isGdprJurisdiction() {
        // Each query reads the current record fresh, so the answer follows the latest consent
        // state.
        return getPrivacyTrapsManager(mContext).getCurrentConsentRecord().isGDPR();
    }

    @Override
    protected boolean isSellInformationOptedOut() {
        return getPrivacyTrapsManager(mContext).getCurrentConsentRecord().isSellOptedOut();
    }

    @Override
    protected Map<String, String> getConsentRecord() {
        return getPrivacyTrapsManager(mContext).getCurrentConsentRecord().toMap();
    }

    /**
     * Used for manually injecting consent changes.
     * Calling this should update ComScore and Flurry.
     */
    @Override
    public void notifyConsentChanged(ConsentRecord consentRecord) {
        // ComScore is updated before Flurry; a failure in the first call stops the second.
        notifyComScore(consentRecord);
        notifyFlurry(consentRecord);
    }

    @VisibleForTesting
    public void notifyFlurry(ConsentRecord consentRecord) {
        FlurryAgent.updateFlurryConsent(createOathConsent());
        // onConsentChanged allows null, so the pulse setting is only updated for a non-null record.
        if (consentRecord != null) {
            OathAgent.setPulseEnabled(!consentRecord.isSellOptedOut());
        }
    }

    @VisibleForTesting
    public void notifyComScore(ConsentRecord consentRecord) {
        // Does nothing until comScore has been initialized, since no configuration exists to
        // update before then.
        if (!Analytics.sComScoreInitialized) {
            return;
        }

        final Configuration configuration = getComscoreConfiguration();
        PublisherConfiguration publisherConfiguration = configuration.getPublisherConfiguration(Analytics.COMSCORE_PUBLISHER_ID);
        if(publisherConfiguration != null) {
            // A null record sends "0"; otherwise the value comes from the current consent, not
            // from the record that was passed in.
            String cs_ucfr = consentRecord != null ? getComscoreConsentFromConsentRecord() : "0";
            publisherConfiguration.setPersistentLabel("cs_ucfr", cs_ucfr);

            // Sends a hidden event so the updated persistent label takes effect.
            com.comscore.Analytics.notifyHiddenEvent();
        }
        else {
            // Records the missing configuration as telemetry instead of throwing.
            OathAnalytics.logTelemetryEvent(publisherConfigEventName, null, false);
        }
    }

    @VisibleForTesting
    public Configuration getComscoreConfiguration () {
        return com.comscore.Analytics.getConfiguration();
    }

    @Override
    public void onConsentChanged(@Nullable ConsentRecord consentRecord) {
        notifyConsentChanged(consentRecord);
    }
}
