/*
 * Sends JSON requests over HttpURLConnection for the privacy module and returns the parsed JSON
 * object reply. Both executeGet and the static postJson pin TLS through TrustKit when the static
 * flag is set and the connection is HTTPS. They force a JSON Content-Type, read the whole reply
 * into one string and log telemetry through PrivacyLog with URI, duration, status and body. Any
 * status other than 200 logs a failure and becomes a NetworkException carrying that status.
 */
package com.quatador.mobile.privacy;

import com.datatheorem.android.trustkit.TrustKit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    /**
     * Created lazily by getInstance and reused.
     */
    public static NetworkManager instance;
    /**
     * False by default; while false, or for plain HTTP connections, the platform's default TLS
     * handling applies.
     */
    public static boolean sslPinningEnabled;

    /**
     * The synchronized method and the inner block both lock NetworkManager.class, so only one
     * instance is ever created.
     */
    public static synchronized NetworkManager getInstance() {
        NetworkManager networkManager;
        synchronized (NetworkManager.class) {
            if (instance == null) {
                instance = new NetworkManager();
            }
            networkManager = instance;
        }
        return networkManager;
    }

    public static NetworkManager instance() {
        return getInstance();
    }

    public static JSONObject executeJsonPostLegacy(String uri, Map<String, String> headers, JSONObject body) throws IOException, NetworkException, JSONException {
        return postJson(uri, headers, body);
    }

    /**
     * GET counterpart of postJson: only status 200 counts as success.
     */
    public JSONObject executeGet(String uri, Map<String, String> headers) throws IOException, NetworkException, JSONException {
        // Start time for the duration reported to PrivacyLog on both outcomes.
        long startTimeMillis = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Pinning is applied before any header is set or the request is sent.
            applySslPinning(connection, url);
            for (Map.Entry<String, String> header : buildHeaders(headers).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only 200 counts as success, so 201 or 204 also raise a NetworkException.
            if (connection.getResponseCode() != 200) {
                String error = connection.getErrorStream() == null ? "" : readStream(connection.getErrorStream());
                PrivacyLog.with().uri(uri).duration(System.currentTimeMillis() - startTimeMillis)
                        .responseCode(connection.getResponseCode()).response(error).logTelemetry(PrivacyLog.NETWORK_FAILURE);
                // For example, status 404 with body "x" gives the message "Network error, code:
                // 404, message:x".
                throw NetworkException.from(error, connection.getResponseCode());
            }
            String response = readStream(connection.getInputStream());
            // A reply that is not a JSON object throws JSONException here, before success
            // telemetry is logged.
            JSONObject json = new JSONObject(response);
            PrivacyLog.with().uri(uri).duration(System.currentTimeMillis() - startTimeMillis)
                    .responseCode(connection.getResponseCode()).response(response).logTelemetry(PrivacyLog.NETWORK_SUCCESS);
            return json;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static JSONObject postJson(String uri, Map<String, String> headers, JSONObject body) throws IOException, NetworkException, JSONException {
        JSONObject json;
        NetworkManager networkManager = getInstance();
        long startTimeMillis = System.currentTimeMillis();
        HttpURLConnection connection = null;
        BufferedWriter bufferedWriter = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            // Zero selects the default chunk size, so the body streams without a Content-Length
            // header.
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod("POST");
            networkManager.applySslPinning(connection, url);
            for (Map.Entry header : networkManager.buildHeaders(headers).entrySet()) {
                connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            // A null body sends an empty request body.
            if (body != null) {
                bufferedWriter.write(body.toString());
            }
            // Closing ends the chunked body before the response is read.
            bufferedWriter.close();
            if (connection.getResponseCode() == 200) {
                String response = networkManager.readStream(connection.getInputStream());
                json = new JSONObject(response);
                PrivacyLog.with().uri(uri).duration(System.currentTimeMillis() - startTimeMillis)
                        .responseCode(connection.getResponseCode()).response(response).logTelemetry(PrivacyLog.NETWORK_SUCCESS);
            } else {
                // getErrorStream can return null when the reply has no body; the message is then
                // empty.
                String error = connection.getErrorStream() == null ? "" : networkManager.readStream(connection.getErrorStream());
                PrivacyLog.with().uri(uri).duration(System.currentTimeMillis() - startTimeMillis)
                        .responseCode(connection.getResponseCode()).response(error).logTelemetry(PrivacyLog.NETWORK_FAILURE);
                throw NetworkException.from(error, connection.getResponseCode());
            }
        } catch (Throwable throwable) {
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw throwable;
        }
        // Closing a BufferedWriter that is already closed has no effect.
        bufferedWriter.close();
        connection.disconnect();
        return json;
    }

    /**
     * Content-Type is always application/json and replaces any caller value under that exact key.
     * A null map yields just that single header.
     */
    public Map<String, String> buildHeaders(Map<String, String> map) {
        if (map == null) {
            return Collections.singletonMap("Content-Type", "application/json");
        }
        HashMap merged = new HashMap();
        merged.putAll(map);
        merged.put("Content-Type", "application/json");
        return Collections.unmodifiableMap(merged);
    }

    /**
     * Pins by host name, so TrustKit's configuration for url.getHost() decides which certificates
     * are accepted.
     */
    public HttpURLConnection applySslPinning(HttpURLConnection connection, URL url) {
        if (sslPinningEnabled && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(TrustKit.getInstance().getSSLSocketFactory(url.getHost()));
        }
        return connection;
    }

    /**
     * Lines are joined without separators, so a body of "a", newline, "b" becomes "ab"; bytes are
     * decoded with the platform default charset.
     */
    public String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        String result;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            result = sb.toString();
        } catch (Throwable throwable) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw throwable;
        }
        bufferedReader.close();
        return result;
    }

    public static class NetworkException extends Exception {
        /**
         * The HTTP status of the failed reply, as passed to from.
         */
        public int mResponseCode;

        public NetworkException(String message, int responseCode) {
            super(message);
            this.mResponseCode = responseCode;
        }

        public int getResponseCode() {
            return this.mResponseCode;
        }

        public static NetworkException from(String error, int responseCode) throws IOException {
            // Locale.US keeps the status code in ASCII digits whatever the device locale.
            return new NetworkException(String.format(Locale.US, "Network error, code: %d, message:%s", responseCode, error), responseCode);
        }
    }
}
