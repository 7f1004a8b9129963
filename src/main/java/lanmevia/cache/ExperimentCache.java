/*
 * Keeps experiment configuration state in app-private files through the static context. The files
 * fall into two families. Names under the package name plus ".v2" hold raw cached config bodies.
 * Names under the package name plus ".experiments" hold per-experiment files and two JSON maps,
 * BUCKETSELECT and YUIDMAP. updateExperiment maintains YUIDMAP as hashed user id to bucket plus
 * "default" and "latest" entries, and deletes a bucket's experiment file once no entry refers to
 * it. The read-modify-write steps in clearDefaults, putBucketSelect and updateExperiment run under
 * the class lock, as do the reads and writes they call.
 */
package lanmevia.cache;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.NetworkRequestType;

import app.config.fetch.ConfigManager;
import app.config.fetch.ConfigRequest;
import app.util.StringUtils;
import app.cookie.CookieHelper;
import app.cookie.sync.CookieSessionProvider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentCache {
    /**
     * This must be assigned before any other method runs, because every file path and the cookie
     * lookup go through it.
     */
    public static Context context;

    public static synchronized void clearDefaults() {
        // A missing or unparsable map becomes an empty object, so both keys are still written;
        // user mappings in an existing map are kept.
        JSONObject jsonObject = readYuidMap();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("default", "");
            jsonObject.put("latest", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeYuidMap(jsonObject);
    }

    public static synchronized boolean deleteFile(String name) {
        // This returns false when the file is absent or cannot be removed.
        return context.deleteFile(name);
    }

    public static synchronized boolean deleteExperiment(String name) {
        // An empty name would target the bare prefix, so the method returns false without touching
        // storage.
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        // There is no separator, so bucket "b1" maps to "<package>.experimentsb1".
        return deleteFile(getExperimentsPrefix() + name);
    }

    public static String getV2Prefix() {
        // With no separator, "foo" is stored as "<package>.v2foo".
        return context.getPackageName() + ".v2";
    }

    public static String getExperimentsPrefix() {
        return context.getPackageName() + ".experiments";
    }

    public static boolean matchesYCookie(String requestYuid) {
        CookieSessionProvider cookieSessionProvider = (CookieSessionProvider) CookieHelper
                .getProvider(context);
        List<HttpCookie> httpCookies = cookieSessionProvider.getCookieManager().cookieStore
                .getCookies();
        for (HttpCookie httpCookie : httpCookies) {
            // Only the first cookie named "Y" (case-insensitive) is examined, and its comparison
            // is returned at once.
            if (httpCookie.getName().equalsIgnoreCase("Y")) {
                // The L parameter extracted from the cookie value must equal the yuid in the
                // request.
                String luid = StringUtils.extractLParameter(httpCookie.getValue());
                return luid.equals(requestYuid);
            }
        }
        // With no "Y" cookie the result is false.
        return false;
    }

    public static boolean isCacheable(ConfigRequest request) {
        // A request is cacheable when it and its body are present and it is either not a
        // MAIL_FORCE_REFRESH or a forced refresh for the user in the current "Y" cookie.
        return request != null && request.requestBody != null &&
                (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(request.type)
                        || matchesYCookie(request.requestBody.yuid));
    }

    /**
     * Adds a key-value pair to the cached Bucket Selection JSON object
     */
    public static synchronized void putBucketSelect(String bucketSelect, String value) {
        // An empty key or value is a no-op and leaves the file untouched.
        if (StringUtils.isEmpty(bucketSelect) || StringUtils.isEmpty(value)) {
            return;
        }
        // The whole object is read, changed and rewritten, so an existing key gets the new value.
        JSONObject cacheObject = readBucketSelect();
        if (cacheObject == null) {
            cacheObject = new JSONObject();
        }

        try {
            cacheObject.put(bucketSelect, value);
        } catch (JSONException e) {
            // Swallowed
        }

        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier content rather than appending.
            fos = context.openFileOutput(getExperimentsPrefix() + "BUCKETSELECT",
                    Context.MODE_PRIVATE);
            fos.write(cacheObject.toString().getBytes());
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Retrieve the cached Bucket Selection result JSON object
     */
    public static synchronized JSONObject readBucketSelect() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            // A missing file raises FileNotFoundException and ends in the final null return.
            fis = context.openFileInput(getExperimentsPrefix() + "BUCKETSELECT");
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, which loses nothing here because JSONObject.toString
            // writes none.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            try {
                // Unparsable content gives null just like a missing file, and callers treat both
                // as an empty map.
                return new JSONObject(sb.toString());
            } catch (Exception e) { /* do nothing */ }
            return null;

        } catch (FileNotFoundException e) {

        } catch (IOException ioException) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Reads the cache file content as a string
     */
    public static synchronized String readCacheFile(String filename) {

        FileInputStream fileInputStream = null;
        try {
            // The result is the raw file text, or null when the file is missing or cannot be read.
            fileInputStream = context.openFileInput(getV2Prefix() + filename);

            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (FileNotFoundException e) {
        } catch (IOException ioException) {
            // FileNotFoundException is a subclass of IOException and is caught first, so a missing
            // cache returns null silently while other read errors are reported to the listener
            // with the IO category code.
            ConfigManager.initialize();
            if (ConfigManager.listener != null) {
                ConfigManagerError.Category category = ConfigManagerError.Category.IO;
                ioException.toString();
                HashMap<String, Object> errorParams = new HashMap<>();
                errorParams.put("exp_det", "Read cache parsed data failure");
                ConfigManager.listener.logEvent(category.mCode, errorParams);
            }
        } finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    /**
     * Writes the string body to the cache file
     *
     * @param body     the string body
     * @param fileName the name of the cache file
     */
    public static synchronized boolean writeCacheFile(String body, String fileName) {
        // An empty body returns false, writes nothing and keeps the previous file.
        if (StringUtils.isEmpty(body)) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(getV2Prefix() + fileName, Context.MODE_PRIVATE);
            fos.write(body.getBytes());
            return true;
        } catch (IOException e) {
            // A write failure is reported through the ConfigManager listener with the IO category
            // code and a detail message.
            ConfigManager.initialize();
            if (ConfigManager.listener != null) {
                ConfigManagerError.Category category = ConfigManagerError.Category.IO;
                e.toString();
                HashMap<String, Object> errorParams = new HashMap<>();
                errorParams.put("exp_det", "Write to cache parsed data failure");
                ConfigManager.listener.logEvent(category.mCode, errorParams);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignore) {
            }
        }
        return true;
    }

    /**
     * Reads the user to test bucket map.
     *
     * @return JSONObject representing the map for user -> test bucket
     */
    public static synchronized JSONObject readYuidMap() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            // This file uses the same format and the same null results as BUCKETSELECT.
            fis = context.openFileInput(getExperimentsPrefix() + "YUIDMAP");
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            try {
                return new JSONObject(sb.toString());
            } catch (Exception e) { /* do nothing */ }
            return null;

        } catch (FileNotFoundException e) {

        } catch (IOException ioException) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Writes the user to test bucket map to a file
     *
     * @param jsonObject JSONObject representing the user to test bucket map
     */
    public static synchronized void writeYuidMap(JSONObject jsonObject) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(getExperimentsPrefix() + "YUIDMAP",
                    Context.MODE_PRIVATE);
            // jsonObject must be non-null, and the file is fully replaced.
            fos.write(jsonObject.toString().getBytes());
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Stores the request's bucket in the user to test bucket map and updates the latest bucket
     */
    public static synchronized void updateExperiment(final ConfigRequest configRequest) {
        JSONObject jsonObject;
        jsonObject = readYuidMap();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // configRequest and its requestBody must be non-null.
        String yuid = configRequest.requestBody.yuid;
        String bucket = configRequest.requestBody.bucket;

        // With an empty bucket the map is written back unchanged, which creates "{}" if no file
        // existed, and no mapping is added.
        if (StringUtils.isEmpty(bucket)) {
            // prevent it from assigning invalid experiment mappings
            writeYuidMap(jsonObject);
            return;
        }

        try {
            // A request with no yuid is stored under "default"; any other is keyed by the SHA-1
            // hex of its yuid.
            String experimentKey = StringUtils.isEmpty(yuid) ? "default"
                    : StringUtils.sha1Hex(yuid);

            // optString gives "" for an absent key, so a first assignment has an empty old bucket.
            String oldExperiment = jsonObject.optString(experimentKey);
            jsonObject.put(experimentKey, bucket);

            // "latest" follows the bucket under the same condition isCacheable applies, leaving it
            // unchanged for a forced refresh meant for another user.
            if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(configRequest.type) ||
                    matchesYCookie(configRequest.requestBody.yuid)) {
                jsonObject.put("latest", bucket);
            }

            // For example, when hash H moves from "b1" to "b2", the map is scanned after the put,
            // so H no longer counts. If no other key, including "default" or "latest", still holds
            // "b1", the file "<package>.experimentsb1" is deleted. An empty old bucket deletes
            // nothing.
            if (!oldExperiment.equals(bucket)) {
                boolean deleteOldExperiment = true;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String temp = jsonObject.optString(key);
                    if (oldExperiment.equals(temp)) {
                        deleteOldExperiment = false;
                        break;
                    }
                }
                if (deleteOldExperiment) {
                    deleteExperiment(oldExperiment);
                }
            }
        } catch (JSONException e) {
            /* do nothing */
        }
        // The map is written even when a JSONException stops the steps above partway, which keeps
        // any changes already made.
        writeYuidMap(jsonObject);
    }
}
