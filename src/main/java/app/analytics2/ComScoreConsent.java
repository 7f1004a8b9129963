/*
 * Keeps two consumers in step with the consent settings held by ConsentManager: a persistent label
 * in the Analytics publisher configuration, computed by getConsentString, and a ConsentInfo built
 * by buildConsentSettings and sent to the agent core's consent provider. The constructor registers
 * the listener, and onConsentStatus runs both updates.
 */
package app.analytics2;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.ClientConfiguration;

import app.flurry.agent.AgentApi;
import app.flurry.agent.consent.ConsentInfo;
import app.flurry.core.AgentCore;
import app.flurry.core.AgentLog;
import app.flurry.core.ConsentProvider;
import app.flurry.core.ConsentUpdateTask;
import app.flurry.core.CoreModules;

import app.privacy2.ConsentData;
import app.privacy2.ConsentManager;
import app.privacy2.ConsentStatusListener;

import java.util.Map;

/**
 * Class which listens to consent events and updates the Comscore and Flurry modules
 */
public class ComScoreConsent implements ConsentStatusListener {

  public Context context;
  public String missingConfigMessage = "comScore_publisherConfig_not_available";

  public ComScoreConsent(Context context) {
    this.context = context;
    // Each new instance adds itself here, so each one receives consent callbacks.
    ConsentManager.getInstance(context).listeners.add(this);
  }

  @Override
  public void onConsentStatus(ConsentData consentData) {
    if (!OathAnalytics.comscoreStarted) {
      // Before the tracker starts, no label is set; it is started only when OathAnalytics reports
      // both enabled and initialized, otherwise nothing happens in this branch.
      if (OathAnalytics.comscoreEnabled && OathAnalytics.initialized) {
        OathAnalytics.startComscore();
      }
    } else {
      ClientConfiguration cfg = Analytics.getConfiguration().getPublisherConfiguration("COMSCORE_PUBLISHER_ID");
      if (cfg != null) {
        cfg.setPersistentLabel("cs_ucfr", getConsentString());
        Analytics.notifyHiddenEvent();
      } else {
        // Without a publisher configuration for that id, an event named by missingConfigMessage is
        // logged with no parameters instead.
        Analytics2.logEventWithParams(missingConfigMessage, null, false);
      }
    }
    ConsentInfo consentInfo = buildConsentSettings();
    // Runs on every callback, whichever branch ran above; the update goes to runAsync only when
    // the agent is available and its core reports initialized.
    synchronized (AgentApi.class) {
      if (AgentApi.isAvailable()) {
        AgentCore.init();
        if (!AgentCore.initialized.get()) {
          AgentLog.log(2, "FlurryAgentImpl", "Invalid call to updateFlurryConsent. Flurry is not initialized");
        } else {
          ConsentProvider provider = CoreModules.getInstance().consentProvider;
          provider.runAsync(new ConsentUpdateTask(provider, consentInfo));
        }
      }
    }
  }

  public ConsentInfo buildConsentSettings() {
    boolean isGdprScope = ConsentManager.getInstance(context).getSettings().isGdprJurisdiction();
    Map<String, String> settings = getConfigMap();
    return new ConsentInfo(true, isGdprScope, settings);
  }

  public String getConsentString() {
    String consentString = "0";
    Map<String, String> settings = getConfigMap();

    // Missing or empty settings give "0" before any jurisdiction check.
    if (settings == null || settings.isEmpty()) {
      return consentString;
    }

    if (ConsentManager.getInstance(context).getSettings().isGdprJurisdiction()) {
      String purposes;

      // purposes 1 and 5 and vendor 77 must all be consented
      boolean hasConsent = false;

      // These length checks keep charAt(4) and charAt(76) in range.
      if (settings.containsKey("iabParsedPurposeConsents") && settings.containsKey("iabParsedVendorConsents") && settings.get("iabParsedPurposeConsents").length() >= 5
          && settings.get("iabParsedVendorConsents").length() >= 77) {
        purposes = settings.get("iabParsedPurposeConsents");

        int purpose1 = Character.getNumericValue(purposes.charAt(0));
        if (purpose1 >= 0 && purpose1 <= 1) {
          int purpose5 = Character.getNumericValue(purposes.charAt(4));
          if (purpose5 >= 0 && purpose5 <= 1) {
            String vendors = settings.get("iabParsedVendorConsents");
            int vendor = Character.getNumericValue(vendors.charAt(76));

            // getNumericValue returns -1 for non-digits, so each digit must be 0 or 1; the AND is
            // nonzero only if all three are 1, e.g. purposes "11111" and '1' at vendor index 76
            // give "1", while any '0' leaves "0".
            hasConsent = vendor >= 0 && vendor <= 1 && (vendor & (purpose5 & purpose1)) != 0;
          }
        }
      }

      if (hasConsent) {
        consentString = "1";
      }
    } else {
      if (settings.containsKey("jurisdictionType")) {
        String jurType = settings.get("jurisdictionType");
        // In this jurisdiction, opted-out gives "0", an optedIn value gives "1", and any other
        // value, or any other or missing jurisdiction type, gives the empty string.
        if (jurType.equalsIgnoreCase("CCPA") || jurType.equalsIgnoreCase("US")) {
          if (ConsentManager.getInstance(context).getSettings().isSellPersonalInformationOptedOut()) {
            consentString = "0";
          } else if (settings.containsKey("sellPersonalInformation") && settings.get("sellPersonalInformation").equalsIgnoreCase("optedIn")) {
            consentString = "1";
          } else {
            consentString = "";
          }
        } else {
          consentString = "";
        }
      } else {
        consentString = "";
      }
    }
    return consentString;
  }

  public Map<String, String> getConfigMap() {
    return ConsentManager.getInstance(context).getSettings().values;
  }
}
