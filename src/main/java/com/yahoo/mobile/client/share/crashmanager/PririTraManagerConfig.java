/*
 * The app fills a mutable set of switches, and freeze turns them into an immutable FrozenConfig
 * that also holds the report directory and builds the upload URLs. Freezing copies the array and
 * the enum set, so edits made afterwards leave the frozen copy unchanged. isSameConfig tells
 * whether a new mutable config differs from a frozen one. The URLs are rebuilt on every call from
 * a string resource read through PririTraManager.getInstance(), so that instance must exist before
 * crashesURL or exceptionsURL is called.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.otterdroid.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * What the crash manager collects and where its reports go. {@link #freeze} fixes the settings for
 * one run of the crash manager.
 */
public class PririTraManagerConfig {

    /** Which groups of system settings go into a fatal report. */
    public enum SystemSettings {
        SYSTEM, SECURE, GLOBAL
    }

    public boolean enableNative = false;
    public boolean requireReportApproval = false;
    public boolean registerPrivacyClient = true;
    public boolean includeCarrierName = true;
    public boolean includeLocaleName = true;
    public boolean includeLogCat = true;
    public boolean includeDisplayDetails = true;
    public boolean includeEnvironmentDetails = true;
    public boolean includeSystemFeatureDetails = true;
    public boolean includeWebViewPackageInfo = true;
    /**
     * Empty by default. freeze clones the array, so changing its elements after freezing does not
     * reach the frozen copy.
     */
    public String[] includeBuildConfigDetails = new String[0];
    /**
     * Empty by default, so no system settings group is collected unless the app adds SYSTEM,
     * SECURE or GLOBAL.
     */
    public EnumSet<SystemSettings> includeSystemSettings = EnumSet.noneOf(SystemSettings.class);
    /**
     * INFO is the lowest level (1 against FATAL's 4), so by default both info and fatal reports
     * meet the minimum.
     */
    public PririTraSeverity minimumReportingSeverity = PririTraSeverity.INFO;

    /**
     * Each call returns a new instance with the field defaults above, so callers may change it
     * freely.
     */
    public static PririTraManagerConfig defaultConfig() {
        return new PririTraManagerConfig();
    }

    /**
     * Returns this so settings can be chained, e.g.
     * defaultConfig().setNativeReportingEnabled(true).
     */
    public PririTraManagerConfig setNativeReportingEnabled(boolean enabled) {
        enableNative = enabled;
        return this;
    }

    /**
     * Reports live in the pririTraReports subdirectory of filesDir, which the FrozenConfig
     * constructor creates if needed.
     */
    public FrozenConfig freeze(String appId, File filesDir) {
        return new FrozenConfig(this, appId, new File(filesDir, "pririTraReports"));
    }

    @Override
    public String toString() {
        return "PririTraManagerConfig{enableNative=" + enableNative
                + ", requireReportApproval=" + requireReportApproval
                + ", includeLogCat=" + includeLogCat
                + ", includeSystemSettings=" + includeSystemSettings
                + ", includeBuildConfigDetails=" + Arrays.toString(includeBuildConfigDetails)
                + ", minimumReportingSeverity=" + minimumReportingSeverity + "}";
    }

    /**
     * The settings of one run. The upload addresses come from the string resource
     * crash_reports_url, the base of the crash report service.
     */
    public static final class FrozenConfig {
        public final String appId;
        public final File reportDir;
        public final boolean enableNative;
        public final boolean requireReportApproval;
        public final boolean registerPrivacyClient;
        public final boolean includeCarrierName;
        public final boolean includeLocaleName;
        public final boolean includeLogCat;
        public final boolean includeDisplayDetails;
        public final boolean includeEnvironmentDetails;
        public final boolean includeSystemFeatureDetails;
        public final boolean includeWebViewPackageInfo;
        public final String[] includeBuildConfigDetails;
        public final EnumSet<SystemSettings> includeSystemSettings;
        public final PririTraSeverity minimumReportingSeverity;
        /**
         * The config this copy was made from, read only by toString.
         */
        private final PririTraManagerConfig source;

        FrozenConfig(PririTraManagerConfig config, String appId, File reportDir) {
            this.appId = appId;
            this.reportDir = reportDir;
            // The result of mkdirs is not checked, so an already existing directory is fine.
            reportDir.mkdirs();
            enableNative = config.enableNative;
            requireReportApproval = config.requireReportApproval;
            registerPrivacyClient = config.registerPrivacyClient;
            includeCarrierName = config.includeCarrierName;
            includeLocaleName = config.includeLocaleName;
            includeLogCat = config.includeLogCat;
            includeDisplayDetails = config.includeDisplayDetails;
            includeEnvironmentDetails = config.includeEnvironmentDetails;
            includeSystemFeatureDetails = config.includeSystemFeatureDetails;
            includeWebViewPackageInfo = config.includeWebViewPackageInfo;
            // The array and the enum set are copied so later edits to the mutable config do not
            // reach this instance; the booleans and the enum severity are values and need no copy.
            includeBuildConfigDetails = config.includeBuildConfigDetails.clone();
            // EnumSet.copyOf with an EnumSet argument accepts an empty set, so the default noneOf
            // value freezes without error.
            includeSystemSettings = EnumSet.copyOf(config.includeSystemSettings);
            minimumReportingSeverity = config.minimumReportingSeverity;
            source = config;
        }

        /**
         * Compares every setting but not appId or reportDir. The arrays are compared by content,
         * so two arrays with the same names in the same order count as equal. The severity check
         * tolerates null on either side without throwing.
         */
        public boolean isSameConfig(PririTraManagerConfig other) {
            return enableNative == other.enableNative
                    && requireReportApproval == other.requireReportApproval
                    && registerPrivacyClient == other.registerPrivacyClient
                    && includeCarrierName == other.includeCarrierName
                    && includeLocaleName == other.includeLocaleName
                    && includeLogCat == other.includeLogCat
                    && includeDisplayDetails == other.includeDisplayDetails
                    && includeEnvironmentDetails == other.includeEnvironmentDetails
                    && includeSystemFeatureDetails == other.includeSystemFeatureDetails
                    && includeWebViewPackageInfo == other.includeWebViewPackageInfo
                    && Arrays.equals(includeBuildConfigDetails, other.includeBuildConfigDetails)
                    && includeSystemSettings.equals(other.includeSystemSettings)
                    && (minimumReportingSeverity == null
                            ? other.minimumReportingSeverity == null
                            : minimumReportingSeverity.equals(other.minimumReportingSeverity));
        }

        /**
         * For appId "a", this gives the resource value followed directly by "crashes?appId=a".
         * Nothing is inserted between the base and the kind, so the resource text has to end with
         * its own path separator.
         */
        public URL crashesURL() {
            return url("crashes");
        }

        public URL exceptionsURL() {
            return url("exceptions");
        }

        /**
         * Reads the base on every call, not at freeze time. A malformed result yields null instead
         * of throwing, so crashesURL and exceptionsURL then return null.
         */
        private URL url(String kind) {
            String base = PririTraManager.getInstance().application.getString(R.string.crash_reports_url);
            try {
                return new URL(base + kind + "?appId=" + appId);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            // Delegates to the source config, so the text follows any later edits to that object
            // rather than the frozen values.
            return source.toString();
        }
    }
}
