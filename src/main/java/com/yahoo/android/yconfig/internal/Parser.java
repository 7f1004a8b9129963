/*
 * Converts configuration payloads (JSON text whose top level is an object) into Java maps and
 * config objects. convertJSONPayloadToMap streams the top level with Android's JsonReader. It
 * keeps only the object under one requested key ("experiments" or "feature"), appends any
 * "changeIndex" to a caller's StringBuilder and skips everything else. parseJSONReaderValue,
 * parseJSONReaderObject and parseJSONReaderArray call one another recursively to turn the kept
 * object into nested HashMaps, ArrayLists and boxed scalars. The public parse methods then walk
 * these maps, pass each domain's property object through ConfigProcessor.processConfigObject, and
 * flatten the result into PropertyKey(domain, key) entries, Variants or Experiments; toJSON turns
 * such maps back into org.json values.
 */
package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.yahoo.android.yconfig.internal.featureconfig.ConfigProcessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods are synchronized on the Parser instance, so one Parser runs only one of them at
 * a time; the recursion between them re-enters the same lock on the same thread.
 */
public class Parser {

    /**
     * parse data in json format from server in response
     *
     * @param responseInJson
     */
    public List<Experiment> parseExperimentsJson(ConfigProcessor processor, String responseInJson, StringBuilder changeIndex) throws IOException {

        // A null or empty payload yields null, but a payload with no "experiments" object yields
        // an empty list, so callers must handle both.
        if(responseInJson == null || responseInJson.length() == 0) {
            return null;
        }

        List<Experiment> experimentList = new ArrayList<Experiment>();
        // Any "changeIndex" value in the payload is appended to changeIndex during this read,
        // before any experiment is built.
        Map<String, Object> jsonObject = convertJSONPayloadToMap(responseInJson, "experiments" , changeIndex);

        if (jsonObject != null && jsonObject.size() != 0) {
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String experimentName = entry.getKey();
                Object experimentInfos = entry.getValue();

                // Experiments whose value is JSON null are dropped entirely, with no Experiment
                // created.
                if (experimentInfos == null) {
                    continue;
                }

                Map<String, Variant> variantList = new HashMap<String, Variant>();
                // Stays empty when the experiment value is not an object; when it is an object
                // with no "assigned" field, the get below stores null instead.
                String assigned = "";

                Experiment experiment = new Experiment();

                if (experimentInfos instanceof Map) {
                    Map<String, Object> experimentObject = (Map) experimentInfos;

                    assigned = (String) experimentObject.get("assigned");
                    Object variantInfos = experimentObject.get("variants");

                    // A missing or non-object "variants" leaves the experiment with an empty
                    // variant map, but the experiment is still added to the list.
                    if (variantInfos != null && variantInfos instanceof Map) {
                        Map<String, Object> variantInfosObject = (Map) variantInfos;
                        Set<Map.Entry<String, Object>> variantInfosObjectSet = variantInfosObject.entrySet();

                        for (Map.Entry<String, Object> variantEntry : variantInfosObjectSet) {
                            String variantName = variantEntry.getKey();
                            Object value = variantEntry.getValue();

                            // Each variant value is flattened into domain:key properties, for
                            // example "A": {"ui": {"color": "red"}} becomes variant A with
                            // ui:color = "red".
                            variantList.put(variantName, parseVariant(processor, variantName, value));

                        }

                    }
                }
                experiment.name = experimentName;
                experiment.setVariantList(variantList);
                experiment.setAssignedVariantName(assigned);

                experimentList.add(experiment);
            }
        }

