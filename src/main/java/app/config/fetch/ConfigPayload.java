/*
 * Gson-mapped payload whose fields bind to JSON keys prefixed with "m", such as mPropertyValues;
 * ExperimentManager reads its experiments meta info.
 */
package app.config.fetch;

import com.google.gson.annotations.SerializedName;

import h.g.c.o_2;

import java.util.HashMap;
import java.util.List;

public class ConfigPayload {
    @SerializedName("mCheckPoints")
    public List<Long> checkPoints;

    @SerializedName("mExperimentsMetaInfo")
    public HashMap<String, String> experimentsMetaInfo;

    @SerializedName("mLogString")
    public String logString;

    @SerializedName("mPropertyValues")
    public HashMap<String, o_2> propertyValues;


    /**
     * lazily-initialize metaInfo
     */
    public HashMap<String, String> getExperimentsMetaInfo() {
        // Gson leaves the field null when the key is absent from the JSON, so callers get an empty
        // map instead of null.
        if (experimentsMetaInfo == null) {
            experimentsMetaInfo = new HashMap<>();
        }
        return experimentsMetaInfo;
    }
}
