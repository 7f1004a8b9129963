/*
 * Records one entry per completed network download, holding the asset URI, request start time and
 * latency, and serializes the entries under "netCallInfo". The list is a CopyOnWriteArrayList, so
 * toJSON iterates over a snapshot while downloads are still being added.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCallInfoContainer {

    public CopyOnWriteArrayList<NetworkCallInfo> mNetworkCallInfoList = new CopyOnWriteArrayList<>();

    public NetworkCallInfoContainer() {
    }

    public List<NetworkCallInfo> getAllSegments() {
        return mNetworkCallInfoList;
    }

    public void onNetworkDownloadCompleted(Uri assetUri, long networkStartTime, long networkLatency) {
        // Calls without a URI are dropped, so every stored entry has a non-null uri.
        if (assetUri != null) {
            mNetworkCallInfoList.add(new NetworkCallInfo(assetUri, networkStartTime, networkLatency));
        }
    }

    public JSONObject toJSON() {
        JSONObject jsonContainer = new JSONObject();
        JSONArray networkCallInfoArray = new JSONArray();
        for (NetworkCallInfo info : mNetworkCallInfoList) {
            JSONObject json = info.toJSON();
            // Entries whose own serialization failed and returned null are left out of the array
            // rather than stored as nulls.
            if(null != info.toJSON()) {
              networkCallInfoArray.put(json);
            }
        }
        try {
            jsonContainer.put("netCallInfo", networkCallInfoArray);
        } catch (JSONException jex) {
            jsonContainer = null;
        }
        return jsonContainer;
    }

    public static class NetworkCallInfo {
        public final Uri uri;
        public final long requestStartTime;
        public final long latecny;
        public NetworkCallInfo(Uri uri, long requestStartTime, long latency) {
            this.uri = uri;
            this.requestStartTime = requestStartTime;
            this.latecny = latency;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            if(null != uri ){
                try {
                    // Only the host and the last path segment are written, not the full URI.
                    json.put("host", uri.getHost());
                    json.put("lPath", uri.getLastPathSegment());
                    json.put("latency", latecny);
                    json.put("rStart", requestStartTime);
                } catch (JSONException jex) {
                    // On a JSON error this entry yields null, which the container then omits.
                    json = null;
                }
            }
            return json;
        }
    }

}
