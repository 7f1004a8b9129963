/*
 * Returns the converted cache text for one key. If a converted file exists, CacheStore reads it.
 * Otherwise the raw file is read, parsed with ExperimentParser, turned into JSON with Gson and
 * written back as the converted file. The raw entry is removed once that write succeeds. The
 * existence check and the raw read hold the CacheStore class lock, while parsing and writing run
 * outside it. Read and parse failures go to ConfigManager.errorHandler when one is set.
 */
package app.config.fetch;

import app.config.fetch.storage.CacheStore;
import app.config.meta.MetaTagResolver;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CacheReader {
    /**
     * Returns an empty string when neither file exists, when the raw read fails, or when parsing
     * throws an IOException, because ret is only replaced after a successful parse.
     */
    public String readCache(String first,
                            MetaTagResolver metaTagResolver) {
        String ret="";
        boolean exists;
        synchronized (CacheStore.class) {
            exists = CacheStore.context.getFileStreamPath(CacheStore.getFilePrefix() + first).exists();
        }
        if (exists) {
            ret = CacheStore.readCacheFile(first);
        } else {
            // no converted cache yet: read the raw file, convert it and store the result
            String root= null;
            synchronized (CacheStore.class) {
                FileInputStream stream = null;
                StringBuilder builder = null;
                try {
                    stream = CacheStore.context.openFileInput(CacheStore.getRawFilePrefix() + first);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    builder = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the lines are joined with no separator;
                    // for example, "{" and "\"a\":1}" become "{\"a\":1}".
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (FileNotFoundException e) {
                    // nothing cached yet
                } catch (Exception e) {
                    // Clearing the builder keeps root null, so partly read text is never parsed.
                    builder = null;
                    ConfigManager.getInstance();
                    if (ConfigManager.errorHandler != null) {
                        ConfigManagerError.Category category = ConfigManagerError.Category.IO;
                        e.toString();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("exp_det", "Read cache failure");
                        ConfigManager.errorHandler.onError(category.mCode, map);
                    }
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // The builder is non-null only when the whole file was read; a missing file leaves
                // it null because the open fails before it is created.
                if (builder != null) {
                    root = builder.toString();
                }
            }

            if(root!=null)
            {
                ret = "";
                final ExperimentParser parser=new ExperimentParser();
                StringBuilder error = new StringBuilder();
                ExperimentConfig ce = null;
                try {
                    ce = parser.parseConfig(metaTagResolver, root, error);
                    ret=new Gson().toJson(ce);
                    // The raw entry is deleted only after a successful write, so a failed write
                    // leaves it to be converted again on the next call, while this call still
                    // returns the new JSON.
                    boolean result=CacheStore.writeCacheFile(ret, first);
                    if(result)CacheStore.deleteExperiment(first);
                } catch (IOException e) {
                    ConfigManager.getInstance();
                    if (ConfigManager.errorHandler != null) {
                        ConfigManagerError.Category category = ConfigManagerError.Category.NOT_VALID_JSON;
                        e.toString();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("exp_det", "Cache file will be replaced with empty file");
                        ConfigManager.errorHandler.onError(category.mCode, map);
                    }
                }

            }
        }
        return ret;
    }
}
