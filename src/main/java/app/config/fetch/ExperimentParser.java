/*
 * Turns the server's JSON config string into an ExperimentConfig, and rebuilds stored property
 * values from serialized JSON trees. parseConfig scans the input once per top-level section
 * ("experiments", "feature", "scheduledUpdate") with parseSection and once for "logString" with
 * extractString. It then merges the sections into one FeatureEntry per PropertyKey: variant values
 * set expValue, feature values set featureValue and valid scheduled items are queued as TimedValue
 * entries. Nested JSON is read recursively by readObject, readValue and readScalar on the Android
 * reader, with readMap, readGsonValue and readGsonScalar doing the same for the GSON reader type.
 * Section values pass through transformValue, which needs the MetaResolver to be a
 * MetaTagResolver.
 */
package app.config.fetch;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.meta.MetaResolver;
import app.config.meta.MetaTagResolver;
import app.util.StringUtils;

/*
 * This class is responsible for parsing experiment data
 * It takes in a json string and returns a java object. i.e ExperimentConfig
 */
public class ExperimentParser {

    /*
     * Converts maps, iterables and boxed primitives into org.json values; anything else becomes its string form.
     */
    public static Object toJsonValue(Object o) throws JSONException {
        // Map keys are turned into text with toString and each value is converted recursively, so
        // nested maps and lists become nested JSONObject and JSONArray values.
        if (o instanceof Map) {
            JSONObject object = new JSONObject();
            Map map = (Map) o;
            for (Object key : map.keySet()) {
                object.put(key.toString(), toJsonValue(map.get(key)));
            }
            return object;
        }
        // Checked before the boxed types, so any Iterable becomes a JSONArray; e.g. the list [1,
        // "a", null] gives [1, "a", JSONObject.NULL].
        if (o instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable) o) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Integer, Double, Long and Boolean are returned as new boxes of the same value; other
        // Number types such as Float fall through to the string case.
        if (o instanceof Integer) {
            return new Integer(((Integer) o).intValue());
        }
        if (o instanceof Double) {
            return new Double(((Double) o).doubleValue());
        }
        if (o instanceof Long) {
            return new Long(((Long) o).longValue());
        }
        if (o instanceof Boolean) {
            return new Boolean(((Boolean) o).booleanValue());
        }
        // Null becomes JSONObject.NULL, so a map value of null is kept as a JSON null instead of
        // put removing the key.
        if (o == null) {
            return JSONObject.NULL;
        }
        // Any other type, e.g. a Character, is stored as its toString text.
        return o.toString();
    }

    /*
     * Rebuilds the stored property values from their serialized JSON tree form.
     */
    public HashMap<PropertyKey, FeatureEntry> parseSerializedValues(HashMap<String, h.g.c.o_2> map) {
        // One FeatureEntry is built per serialized key, and the key text is turned back into a
        // PropertyKey with PropertyKey.parse.
        HashMap<PropertyKey, FeatureEntry> result = new HashMap<PropertyKey, FeatureEntry>();
        for (Entry<String, h.g.c.o_2> entry : map.entrySet()) {
            String key = entry.getKey();
            h.g.c.o_2 value = entry.getValue();
            // The tree value is handed to readMap through this object, which readMap accepts as
            // its reader.
            h.g.c.a0.y.b treeReader = new h.g.c.a0.y.b(value);
            Map<String, Object> values = new HashMap<String, Object>();
            // If reading fails, the stack trace is printed and values stays empty, so an empty
            // FeatureEntry is still stored under this key.
            try {
                values = readMap(treeReader);
            } catch (IOException e) {
                e.printStackTrace();
            }
            PropertyKey propertyKey = PropertyKey.parse(key);
            FeatureEntry featureEntry = new FeatureEntry();
            // Only the names mExpValue, mFeatureValue and mQueue are used; any other name in the
            // map is ignored.
            for (Entry<String, Object> valueEntry : values.entrySet()) {
                String name = valueEntry.getKey();
                if ("mExpValue".equals(name)) {
                    featureEntry.expValue = valueEntry.getValue();
                    continue;
                }
                if ("mFeatureValue".equals(name)) {
                    featureEntry.featureValue = valueEntry.getValue();
                    continue;
                }
                // mQueue is cast to a List. Items that are not maps are skipped, and each map
                // gives one TimedValue built from its mValue and its two dates.
                if ("mQueue".equals(name)) {
                    for (Object queued : (List) valueEntry.getValue()) {
                        if (queued instanceof Map) {
                            Map queuedMap = (Map) queued;
                            Object queuedValue = queuedMap.get("mValue");
                            // parseSeconds turns stored milliseconds into seconds, e.g. 5000
                            // becomes 5.
                            long startDate = parseSeconds(queuedMap, "mEffectiveStartDate");
                            long endDate = parseSeconds(queuedMap, "mEffectiveEndDate");
                            featureEntry.addQueueValue(new TimedValue(queuedValue, startDate, endDate));
                        }
                    }
                }
            }
            result.put(propertyKey, featureEntry);
        }
        return result;
    }

    /*
     * Reads a JSON object from the GSON reader into a map; any other token yields an empty map.
     */
    public Map<String, Object> readMap(h.g.c.c0.a gsonReader)
            throws JsonIOException, JsonSyntaxException, IOException {
        // The next token is looked at first. Only an object start fills the map; for any other
        // token the empty map is returned.
        com.google.gson.stream.JsonToken jsonToken = gsonReader.k0();
        Map<String, Object> result = new HashMap<String, Object>();
        switch (jsonToken) {
            case BEGIN_OBJECT:
                System.out.println("Object");
                result = new HashMap<String, Object>();
                // Each name in the object is paired with what readGsonValue returns, so nested
                // objects and arrays recurse; a repeated name keeps its last value.
                gsonReader.f();
                while (gsonReader.C()) {
                    result.put(gsonReader.e0(), readGsonValue(gsonReader));
                }
                gsonReader.n();
                break;

        }
        return result;
    }

    /**
     * Responsible for reading the value from GSON Reader. converts it to a Java Object
     */
    public Object readGsonValue(h.g.c.c0.a gsonReader)
            throws IOException {
        // Arrays are collected into an ArrayList by recursive calls, objects go to readMap and
        // every other token goes to readGsonScalar.
        com.google.gson.stream.JsonToken jsonToken = gsonReader.k0();
        Object result = null;
        try {
            if (jsonToken == com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
                ArrayList<Object> tempList = new ArrayList<Object>();
                try {
                    result = tempList;
                    gsonReader.a();
                    while (gsonReader.C()) {
                        tempList.add(readGsonValue(gsonReader));
                    }
                    gsonReader.m();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (jsonToken == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
                result = readMap(gsonReader);
            } else {
                result = readGsonScalar(gsonReader);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * Reads a boolean, null, number or string from the GSON reader.
     * Numbers become Integer, Long or Double where they fit, else stay a String.
     */
    public final Object readGsonScalar(h.g.c.c0.a gsonReader) {
        // The next token is checked again before each branch, and the first matching kind decides
        // how the value is read.
        try {
            if (gsonReader.k0() == com.google.gson.stream.JsonToken.BOOLEAN) {
                return gsonReader.P();
            }
            // A JSON null is consumed and returned as null.
            if (gsonReader.k0() == com.google.gson.stream.JsonToken.NULL) {
                gsonReader.g0();
                return null;
            }
            // Strings and any other non-number token are returned through the same string read.
            if (gsonReader.k0() != com.google.gson.stream.JsonToken.NUMBER) {
                return gsonReader.i0();
            }
            // Numbers are read as text and tried as Integer, then Long, then Double: "42" gives
            // Integer 42, "3000000000" is out of int range and gives a Long, and "1.5" gives
            // Double 1.5.
            String scalarStr = gsonReader.i0();
            try {
                return Integer.parseInt(scalarStr);
            } catch (NumberFormatException e) {
                try {
                    return Long.parseLong(scalarStr);
                } catch (NumberFormatException e2) {
                    try {
                        return Double.parseDouble(scalarStr);
                    } catch (NumberFormatException e3) {
                    }
                }
            }
            // Reached only when all three parses fail; the number text is then returned as read.
            return scalarStr;
        } catch (IOException e) {
            // A read failure is printed and null is returned, which is the same result as a JSON
            // null.
            e.printStackTrace();
        }
        return null;
    }


    /*
     * Reads a JSON object from the Android reader into a map.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized Map<String, Object> readObject(JsonReader reader)
            throws IOException {

        // The method locks this parser, and readValue's array branch locks the same object; Java
        // locks are reentrant, so the recursion between the two never blocks on itself.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // The reader must be at an object start. Each name is paired with readValue's result,
            // and a repeated name keeps its last value.
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                Object value = readValue(reader);
                result.put(key, value);
            }
            reader.endObject();
        } catch (UnsupportedEncodingException tx) {

        }
        // Only UnsupportedEncodingException is swallowed, returning the entries read so far; any
        // other IOException reaches the caller.
        return result;
    }

    /**
     * Chooses by the peeked token: arrays are read into an ArrayList by recursion, objects go to
     * readObject and other tokens go to readScalar. An IOException is printed, and the value built
     * so far, or null, is returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object readValue(JsonReader reader) {
        Object ret = null;
        try {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                // Holds the same monitor that readObject uses for the whole array read.
                synchronized (this) {
                    ArrayList<Object> tempList = new ArrayList<Object>();
                    ret = tempList;
                    try {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            tempList.add(readValue(reader));
                        }
                        reader.endArray();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                ret = readObject(reader);

            } else {
                ret = readScalar(reader);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * Reads a boolean, null, number or string from the Android reader.
     * Numbers become Integer, Long or Double where they fit, else stay a String.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final Object readScalar(JsonReader reader) {
        // ret stays null for a JSON null and for a read failure, which is swallowed without
        // output.
        Object ret = null;
        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                ret = reader.nextBoolean();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else if (reader.peek() == JsonToken.NUMBER) {
                // ret is set to the text first, so the text is what remains if Integer, Long and
                // Double parsing all fail; e.g. "12" returns Integer 12.
                String scalarStr = reader.nextString();
                ret = scalarStr;
                try {
                    return Integer.parseInt(scalarStr);
                } catch (NumberFormatException e) {
                    try {
                        return Long.parseLong(scalarStr);
                    } catch (NumberFormatException e2) {
                        try {
                            return Double.parseDouble(scalarStr);
                        } catch (NumberFormatException e3) {
                        }
                    }
                }
            } else {
                // Strings and any other token are read with nextString.
                return reader.nextString();
            }
        } catch (IOException e) {
        }
        return ret;
    }


    /*
     * Reads the object stored under the given section key.
     * When checkIndexKey is given, the "changeIndex" value is appended to it.
     */
    public Map<String, Object> parseSection(String jsonString,
                                            String section, StringBuilder checkIndexKey)
            throws IOException {

        // featureMap stays null when the input is empty or the section name never appears, so
        // callers must handle null.
        Map<String, Object> featureMap = null;
        // The string is encoded as UTF-8 bytes for the Android JsonReader. The top level must be
        // an object, or beginObject throws.
        if (jsonString.length() != 0) {
            InputStream is = new ByteArrayInputStream(
                    jsonString.getBytes(Charset.forName("UTF-8")));
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // If the section name appears more than once, the last occurrence replaces the
                // earlier map.
                if (key.equals(section)) {
                    featureMap = readObject(reader);
                } else if (key.equals("changeIndex")) {
                    if (checkIndexKey != null) {
                        String changeIndex = reader.nextString();
                        if (changeIndex != null) {
                            checkIndexKey.append(changeIndex);
                        }
                    } else {
                        // Without a builder, the changeIndex value is skipped like any other key.
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // A close failure is reported through ConfigManager.onCloseFailed, and the parsed map
            // is still returned.
            try {
                is.close();
            } catch (IOException ignored) {
                ConfigManager.onCloseFailed();
            }
        }

        return featureMap;
    }

    /**
     * Parses the experiments section.
     */
    public List<Experiment> parseExperiments(MetaResolver handler,
                                             String jsonString, StringBuilder checkIndexKey)
            throws IOException {
        List<Experiment> experiments = new ArrayList<Experiment>();
        // Null or empty input returns null, while input with no experiments section returns an
        // empty list.
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }
        // checkIndexKey is not passed on, so this method never appends to it.
        Map<String, Object> map = parseSection(jsonString, "experiments", null);
        if (map != null) {
            if (map.size() != 0) {

                for (Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String assigned = null;
                    Object val = entry.getValue();
                    // Experiments whose value is a JSON null are left out of the list.
                    if (val == null) {
                        continue; //bad keys.
                    }
                    Map<String, ConfigJsonBuilder> mExperimentEntry = new HashMap<String, ConfigJsonBuilder>();

                    Experiment experiment = new Experiment();
                    // For a map value, assigned is read as a String and each entry of variants
                    // becomes a ConfigJsonBuilder keyed by variant name. A value that is not a map
                    // gives an experiment with assigned "" and no variants.
                    if (val instanceof Map) {
                        Map<String, Object> valmap = (Map<String, Object>) val;
                        assigned = (String) valmap.get("assigned");
                        Object variant = valmap.get("variants");
                        if (variant instanceof Map) {

                            Map<String, Object> vartOption = (Map<String, Object>) variant;
                            Set<Entry<String, Object>> set = vartOption.entrySet();
                            for (Entry<String, Object> mEntry : set) {
                                String varKey = mEntry.getKey();
                                mExperimentEntry.put(varKey, parseVariants(handler, varKey, mEntry.getValue()));
                            }
                        }
                    } else {
                        assigned = "";
                    }

                    experiment.key = key;
                    experiment.variants = mExperimentEntry;
                    experiment.assigned = assigned;
                    experiments.add(experiment);
                }
            }
        }
        return experiments;

    }

    /**
     * Unlike parseExperiments, empty input returns an empty map rather than null, and
     * checkIndexKey is unused.
     */
    public Map<PropertyKey, Object> parseFeatures(MetaResolver handler,
                                                  String jsonString, StringBuilder checkIndexKey) throws IOException {

        Map<PropertyKey, Object> mFeatureMap = new HashMap<PropertyKey, Object>();
        if (jsonString == null || jsonString.length() == 0) {
            return mFeatureMap;
        }
        Map<String, Object> map = parseSection(jsonString, "feature", null);
        if (map != null) {
            if (map.size() != 0) {
                for (Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (val instanceof Map) {
                        Map<String, Object> mFeature = (Map<String, Object>) val;
                        // Empty feature objects are skipped. The rest go through transformValue,
                        // and only a map result adds entries.
                        if (mFeature.size() > 0) {
                            Object transformValue = transformValue(key, mFeature, handler);
                            if (transformValue instanceof Map<?, ?>) {
                                Map<String, Object> transformMap = (Map<String, Object>) transformValue;
                                Set<Entry<String, Object>> transSet = transformMap.entrySet();
                                for (Entry<String, Object> transEntry : transSet) {
                                    String prop = transEntry.getKey();
                                    Object value = transEntry.getValue();
                                    // Each resolved property becomes one entry keyed by feature
                                    // name and property name; null values are kept here, unlike in
                                    // parseConfig.
                                    mFeatureMap.put(new PropertyKey(key, prop), value);
                                }
                            }
                        }
                    }
                }
            }
        }
        return mFeatureMap;
    }

    public ConfigJsonBuilder parseVariants(MetaResolver handler, String key,
                                           Object valObj) {
        // The builder is named after the given key; a valObj that is not a map adds no entries to
        // it.
        ConfigJsonBuilder configJson = new ConfigJsonBuilder(key);
        Map<String, Object> variant = null;
        if (valObj instanceof Map) {
            variant = (Map<String, Object>) valObj;
            Set<Entry<String, Object>> set = variant.entrySet();
            for (Entry<String, Object> entry : set) {
                String mKey = entry.getKey();
                Object obj = entry.getValue();
                // Each entry maps a feature name to its raw settings, which transformValue
                // resolves; a result that is not a map adds nothing.
                obj = transformValue(mKey, obj, handler);
                if (obj instanceof Map) {
                    Map<String, Object> x = (Map<String, Object>) obj;
                    Set<Entry<String, Object>> map = x.entrySet();
                    for (Entry<String, Object> entry2 : map) {
                        String mKey2 = entry2.getKey();
                        Object mVal = entry2.getValue();
                        // Entries are keyed by feature and property name; e.g. {"home": {"color":
                        // "red"}}, resolved to the same shape, stores "red" under
                        // PropertyKey("home", "color").
                        PropertyKey propertyKey = new PropertyKey(mKey, mKey2);
                        configJson.map.put(propertyKey, mVal);
                    }
                }
            }

        }
        return configJson;
    }

    /*
     * Reads a millisecond value and returns it in seconds, or null if missing or not a number.
     */
    public final Long parseSeconds(Map<String, Object> map, String keyStr) {
        Object startObj = map.get(keyStr);
        // A Long is divided directly; anything else that is not null is parsed from its text, so
        // Integer 5000 and String "5000" both give 5. The division truncates, e.g. 1999 gives 1.
        if (startObj instanceof Long) {
            return (Long) startObj / 1000L;
        } else if (startObj != null) {
            try {
                return Long.parseLong(startObj.toString()) / 1000L;
            } catch (NumberFormatException ex) {

            }
        }
        // A missing key, and text that is not a whole number such as "1.5", both give null.
        return null;
    }

    /**
     * Returns the trimmed string stored under the given top-level key,
     * "" if the key is absent and null for an empty input.
     */
    public final String extractString(String jsonString, String contentStr) throws IOException {
        // Empty input returns null without reading anything.
        if (jsonString.length() == 0) {
            return null;
        }
        // Stays "" when the key is absent; if the key repeats, the last value is kept.
        String parent = "";

        InputStream is = new ByteArrayInputStream(
                jsonString.getBytes(Charset.forName("UTF-8")));
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals(contentStr)) {
                // nextString accepts a string or a number value, and surrounding whitespace is
                // trimmed.
                parent = reader.nextString().trim();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        try {
            is.close();
        } catch (IOException ignored) {
            ConfigManager.onCloseFailed();
        }

        return parent;
    }

    /**
     * Builds the merged config in a fixed order: experiments, then features, then the scheduled
     * queue, then the ExperimentConfig itself.
     */
    public ExperimentConfig parseConfig(MetaResolver handler,
                                        String jsonString, StringBuilder checkIndexKey) throws IOException {
        // Null or empty input returns null rather than an empty config.
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }
        //Experiment Results
        HashMap<PropertyKey, FeatureEntry> mPropertyUnifiedMap = new HashMap<PropertyKey, FeatureEntry>();
        // Maps each experiment name to its assigned value; experiments with no assigned value are
        // left out.
        HashMap<String, String> mExperimentInfoMap = new HashMap<String, String>();

        Map<String, Object> expmap = null;
        Map<String, Object> featureMap = null;
        Map<String, Object> scheduledUpdateMap = null;
        // Collects the start and end times of scheduled items whose window holds the current time;
        // being a set, a boundary shared by several items is stored once.
        HashSet<Long> sharpUpdateChecks = new HashSet<Long>();

        // Each section is parsed in its own pass over the string and its own try block, so a
        // failure leaves only that section null. Only this pass gets checkIndexKey, so changeIndex
        // is appended once per call.
        try {
            expmap = parseSection(jsonString, "experiments", checkIndexKey);
        } catch (Exception exception) { /*IGNORE */ }

        try {
            featureMap = parseSection(jsonString, "feature", null);
        } catch (Exception exception) { /*IGNORE */ }

        try {
            scheduledUpdateMap = parseSection(jsonString, "scheduledUpdate", null);
        } catch (Exception exception) { /*IGNORE */ }

        // logString stays "" if extractString throws. Because the input is not empty here,
        // extractString returns "" rather than null when the key is absent.
        String logString = "";
        try {
            logString = extractString(jsonString, "logString");
        } catch (Exception exception) { /*IGNORE */ }

        // ----------------------------------- Experiment Parsing --------------------------------
        Map<String, Object> tmp1 = expmap;
        // For each experiment, assigned is recorded, and every non-null resolved variant value is
        // written to expValue on the FeatureEntry for its PropertyKey, creating the entry when
        // needed.
        if (tmp1 != null) {
            if (!expmap.isEmpty()) {
                for (Entry<String, Object> entry : expmap.entrySet()) {
                    String experiment = entry.getKey();
                    //Let's get the value for experiment
                    Object obj = entry.getValue();
                    //Value can be null, if we got a bad configuration.
                    if (obj ==
                            null) {
                        continue;
                    }
                    if (obj instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) obj;
                        //Let's get the value for assigned for this experiment
                        Object assignedObj = map.get("assigned");
                        if (assignedObj != null) {
                            // The cast needs assigned to be a string; any other type throws
                            // ClassCastException, which no try here catches, so it reaches the
                            // caller.
                            mExperimentInfoMap.put(experiment, (String) assignedObj);
                        }
                        // Get the variants for current experiment
                        Object variantsObject = map.get("variants");
                        if (variantsObject instanceof Map) {
                            Map<String, Object> variants = (Map<String, Object>) variantsObject;
                            Set<Entry<String, Object>> variantSet = variants.entrySet();
                            // When several variants or experiments set the same PropertyKey, the
                            // last one visited wins. Visiting follows HashMap iteration order, not
                            // the order in the JSON.
                            for (Entry<String, Object> variantEntry : variantSet) {
                                String varKey = variantEntry.getKey();
                                // A failure in one variant is ignored and the remaining variants
                                // are still processed; values the failed variant already wrote
                                // stay.
                                try {
                                    ConfigJsonBuilder parseVariants = parseVariants(handler, varKey, variantEntry.getValue());
                                    HashMap<PropertyKey, Object> mVariantsMap = parseVariants.map;
                                    for (Entry<PropertyKey, Object> varObjValue : mVariantsMap.entrySet()) {
                                        PropertyKey tempPropKey = varObjValue.getKey();
                                        Object obVal = varObjValue.getValue();
                                        if (obVal != null) {
                                            //add to mExpValue
                                            FeatureEntry featureEntry = mPropertyUnifiedMap.get(tempPropKey);
                                            if (featureEntry == null) {
                                                featureEntry = new FeatureEntry();
                                                mPropertyUnifiedMap.put(tempPropKey, featureEntry);
                                            }
                                            featureEntry.expValue = obVal;
                                        }
                                    }
                                } catch (Exception noCrashMapIssues) {
                                    /*IGNORE*/
                                }
                            }
                        }
                    }
                }
            }
        }
        // ----------------------------------- Experiment Parsing --------------------------------
        //Now Let's get the feature map data

        // ----------------------------------- Feature Parsing --------------------------------
        Map<String, Object> tmp2 = featureMap;
        // Features run after experiments, so one FeatureEntry can hold both an expValue and a
        // featureValue for the same property.
        if (tmp2 != null) {
            if (featureMap.size() != 0) {
                for (Entry<String, Object> entry : featureMap.entrySet()) {
                    // The try wraps each feature, so a bad feature skips only itself.
                    try {
                        String key = entry.getKey();
                        Object val = entry.getValue();
                        if (val instanceof Map) {
                            Map<String, Object> mFeature = (Map<String, Object>) val;
                            if (mFeature.size() > 0) {
                                Object transformValue = transformValue(key, mFeature, handler);
                                if (transformValue instanceof Map<?, ?>) {
                                    Map<String, Object> transformMap = (Map<String, Object>) transformValue;
                                    Set<Entry<String, Object>> transSet = transformMap.entrySet();
                                    for (Entry<String, Object> transEntry : transSet) {
                                        PropertyKey propKey = new PropertyKey(key, transEntry.getKey());
                                        Object value = transEntry.getValue();
                                        // Resolved values that are null are skipped rather than
                                        // stored.
                                        if (value != null) {
                                            //FeatureValue
                                            FeatureEntry featureEntry = mPropertyUnifiedMap.get(propKey);
                                            if (featureEntry == null) {
                                                featureEntry = new FeatureEntry();
                                                mPropertyUnifiedMap.put(propKey, featureEntry);
                                            }
                                            featureEntry.featureValue = value;
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) { /*IGNORE */ }

                }
            }
        }
        // ----------------------------------- Feature Parsing --------------------------------
        //Now Let's get the scheduledUpdateMap data

        // ----------------------------------- Queue Parsing --------------------------------
        Map<String, Object> tmp3 = scheduledUpdateMap;
        if (tmp3 != null) {
            if (scheduledUpdateMap.size() != 0) {
                // Only the list stored under key "1" in scheduledUpdate is read; other keys are
                // ignored.
                String indexToUse = String.valueOf(1);
                if (scheduledUpdateMap.containsKey(indexToUse)) {
                    if (scheduledUpdateMap.get(indexToUse) instanceof List<?>) {
                        List<Object> schedVals = (List<Object>) scheduledUpdateMap.get(indexToUse);

                        for (Object obj : schedVals) {
                            try {
                                if (obj instanceof Map) {
                                    Map<String, Object> valueMap = (Map<String, Object>) obj;
                                    // A missing startDate or endDate, or text that is not a whole
                                    // number, throws inside the try and skips the item.
                                    long tempStartDate = Long.parseLong(valueMap.get("startDate").toString());
                                    long tempEndDate = Long.parseLong(valueMap.get("endDate").toString());
                                    // Both dates must be positive and the end must come after the
                                    // start; e.g. 100 to 200 is kept, while 200 to 100 or 0 to 50
                                    // is skipped.
                                    boolean mGoodQueue = (tempStartDate > 0 && tempEndDate > 0 && tempEndDate > tempStartDate);
                                    if (!mGoodQueue) {
                                        continue;
                                    }
                                    // The item's content is resolved like a variant under the key
                                    // "NA", and each non-null value is added to its FeatureEntry's
                                    // queue with the item's dates.
                                    ConfigJsonBuilder parseVariants = parseVariants(handler, "NA",
                                            valueMap.get("content"));
                                    HashMap<PropertyKey, Object> mVariantsMap = parseVariants.map;
                                    // Reset so it records whether this item queued at least one
                                    // value.
                                    mGoodQueue = false;
                                    for (Entry<PropertyKey, Object> varObjValue : mVariantsMap.entrySet()) {
                                        PropertyKey tempPropKey = varObjValue.getKey();
                                        Object obVal = varObjValue.getValue();
                                        if (obVal != null) {
                                            //add to Queue
                                            FeatureEntry featureEntry = mPropertyUnifiedMap.get(tempPropKey);
                                            if (featureEntry == null) {
                                                featureEntry = new FeatureEntry();
                                                mPropertyUnifiedMap.put(tempPropKey, featureEntry);
                                            }
                                            featureEntry.addQueueValue(new TimedValue(obVal, tempStartDate, tempEndDate));
                                            mGoodQueue = true;
                                        }
                                    }

                                    // Checkpoints are added only for items that queued something
                                    // and whose window StringUtils.isInRange accepts for the
                                    // current time in seconds; both boundaries are stored.
                                    if (mGoodQueue) {
                                        //Set the config sharp update point
                                        long currentTimeSec = System.currentTimeMillis() / 1000L;
                                        if (StringUtils.isInRange(tempStartDate, tempEndDate, currentTimeSec)) {
                                            sharpUpdateChecks.add(tempStartDate);
                                            sharpUpdateChecks.add(tempEndDate);
                                        }
                                    }
                                }
                            } catch (Exception ignored) { /* NO CRASH MAP ISSUES*/ }
                        }
                    }
                }
            }
        }
        // ----------------------------------- Queue Parsing --------------------------------

        // Now Let's create an instance of ExperimentConfig and initialize it.
        return new ExperimentConfig(mPropertyUnifiedMap, mExperimentInfoMap, sharpUpdateChecks, logString);
    }


    /**
     * The resolver is cast to MetaTagResolver, so any other MetaResolver implementation throws
     * ClassCastException. The result of resolve is returned as is, and callers use it only when it
     * is a map.
     */
    public final Object transformValue(String key, Object obj, MetaResolver handler) {

        MetaTagResolver metaResolver = (MetaTagResolver) handler;
        Object metaObject = metaResolver.resolve(key, obj);
        return metaObject;
    }

}
