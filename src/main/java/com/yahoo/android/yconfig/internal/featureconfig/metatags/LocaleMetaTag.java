/*
 * Resolves a "__locale" map by matching keys against the current locale string, which
 * FeatureMetaTagProcessor takes from Locale.getDefault().toString(), such as "en_US".
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the "__locale" metatag.
 * 
 */
public class LocaleMetaTag implements MetaTag {

    private String currentLocale;
    
    public LocaleMetaTag(String locale) {
        currentLocale = locale;
    }
    
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeLocale;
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

                // A key may list several locales separated by commas, so "en_US,en_GB" matches
                // either one, ignoring case. Parts are not trimmed, so in "en_US, en_GB" the
                // second part is " en_GB" and does not match "en_GB".
                String[] subOptions = option.split(",");

                for(int i = 0; i < subOptions.length; i++) {
                    if ( subOptions[i].equalsIgnoreCase(currentLocale) ) {
                        return value;
                    }
                }
            }
        }

        // Non-map input or no matching key gives the "__def" value, or null if there is none.
        return defaultValue;
    }
}
