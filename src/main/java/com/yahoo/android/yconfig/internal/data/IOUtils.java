/*
 * Stores config data in the app's private files, all named from the package name plus
 * ".experiments". There is one file per etag holding a downloaded experiments JSON, a
 * bucket-selection JSON mapping experiment names to bucket names, and a YUID map from the SHA-1 of
 * a user id, or "default", to an etag. A read for a YUID goes through the map and then to the etag
 * file. Every method that touches files synchronizes on the class, so read-modify-write updates do
 * not interleave.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {

    private static final String ERROR_WRITTING_FILE = "Error in writing data to file";

    private static final String SUFFIX_ALL_EXP = "ALLEXP";
    private static final String SUFFIX_BUCKET_SELECT = "BUCKETSELECT";
    private static final String SUFFIX_YUID_MAPPING = "YUIDMAP";

    /**
     * Set by init and read by every other method, so init must run first.
     */
    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context;

    }

    /**
     * Reads the file for an etag and joins its lines with no separator. Returns null when the file
     * is missing, which is not reported. Any other read error also returns null, and it bumps the
     * error counter and logs a bad-cache event.
     */
    public synchronized static String readCachedExpByEtag(final String etagToRead) {
        FileInputStream fis = null;
        StringBuilder sb = null;
        try {
            fis = mAppContext.openFileInput(getYconfigFileName() + etagToRead);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
        }
        catch (Exception e) {
            // Discards partial content so a half-read file is never returned.
            sb = null;
            ConfigManagerImpl.increaseErrorCounter();
            Analytics analytics = ConfigManagerImpl.getAnalytics();
            if (analytics != null) {
                ConfigManagerError cmError = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
                Map<String, Object> logParams  = new HashMap<>();

                logParams.put(Analytics.PARAM_DETAIL, "Read cache failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(cmError.getCode(), logParams);
            }
        }
        finally {
            if (fis != null)
            {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Resolves the user to an etag through the YUID map, then reads that etag's file; a missing or
     * unreadable map acts as empty. Returns "" when no etag is mapped, null when the etag file is
     * missing, and otherwise the file's content.
     */
    public synchronized static String readCachedExpByYUID(final String yuidToRead) {
        JSONObject yuidMap = readYUIDMapping();
        if (yuidMap == null ) {
            yuidMap = new JSONObject();
        }
        String etagToRead;
        // Users with no id use the "default" entry; all others are looked up by the SHA-1 of their
        // id, so raw ids are never used as keys.
        if (Utils.isEmpty(yuidToRead)) {
            etagToRead = yuidMap.optString("default");
        }
        else {
            etagToRead = yuidMap.optString(Utils.toSHA1(yuidToRead));
        }
        // optString yields "" for an absent key, which ends up here.
        return Util.isEmpty(etagToRead) ? "" : readCachedExpByEtag(etagToRead);
    }

    public synchronized static boolean doesBucketSlectionFileExist() {
        String filename = getYconfigFileName() + SUFFIX_BUCKET_SELECT;
        File file = mAppContext.getFileStreamPath(filename);
        return file.exists();
    }

    public synchronized static boolean doesYUIDMappingFileExist() {
        String filename = getYconfigFileName() + SUFFIX_YUID_MAPPING;
        File file = mAppContext.getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * Takes a full file name; unlike the other checks, it adds no prefix.
     */
    public synchronized static boolean doesFileExist(String filename) {
        File file = mAppContext.getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * MODE_PRIVATE replaces any existing content for this etag. A write failure bumps the error
     * counter and logs a bad-cache event; a null object writes nothing.
     */
    public synchronized static void storeExpResponse(JSONObject jsonObject, String etagToStore) {
        if (jsonObject == null)
            return;

        FileOutputStream fos = null;
        try {
            fos = mAppContext.openFileOutput(getYconfigFileName() + etagToStore, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which the readers also use through
            // InputStreamReader.
            fos.write(jsonObject.toString().getBytes());
        } catch (IOException e) {
            Object[] dataArray = {ERROR_WRITTING_FILE, etagToStore};
            ConfigManagerImpl.increaseErrorCounter();
            Analytics analytics = ConfigManagerImpl.getAnalytics();
            if (analytics != null) {
                ConfigManagerError cmError = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
                Map<String, Object> logParams  = new HashMap<>();

                logParams.put(Analytics.PARAM_DETAIL, "Write to cache failure");
                ConfigManagerImpl.getAnalytics().logBadCacheEvent(cmError.getCode(), logParams);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public synchronized static boolean deleteFile(String filename) {
        // Returns false when the file did not exist or could not be removed.
        boolean result = mAppContext.deleteFile(filename);

        return result;
    }

    public synchronized static boolean deleteFileByEtag(String etagToDelete) {
        // Keeps an empty etag from deleting the bare prefix file.
        if (Utils.isEmpty(etagToDelete)) {
            return false;
        } else {
            return deleteFile(getYconfigFileName() + etagToDelete);
        }
    }

    public synchronized static boolean deleteBucketSelectionFile() {
        return deleteFile(getYconfigFileName() + SUFFIX_BUCKET_SELECT);
    }

    /**
     * Prefix for every file here; e.g. package com.example.app with etag abc gives the file
     * com.example.app.experimentsabc.
     */
    public static String getYconfigFileName() {
        return mAppContext.getPackageName() + ".experiments";
    }

    /**
     * Records the chosen bucket by reading the whole selection file, updating one key and
     * rewriting the file. A missing or corrupt file is replaced by a map holding only this entry,
     * and a repeated experiment name overwrites its bucket. Write errors are swallowed.
     */
    public synchronized static void persistBucketSelection(String expName, String bucketName) {
        if (Utils.isEmpty(expName) || Utils.isEmpty(bucketName)) {
            return;
        }
        JSONObject j = readBucketSelection();
        if (j == null ) {
            j = new JSONObject();
        }
        try {
            j.put(expName, bucketName);
        } catch (JSONException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = mAppContext.openFileOutput(getYconfigFileName() + SUFFIX_BUCKET_SELECT, Context.MODE_PRIVATE);
            fos.write(j.toString().getBytes());
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Removes the entry for expName whatever bucket it holds, then rewrites the file; bucketName
     * is only checked for emptiness. If there is no readable file, an empty map is written.
     */
    public synchronized static void deleteBucketSelection(String expName, String bucketName) {
        if (Utils.isEmpty(expName) || Utils.isEmpty(bucketName)) {
            return;
        }
        JSONObject j = readBucketSelection();
        if (j == null ) {
            j = new JSONObject();
        }

        j.remove(expName);

        FileOutputStream fos = null;
        try {
            fos = mAppContext.openFileOutput(getYconfigFileName() + SUFFIX_BUCKET_SELECT, Context.MODE_PRIVATE);
            fos.write(j.toString().getBytes());
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the selection map, or null when the file is missing, unreadable or not valid JSON;
     * the update methods above treat null as an empty map.
     */
    public synchronized static JSONObject readBucketSelection() {
        FileInputStream fis = null;
        StringBuilder sb = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            fis = mAppContext.openFileInput(getYconfigFileName() + SUFFIX_BUCKET_SELECT);
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);

            sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            sb = null;
        } catch (IOException e) {
            sb = null;
        } finally{
            // Each stream is closed separately, so a failure on one still lets the others close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        if (sb != null) {
            try {
                return new JSONObject(sb.toString());
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Replaces the whole YUID map. A null object writes nothing, and write errors are swallowed
     * without being counted.
     */
    public synchronized static void storeYUIDMapping(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        FileOutputStream fos = null;
        try {
            fos = mAppContext.openFileOutput(getYconfigFileName() + SUFFIX_YUID_MAPPING, Context.MODE_PRIVATE);
            fos.write(jsonObject.toString().getBytes());
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same read path as readBucketSelection; returns null for a missing, unreadable or invalid map
     * file.
     */
    public synchronized static JSONObject readYUIDMapping() {
        FileInputStream fis = null;
        StringBuilder sb = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            fis = mAppContext.openFileInput(getYconfigFileName() + SUFFIX_YUID_MAPPING);
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);

            sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            sb = null;
        } catch (IOException e) {
            sb = null;
        } finally{
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        if (sb != null) {
            try {
                return new JSONObject(sb.toString());
            } catch (Exception e) {
            }
        }
        return null;
    }

}
