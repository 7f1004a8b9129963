/*
 * Picks the value from a "__device_type" map whose key equals the current device type, ignoring
 * case, such as "tablet" or "smartphone" as set by FeatureMetaTagProcessor.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the "__device_type" metatag.
 * 
 */
public class DeviceTypeMetaTag implements MetaTag {
    private String deviceType;
    
    public DeviceTypeMetaTag(String deviceType) {
        this.deviceType = deviceType;
    }
    
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeDeviceType;
    }

    @Override
    public Object resolve(Object obj) {

        Object defaultValue = null;

        // Anything other than a map resolves to null. The first matching key in iteration order
        // wins. "__def", matched with exact case, is returned only when no key matches, and a null
        // device type matches nothing.
        if(obj instanceof Map) {
            Map<String, Object> map = (Map<String,Object>) obj;

            Iterator iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry) iterator.next();
                String option = pair.getKey();
                Object value = pair.getValue();

                // __def value
                if( option.equals("__def") ) {
                    defaultValue = value;
                    continue;
                }

                if ( option.equalsIgnoreCase(deviceType) ) {
                    return value;
                }
            }
        }

        return defaultValue;
    }
}