        return experimentList;
    }
    
    /**
     * Expects {domain: {key: value, ...}, ...} and flattens it into one PropertyKey per key; a
     * value that is not a map yields a Variant with the given name and no properties. processor
     * must be non-null whenever the map has at least one domain, since each domain goes through
     * resolveFeatureConfigMetaTags.
     */
    public Variant parseVariant(ConfigProcessor processor, String name , Object variantObject) {
        Variant variant = new Variant(name);
        
        if (variantObject != null && variantObject instanceof Map) {
            Map<String, Object> variantMap = (Map) variantObject;
            Set<Map.Entry<String, Object>> variantObjectSet = variantMap.entrySet();

            // get all domains and parse respectively
            for (Map.Entry<String, Object> entry : variantObjectSet) {
                String domainName = entry.getKey();
                Object propertyMap = entry.getValue();

                // The processor's result replaces the raw domain object; if it returns null or a
                // non-map value, that domain adds no properties.
                propertyMap = resolveFeatureConfigMetaTags(domainName, propertyMap, processor);
                if (propertyMap != null && propertyMap instanceof Map) {
                    Map<String, Object> property = (Map) propertyMap;
                    Set<Map.Entry<String, Object>> propertySet = property.entrySet();

                    for (Map.Entry<String, Object> property_entry : propertySet) {
                        String key = property_entry.getKey();
                        Object value = property_entry.getValue();
                        
                        PropertyKey propertyKey = new PropertyKey(domainName, key);
                        variant.put(propertyKey, value);
                    }
                }
            }
        }
        

        return variant;
    }

    /**
     * parse the data in json
     *
     * @param reader the json reader
     * @return json JSON data in Map format
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized Map<String, Object> parseJSONReaderObject(JsonReader reader) throws IOException {


        // The reader must sit at the start of an object; the method consumes through its closing
        // brace, leaving the reader on the next token of the enclosing structure.
        Map<String, Object> json = new HashMap<String, Object>();
        // A null reader gives an empty map, whereas parseJSONReaderArray gives null for the same
        // input.
        if (reader == null) {
            return json;
        }

        // Only UnsupportedEncodingException is swallowed here, returning what was read so far;
        // other IOExceptions reach the caller.
        try {
            //parse the reader in stream
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();

                // Recurses through parseJSONReaderValue for nested values; a key repeated in one
                // object keeps its last value.
                Object value = parseJSONReaderValue(reader);

                //use hash map to get the key-value pair in O(1)
                json.put(key, value);
            }
            reader.endObject();

        } catch (UnsupportedEncodingException e) {
            //ignore this
        }
        return json;
    }

    /**
     * parse the data in json array
     *
     * @param reader the json reader
     * @return json JSON data in array format
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized List<Object> parseJSONReaderArray(JsonReader reader) {
        if (reader == null) {
            return null;
        }

        // The reader must sit at the start of an array. Elements keep their JSON order; an
        // IOException is printed and the elements read so far are returned.
        List<Object> experiments = new ArrayList<Object>();
        try {
            //parse the reader in stream
            reader.beginArray();

            while (reader.hasNext()) {
                Object value = parseJSONReaderValue(reader);

                experiments.add(value);
            }

            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return experiments;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object parseJSONReaderValue(JsonReader reader) {
        if (reader == null) {
            return null;
        }

        Object variant = null;
        // Dispatches on the next token: arrays and objects recurse, scalars go to checkValueType.
        // An IOException is printed and yields null, which callers cannot tell apart from a JSON
        // null.
        try {
            //beause the value may contain object or array of objects or simple data type,
            //we need to handle all of this
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                variant = parseJSONReaderArray(reader);
            } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                variant = parseJSONReaderObject(reader);
            } else {
                variant = checkValueType(reader);//the value could be number, string, boolean, or null
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return variant;
    }
    

    /**
     * Returns the "feature" object with each non-empty object entry replaced by the processor's
     * result, or kept as is when that result is null; entries that are empty objects or not
     * objects are dropped. It returns null for null or empty input or when there is no non-empty
     * "feature" object, and an empty JSONObject when every entry was dropped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized JSONObject parseFeatureJson(ConfigProcessor processor, String responseInJson) throws IOException, JSONException {
        if (responseInJson == null)
            return null;
        
        Map<String, Object> jsonObject = convertJSONPayloadToMap( responseInJson, "feature" , null);
        Map<String, Object> feature = null;
        if (jsonObject != null && jsonObject.size() != 0) {
            feature = new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                Object variant = entry.getValue();

                if (variant != null && variant instanceof Map) {
                    Map<String, Object> mMapVariant = (Map) variant;

                    if(mMapVariant.size() > 0){
                        variant = resolveFeatureConfigMetaTags(key, mMapVariant, processor);
                        if (variant != null) {
                            feature.put(key, variant);
                        } else {
                            feature.put(key, mMapVariant);
                        }
                    }
                }
            }
        }
        
        JSONObject featureJson = null;
        if(feature != null){
            // The map goes through toJSON, so nested maps and lists become JSONObjects and
            // JSONArrays.
            featureJson = (JSONObject) toJSON(feature);
        }

        return featureJson;
    }
    
    
    /**
     * configProcessor must not be null, since it is dereferenced unconditionally.
     */
    private Object resolveFeatureConfigMetaTags(String feature, Object object, ConfigProcessor configProcessor ) {
        return configProcessor.processConfigObject(feature, object);
    }
    
    /**
     * check the type of the value under key, could be string, int, boolean....
     *
     * @param reader
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Object checkValueType(JsonReader reader) {
        // Consumes exactly one scalar token. JSON null and any IOException give null; strings stay
        // strings.
        String valueStr = null;
        Object value = null;
        try {
            // add different scenario for possible type of values
            if (reader.peek() == JsonToken.BOOLEAN) {
                value = reader.nextBoolean();

            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();

            } else if (reader.peek() == JsonToken.NUMBER) {
                // nextString reads the number's literal text so that the narrowest fitting type
                // can be chosen below.
                valueStr = reader.nextString();

                //check if number is integer
                try {
                    // Tried in order Integer, Long, Double: "42" gives Integer 42, "3000000000"
                    // overflows int and gives Long, "1.5" fails both and gives Double 1.5.
                    value = Integer.parseInt(valueStr);
                    return value;
                } catch (NumberFormatException e1) {
                    //do nothing, we just want to test it
                }

                //check if number is long
                try {
                    value = Long.parseLong(valueStr);
                    return value;
                } catch (NumberFormatException e1) {
                    //do nothing, we just want to test it
                }
                //check if number is double
                try {
                    value = Double.parseDouble(valueStr);
                    return value;
                } catch (NumberFormatException e1) {
                    //do nothing, we just want to test it
                }

                //just leave the value to string
                value = valueStr;

            } else {
                //all types should be string so far
                valueStr = reader.nextString();
                value = valueStr;
            }

        } catch (IOException e) {
        }

        return value;
    }

    
    
    /**Converts maps to JSONObject and iterables to JSONArray recursively, because some
     * value's type in PropertyKey -> Value pair is actually List.
     * Integer, Double, Long and Boolean are copied, anything else becomes its string form.
     * 
     * @throws JSONException
     */
    public static Object toJSON(Object o) throws JSONException {
        // Recurses through maps and iterables, using each map key's toString as the JSON name.
        if (o instanceof Map<?, ?>) {
            JSONObject json = new JSONObject();
            Map<?, ?> mp = (Map<?, ?>) o;
            for (Object key : mp.keySet()) {
                json.put(key.toString(), toJSON(mp.get(key)));
            }
            return json;
        } 
        
        else if (o instanceof Iterable<?>) {
            JSONArray json = new JSONArray();
            for (Object e : (Iterable<?>) o) {
                json.put(toJSON(e));
            }
            return json;
        } 
        
        // In the case of primitives/Objects, return them
        // as builtin Java types
        else {
                // Integer, Double, Long and Boolean are returned as new boxed copies; null maps to
                // JSONObject.NULL so that it is kept in a JSONObject or JSONArray.
                if (o instanceof Integer) {
                    Integer int1 = (Integer) o;
                    return new Integer(int1.intValue());
                }
                if (o instanceof Double) {
                    Double double1 = (Double) o;
                    return new Double(double1.doubleValue());
                }
                if (o instanceof Long) {
                    Long long1 = (Long) o;
                    return new Long(long1.longValue());
                }
                if (o instanceof Boolean) {
                    Boolean boolean1 = (Boolean) o;
                    return new Boolean(boolean1.booleanValue());
                }
            if (o == null) {
                return JSONObject.NULL;
            }
            // Any other type, such as String or Float, is stored as its toString text, so a Float
            // 1.5 becomes the string "1.5".
            return o.toString(); 
        }
    }
    
    /**
     * Returns the object under keyHead as nested maps, or null when the payload is null, empty or
     * has no such key. The top-level value must be a JSON object, and it is read once from start
     * to end.
     */
    protected Map<String, Object> convertJSONPayloadToMap(String responseInJson, String keyHead, StringBuilder changeIndex) throws IOException{
        if(responseInJson == null || responseInJson.length() == 0) {
            return null;
        }
        
        Map<String, Object> jsonObject = null;

        InputStream is = new ByteArrayInputStream(responseInJson.getBytes(Charset.forName("UTF-8")));
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));

        //parse the upper part objects
        jsonReader.beginObject();
        
        // Parse the response, keeping only the object under keyHead and the change index
        while (jsonReader.hasNext()) {
            String keyName = jsonReader.nextName();

            //get the exp jsonObject
            if (keyName.equals(keyHead)) {
                // If keyHead appears more than once at the top level, the last occurrence wins.
                jsonObject = parseJSONReaderObject(jsonReader);
            }
            //get the change log
            else if(keyName.equals("changeIndex")){
                // The index is appended, not replaced, so a reused StringBuilder accumulates
                // values across calls.
                if(changeIndex != null) {
                    String index = jsonReader.nextString();
                    if(index != null)
                        changeIndex.append(index);
                } else {
                    // Every unwanted top-level value must still be skipped to keep the reader
                    // aligned on the next name.
                    jsonReader.skipValue();
                }
            } else {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();
        try {
            is.close();
        } catch (IOException e) {
            // A failed close does not abort the parse; it only bumps ConfigManagerImpl's error
            // counter, and the parsed map is still returned.
            ConfigManagerImpl.increaseErrorCounter();
        }
        return jsonObject;
    }
    
    /**
     * Treats the whole "experiments" object as one variant named "default", so its top-level keys
     * are read as domains; for example {"ui": {"color": "red"}} gives ui:color = "red". Unlike
     * parseJSONPayload, null or empty input gives an empty map rather than null.
     */
    public HashMap<PropertyKey, Object> parseDefaultExps(ConfigProcessor processor , String responseInJson, StringBuilder changeIndex) throws IOException{
        HashMap<PropertyKey, Object> expProperties =  new HashMap<PropertyKey, Object>();
        if(responseInJson == null || responseInJson.length() == 0) 
        {
            return expProperties;
        }
        Map<String, Object> jsonObject = convertJSONPayloadToMap(responseInJson, "experiments" , changeIndex);
        if (jsonObject != null && jsonObject.size() != 0) {
            Variant mDefaultVariant = parseVariant(processor, "default", jsonObject);
            expProperties.putAll(mDefaultVariant.getProperties());
        }
        
        return expProperties;
    }
    
    /**
     * Builds one flat property map from both the "feature" and "experiments" objects and records
     * each experiment's assigned value in expIds, which must be non-null once any experiment has
     * "assigned". Null or empty input returns null and leaves expIds untouched.
     */
    public HashMap<PropertyKey, Object> parseJSONPayload(ConfigProcessor processor , String responseInJson, StringBuilder changeIndex, HashMap<String , String> expIds) throws IOException{
        //non-null check
        if(responseInJson == null || responseInJson.length() == 0) 
        {
            return null;
        }
        
        HashMap<PropertyKey, Object> properties =  new HashMap<PropertyKey, Object>();
        
        // The payload is parsed twice, once per top-level key; only this first pass collects
        // changeIndex.
        Map<String, Object> exps = convertJSONPayloadToMap(responseInJson, "experiments" , changeIndex);
        
        Map<String, Object> resolvedFeatures = convertJSONPayloadToMap(responseInJson, "feature" , null);

        // Features go in first, so an experiment variant that sets the same domain:key overwrites
        // the feature value.
        if(resolvedFeatures != null && resolvedFeatures.size() != 0) {

            for (Map.Entry<String, Object> expEntry : resolvedFeatures.entrySet()) {
                String variantName = expEntry.getKey();
                Object variant = expEntry.getValue();

                if (variant != null && variant instanceof Map) {
                    Map<String, Object> mMapVariant = (Map) variant;
    
                    if (mMapVariant.size() > 0) {
                        variant = resolveFeatureConfigMetaTags(variantName, mMapVariant, processor);
                        // Unlike parseFeatureJson, a null or non-map processor result drops the
                        // feature instead of falling back to the raw map.
                        if(variant != null && variant instanceof Map) {
                            for (Map.Entry<String, Object> mapEntry : ((Map<String, Object>)variant).entrySet()) {
                                PropertyKey pk = new PropertyKey(variantName, mapEntry.getKey());
                                properties.put(pk, mapEntry.getValue());
                            }
                        }
                    }
                }
                
                
            }
            
            
            
            
        }
        
        if(exps != null && exps.size() != 0) {

            for (Map.Entry<String, Object> expEntry : exps.entrySet()) {
                String expName = expEntry.getKey();
                Object expContents = expEntry.getValue();

                if (expContents != null && expContents instanceof Map) {
                    Map<String, Object> mapExpContents = (Map) expContents;
    
                    //check if it's expID
                    Object expId = mapExpContents.get("assigned");
                    // The assigned value is cast to String, so it must be a JSON string; expIds
                    // maps the experiment name to it.
                    if (expId != null) {
                        expIds.put(expName, (String) expId);
                    }
    
                    Object variants = mapExpContents.get("variants");
    
                    //check if it contains variants.
                    if (variants != null && variants instanceof Map) {
                        Map<String, Object> mapVaiants = (Map) variants;
                        // Properties from every variant of every experiment are merged, not just
                        // the assigned one; when two variants set the same domain:key, HashMap
                        // iteration order decides which value survives.
                        for (Map.Entry<String, Object> variant : mapVaiants.entrySet()) {
                            Variant mVariant = parseVariant(processor,variant.getKey(), variant.getValue());
                            properties.putAll(mVariant.getProperties());
                        }
                    }
                }
            }
        }

        return properties;
    }

   
}
