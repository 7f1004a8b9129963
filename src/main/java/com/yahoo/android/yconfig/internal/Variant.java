/*
 * Named set of configuration values keyed by PropertyKey, filled by Parser.parseVariant through
 * put. getProperties, entrySet and keySet hand out the backing map or its views, so changes made
 * through them alter the Variant.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Map of the data to be served to the test.
 */
public class Variant {
    
    /**
     * Set only through setJson; toJSONObject builds its output from the properties and never reads
     * this field.
     */
    public JSONObject json;
    String name;
    HashMap<PropertyKey, Object> mProperties = new HashMap<PropertyKey, Object>();
    
    public Variant(String name) {
        this.name = name;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Gets json
     *
     * @return the json
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Sets json
     *
     * @param json the json
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }


    public Object put(PropertyKey key, Object value) {
        return mProperties.put(key, value);
    }
    
    public Object get(PropertyKey key) {
        return mProperties.get(key);
    }

    public Set<Map.Entry<PropertyKey, Object>> entrySet() {
        return mProperties.entrySet();
    }
    
    public Set<PropertyKey> keySet() {
        return mProperties.keySet();
    }

    public Map<PropertyKey, Object> getProperties(){
        return mProperties;
    }

    @Override
    public String toString() {
        return name;
    }
    

    /**
     * Builds {name: {domain: {key: value}}} using the domain of the first entry iterated.
     * Properties of other domains are placed under that same domain, and equal keys from different
     * domains overwrite each other. With no properties the domain name stays null and the put
     * fails, so the swallowed exception leaves an empty object.
     */
    public JSONObject toJSONObject() {
        JSONObject ret = new JSONObject();
        
        JSONObject domainObj = new JSONObject();
        JSONObject properties = new JSONObject();
        try {
            String domainName = null;
            Iterator<Map.Entry<PropertyKey, Object>> it = mProperties.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<PropertyKey, Object> entry = it.next();                
                properties.put(entry.getKey().getKey(), entry.getValue());
                if(domainName == null) {
                    domainName = entry.getKey().getDomain();
                }                
            }
            domainObj.put(domainName, properties);            
            ret.put(name, domainObj);
        } catch (Exception e) {
        }
        return ret;
    }
}
