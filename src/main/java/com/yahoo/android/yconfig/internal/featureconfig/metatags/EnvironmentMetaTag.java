/*
 * Picks the value from an "__env" map whose key equals the name of the configured Environment,
 * ignoring case. The tag is built on each resolve, so FeatureMetaTagProcessor.setBuildEnvironment
 * affects all later resolves.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the "__env" metatag.
 * 
 */
public class EnvironmentMetaTag implements MetaTag {
    private Environment env;
    
    public EnvironmentMetaTag(Environment env) {
        this.env = env;
    }
    
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeEnvironment;
    }

    public Object resolve(Object obj) {

        Object defaultValue = null;

        if(obj instanceof Map) {
            Map<String, Object> map = (Map<String,Object>) obj;

            Iterator iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry<String,Object>) iterator.next();
                String option = pair.getKey();
                Object value = pair.getValue();

                // Accepting "__def" as the default value for this metatag.
                if( option.equals("__def") ) {
                    defaultValue = value;
                    continue;
                }
                
                // The first matching key in iteration order wins, and "__def" is used only when
                // none matches. env must be non-null once the map holds any key other than
                // "__def", since its name is read here.
                if ( option.equalsIgnoreCase(env.getEnvironmentName()) ) {
                    return value;
                }
            }
        }

        return defaultValue;
    }
}
