/*
 * Resolves a version metatag map by comparing the current version with each key, which is a
 * version optionally preceded by one of ~>, >=, <=, > or <. Each key is stripped of its operator,
 * both strings are split into SemanticVersion parts, and the matching SemanticVersion comparison
 * decides. The first key whose condition holds returns its value; otherwise the result is "__def"
 * or null. MetaTagFactory uses this class for OS, app, SDK and API level versions alike.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the "__os_version" metatag.
 * 
 */
public class VersionMetaTag implements MetaTag {
    private String currentVersion;
    
    public VersionMetaTag(String version) {
        currentVersion = version;
    }
    
    /**
     * Reports the OS version kind whatever version string the tag was built with.
     */
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeOSVersion;
    }

    public Object resolve(Object obj) {
        Object defaultValue = null;
        if( obj instanceof Map) {
            Map<String, Object> map = (Map<String,Object>) obj;

            Iterator iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry<String, Object>) iterator.next();
                String option = pair.getKey();
                Object value = pair.getValue();

                // __def value
                if( option.equals("__def") ) {
                    defaultValue = value;
                    continue;
                }

                option = option.trim();
                if (option.equals("")) {
                    continue;
                }

                // A key starting with ">=" also matches the ">" pattern, and "<=" also matches
                // "<". The if chains below test the two-character operators first, so ">=4" is
                // stripped by two characters and compared with isGreaterThanOrEqualTo.
                boolean matchesFullySpecifiedVersion = option.matches("^~>(.*)");
                boolean matchesGreaterThanOrEqualTo = option.matches("^>=(.*)");
                boolean matchesLessThanOrEqualTo = option.matches("^<=(.*)");
                boolean matchesGreaterThan = option.matches("^>(.*)");
                boolean matchesLessThan = option.matches("^<(.*)");
                // No operator, that means the version should match exactly
                boolean matchesPerfectly = !(matchesFullySpecifiedVersion | matchesGreaterThanOrEqualTo | matchesLessThanOrEqualTo | matchesGreaterThan | matchesLessThan);

                // Strip the operator from the option to find the version
                if (matchesFullySpecifiedVersion | matchesGreaterThanOrEqualTo | matchesLessThanOrEqualTo) {
                    option = option.substring(2);
                } else if (matchesLessThan | matchesGreaterThan) {
                    option = option.substring(1);
                }

                // MetaTagFactory never builds this tag with a null version, so the current version
                // parses to a non-null value here.
                SemanticVersion currentSemanticVersion = getSemanticVersionFromOSVersionString(this.currentVersion);
                SemanticVersion optionSemanticVersion = getSemanticVersionFromOSVersionString(option);

                boolean conditionMatched = false;

                // Example: current "4.0.3" gives (4,0,3), and key ">=4.1" becomes "4.1", giving
                // (4,1,-1). The majors tie and minor 0 is below 1, so the condition fails and the
                // loop moves on. Key "4.*" gives (4,-1,-1) and equals any 4.x.y.
                if (matchesPerfectly) {
                    conditionMatched = currentSemanticVersion.isEqualTo(optionSemanticVersion);
                } else if(matchesGreaterThanOrEqualTo) {
                    conditionMatched = currentSemanticVersion.isGreaterThanOrEqualTo(optionSemanticVersion);
                } else if(matchesGreaterThan) {
                    conditionMatched = currentSemanticVersion.isGreaterThan(optionSemanticVersion);
                } else if(matchesLessThanOrEqualTo){
                    conditionMatched = currentSemanticVersion.isLessThanOrEqualTo(optionSemanticVersion);
                } else if (matchesLessThan) {
                    conditionMatched = currentSemanticVersion.isLessThan(optionSemanticVersion);
                } else if(matchesFullySpecifiedVersion){
                    conditionMatched = currentSemanticVersion.isOptimisticallyValid(optionSemanticVersion);
                }

                if(conditionMatched) {
                    // returns the value for the semantic version
                    return value;
                }
            }
        }

        return defaultValue;
    }
    
    /**
     * Splits on dots and uses at most the first three parts, ignoring any later ones. A missing or
     * non-numeric part becomes -1, so "28" as an API level is (28,-1,-1) and "4.*" is (4,-1,-1).
     */
    private SemanticVersion getSemanticVersionFromOSVersionString(String osVersionString) {
        if(osVersionString != null) {
            String[] versionComponents = osVersionString.split("\\.");
            return new SemanticVersion(
                    versionComponents.length > 0 ? parseInt(versionComponents[0]) : -1,
                    versionComponents.length > 1 ? parseInt(versionComponents[1]) : -1,
                    versionComponents.length > 2 ? parseInt(versionComponents[2]) : -1 );
        }
        
        return null;
    }

    // Non-numeric components (e.g. "*") are treated as unspecified.
    private static int parseInt(String component) {
        try {
            return Integer.parseInt(component);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
