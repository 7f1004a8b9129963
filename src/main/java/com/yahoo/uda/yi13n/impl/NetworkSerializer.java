/*
 * Turns a buffer of tracked events into a compressed, encoded upload body and hands it to the
 * vnode data provider to be written as a timestamped file. Work is posted with runAsync onto the
 * actor's queue. The constructor posts init, so init is queued before any later serialize or
 * cookie-change task. init loads the persisted batch number and opens the preferences editor. Each
 * serialized batch then uses one batch number and saves the next, and the write result goes back
 * to the caller's flush callback, again through the actor queue.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.I13NEventBuffer;
import com.yahoo.uda.yi13n.internal.Utils;

import com.yahoo.data.bcookieprovider.CookieData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSerializer extends Actor implements BCookieProvider.OnCookieChangeObserver {

    public static final String TAG = "NetworkSerializer";
    public final Context mContext;
    public final Properties mConfig;
    public BCookieProvider mBCookieProvider;
    public VNodeDataProvider mVnodeDataProvider;
    public String mFilePath;

    /**
     * Cookie data used for the batch params and the _di device id. It stays null until
     * preparePostBody fetches it from mBCookieProvider or onCookieChanged delivers a non-null
     * value.
     */
    public CookieData mCookieData;
    /**
     * Sequence number stamped into each batch's transfer params. It starts at 1, is replaced by
     * the persisted value in init, and is post-incremented once per preparePostBody call.
     */
    public long mBatchNum = 1;
    /**
     * Static and set in init from the package name plus a suffix; readBatchNumber and the editor
     * lookup both open the preferences file by this name.
     */
    public static String SHARED_PREFERENCE_FILE = "";
    public static final String BATCH_NUMBER_KEY = "I13NBATCHNUM";
    /**
     * Stays null if opening preferences fails in init; saveBatchNumber's catch then absorbs the
     * error, so the batch number lives only in memory.
     */
    public SharedPreferences.Editor mEditor;

    public NetworkSerializer(final QueueBase queue, final Properties config, final String filePath, final Context context, final  VNodeDataProvider vnodeDataProvider, final BCookieProvider bCookieProvider) {
        super(TAG, queue);
        mContext = context;
        mConfig = config;
        mFilePath = filePath;
        mVnodeDataProvider = vnodeDataProvider;
        mBCookieProvider = bCookieProvider;
        // init only queues its work, so the batch number and editor are not ready when the
        // constructor returns.
        this.init();
    }

    private void init() {

        this.runAsync(new Runnable() {
            @Override
            public void run() {

                // Must be assigned before readBatchNumber and the editor lookup below, since both
                // use this file name.
                SHARED_PREFERENCE_FILE = Utils.getPackageName(mContext) + "I13NBATCH";
                // Falls back to 1 if the key is absent or preferences cannot be read.
                mBatchNum = readBatchNumber();

                try {
                    mEditor = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
                } catch (Exception ex) {
                    // no op
                }
            }
        });
    }

    /**
     * Builds the form-encoded POST body. Events go under r and batch params under bp, and the JSON
     * is gzipped, Base64-encoded, embedded in a query string and URL-encoded as the value of q. On
     * any exception the error is logged and an empty string is returned, because the only append
     * is the last step.
     */
    private String preparePostBody(JSONArray arr) {
        StringBuilder postBody = new StringBuilder();
        JSONObject jsonPayload = new JSONObject();
        try {
            // Fetched lazily so batches still get cookie data when no change notification has
            // arrived yet.
            if (mCookieData == null) {
                mCookieData = mBCookieProvider.getCookieData();
            }
            // Post-increment: if mBatchNum is 5, this batch is stamped 5 and 6 is what gets saved
            // for the next one.
            JSONObject bpObj = Utils.createTransferParams(mCookieData, mBatchNum++);

            bpObj.put("_evcnt", arr.length());

            // Saves the already-incremented value, so after a restart numbering resumes at the
            // next unused number.
            this.saveBatchNumber();

            jsonPayload.put("r", arr);
            jsonPayload.put("bp", bpObj);

            Logger.d(TAG, "JSON Written into file : " + jsonPayload.toString());
            Logger.d(TAG, "Batch param : " + bpObj.toString());

            // step1 construct payload
            String payload = new String(jsonPayload.toString().getBytes("UTF-8"), "UTF-8");
            // step2 gzip
            ByteArrayOutputStream payloadStream = new ByteArrayOutputStream();
            // The anonymous subclass sets the compression level in an instance initializer, since
            // GZIPOutputStream exposes its Deflater only as the protected field def. The 4096-byte
            // buffer batches writes into the gzip stream.
            BufferedOutputStream bos = new BufferedOutputStream(new GZIPOutputStream(payloadStream) {
                {
                    def.setLevel(Deflater.DEFAULT_COMPRESSION);
                }
            }, 4096);
            bos.write(payload.getBytes("UTF-8"));
            // Closing flushes the buffer and writes the gzip trailer; reading payloadStream before
            // this would give an incomplete archive.
            bos.close();
            // step3 base64 encoding
            String base64Data = Base64.encodeToString(payloadStream.toByteArray(), Base64.DEFAULT);
            // Base64.DEFAULT output contains line breaks; the URL encoding below escapes them
            // along with the quotes.
            String queryString = "INSERT INTO data.track2 (trackdata) VALUES ('" + base64Data + "')";
            postBody.append(URLEncoder.encode("q", "UTF-8")).append("=")
                    .append(URLEncoder.encode(queryString, "UTF-8"));
        } catch (Exception e) {
            // A failure here still leaves mBatchNum advanced if it happened after the stamp step.
            Logger.e(TAG, "Error happened when constructing payload : ", e);
        }
        return postBody.toString();
    }

    @Override
    public void onCookieChanged(final BCookieProvider provider, final CookieData cookieData) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                if(cookieData != null) {
                    mCookieData = cookieData;
                }
            }
        });
    }


    /**
     * A null or empty buffer completes at once with 0 and writes nothing. Otherwise the body is
     * wrapped in a JSON object with fileversion 1, body and, when known, _di. mVnodeDataProvider
     * writes it under a timestamp name, and the write result code is relayed to callback.
     */
    public void serializeAsync(final I13NEventBuffer flushArray, final Callback.FlushCallback callback) {
        final NetworkSerializer finalThis = this;
        this.runAsync(new Runnable() {
            @Override
            public void run() {

                /**
                 * JSON file object has fileversion, body, and device id
                 */

                if(flushArray == null || flushArray.length() == 0){
                    if(callback != null) {
                        callback.onCompleted(0);
                    }
                } else {
                    JSONObject jsonFileObj = new JSONObject();
                    try {
                        jsonFileObj.put("fileversion", 1);
                        jsonFileObj.put("body", preparePostBody(flushArray.getEventArray()));
                        // Omitted if cookie data was never obtained; JSONException is swallowed and
                        // a partial object is still written.
                        if (mCookieData != null) {
                            jsonFileObj.put("_di", mCookieData.deviceId);
                        }
                    } catch (JSONException e) {
                    }


                    // TransferManager parses this numeric prefix to order files and judge their
                    // age, so the name must stay millisecond timestamp plus .YI13N.
                    String fileName = System.currentTimeMillis() + ".YI13N";

                    mVnodeDataProvider.writeJsonToFile(fileName, jsonFileObj, new Callback.FileContentWriteCallback() {
                        @Override
                        public void onCompleted(final int errorCode) {
                            // Re-posts to the actor queue so the caller's callback runs there
                            // rather than on the thread that finished the file write.
                            finalThis.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null) {
                                        callback.onCompleted(errorCode);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Does no work and returns true for any input.
     */
    public boolean serializeSynchronous(ArrayList<Event> arr) {
        return true;
    }

    private long readBatchNumber() {
        long rc = 1;
        try {
            // Uses the same file and key that saveBatchNumber writes, with 1 as the default.
            rc = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).getLong(BATCH_NUMBER_KEY, 1);
        } catch (Exception ex) {
            // no op
        }

        return rc;
    }

    private void saveBatchNumber() {
        try {
            mEditor.putLong(BATCH_NUMBER_KEY, mBatchNum);
            mEditor.apply();
        } catch (Exception ex) {
            // no op
        }
    }
}
