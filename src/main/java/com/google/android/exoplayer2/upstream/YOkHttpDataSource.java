/*
 * Opens HTTP resources for the player and streams their bodies, sending each request through the
 * OkHttp callFactory or, for segment URIs ending in ts or mp4, through the SDK held by
 * lightrayParams. open builds the request from cache control, the shared requestProperties, a byte
 * range, the user agent and an optional POST body, then checks the status and content type and
 * sets bytesToSkip and bytesRemaining. read first drains bytesToSkip through skipInternal and then
 * copies data through readInternal, so open must come before any read. close reports the finished
 * transfer and releases the body. URIs found as keys in defaultRequestProperties are served from
 * memory with no request, and key file requests exchange an skt value kept in the caller's
 * sktHeaders map.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;
import com.google.common.base.Predicate;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.OkLightrayResponseFactory;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YOkHttpDataSource extends BaseDataSource implements HttpDataSource {
    public final Call.Factory callFactory;
    public final TransferListener listener;
    public final CacheControl cacheControl;
    /**
     * Headers added to every request. All access synchronizes on the map itself, so the setters
     * may run on a different thread than open.
     */
    public final HashMap<String,String> requestProperties;
    /**
     * Static scratch buffer shared by all instances. skipInternal takes it with getAndSet(null),
     * so a concurrent skip gets null and allocates its own array instead of sharing this one.
     */
    public static final AtomicReference<byte[]> sharedBuffer = new AtomicReference<>();

    public final Predicate<String> contentTypePredicate;
    public final String userAgent;
    /**
     * Maps a full URI string to a body that open returns from memory instead of sending a request;
     * null turns this off.
     */
    public final Map<String, String> defaultRequestProperties;
    public final YDataSourceListener analyticsListener;
    public final LightrayParams lightrayParams;

    public DataSpec dataSpec;
    public Response response;
    public InputStream responseStream;
    /**
     * The caller's map, written in place: its skt entry is sent on key requests and replaced when
     * a key response carries a different value.
     */
    public Map<String, String> sktHeaders;

    public boolean opened;
    /**
     * Count of leading body bytes to discard when the server ignored the Range header;
     * bytesSkipped and bytesRead count progress since open reset them.
     */
    public long bytesToSkip;
    public long bytesSkipped;
    public long bytesRead;
    public long openStartTimeMs;
    /**
     * True when lightrayParams and its SDK are both present; useLightray then tracks the SDK's
     * isAvailable result.
     */
    public boolean lightrayAvailable;
    public boolean useLightray;

    // Bytes left to read, or C.LENGTH_UNSET when unknown.
    public long bytesRemaining;

    public String tag = "YOkHttpDataSource";

    /**
     * Failure for a non-2xx status that also carries the response body as text; validateResponse
     * fills headerFields from the request headers.
     */
    public static final class InvalidResponseCodeWithBodyException extends HttpDataSourceException {

        public final int responseCode;
        public final Map<String, List<String>> headerFields;
        public final String responseBody;

        public InvalidResponseCodeWithBodyException(
                int responseCode, Map<String, List<String>> headerFields, DataSpec dataSpec, String responseBody) {
            super("Response code: " + responseCode, dataSpec, TYPE_OPEN);
            this.responseCode = responseCode;
            this.headerFields = headerFields;
            this.responseBody = responseBody;
        }
    }

    public YOkHttpDataSource(final Call.Factory callFactory, final String userAgent,
                             final Predicate<String> contentTypePredicate, final TransferListener listener,
                             final CacheControl cacheControl, final Map<String, String> defaultRequestProperties,
                             final YDataSourceListener analyticsListener, final LightrayParams lightrayParams,
                             final Map<String, String> skttHeaders) {
        // Marks this as a network source, matching the true isNetwork argument passed to every
        // listener call.
        super(true);
        this.callFactory = Assertions.checkNotNull(callFactory);
        this.userAgent = Assertions.checkNotEmpty(userAgent);
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.requestProperties = new HashMap<>();
        this.defaultRequestProperties = defaultRequestProperties;
        this.analyticsListener = analyticsListener;
        this.lightrayParams = lightrayParams;
        this.sktHeaders = skttHeaders;

        this.lightrayAvailable = (lightrayParams != null) && (lightrayParams.getSdk() != null);
        // tryEnableLightray runs only here, so the SDK configuration is pushed at most once per
        // instance.
        this.useLightray = lightrayAvailable ? tryEnableLightray() : false;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec   = dataSpec;
        this.bytesRead  = 0;
        this.bytesSkipped = 0;

        // A URL with a preset body is answered from memory.
        if ((defaultRequestProperties != null)
            && defaultRequestProperties.get(dataSpec.uri.toString()) != null) {
            // The length comes straight from dataSpec, so a spec with C.LENGTH_UNSET lets
            // readInternal read until the stream ends. opened stays false, so close reports
            // nothing for this path.
            bytesRemaining = dataSpec.length;
            responseStream = new ByteArrayInputStream(defaultRequestProperties
                                                      .get(dataSpec.uri.toString())
                                                      .getBytes(Charset.forName("UTF-8")));

            return bytesRemaining;
        }

        // Taken only on the network path; close subtracts it to get the request duration.
        openStartTimeMs = SystemClock.elapsedRealtime();

        long position         = dataSpec.position;
        long length           = dataSpec.length;
        boolean allowGzip     = (dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) != 0;
        String url            = dataSpec.uri.toString();
        HttpUrl parsedUrl;
        Response responseTemp = null;
        IOException exception = null;

        // A URL that cannot be parsed leaves parsedUrl null.
        try {
            parsedUrl = HttpUrl.parse(url);
        } catch (IllegalArgumentException e) {
            parsedUrl = null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(parsedUrl);

        if (cacheControl != null) {
            String cacheControlStr = cacheControl.toString();
            // An empty cache control string removes the header instead of sending an empty value.
            if (cacheControlStr.isEmpty()) {
                requestBuilder.removeHeader("Cache-Control");
            } else {
                requestBuilder.header("Cache-Control", cacheControlStr);
            }
        }

        // Key file requests carry the stored skt value as a header.
        if (TextUtils.equals(dataSpec.uri.getHost(), "stream-keys.example") &&
            dataSpec.uri.getPath().contains("/keys/")) {

            // No header is added when the map or its skt entry is missing.
            String skt = this.sktHeaders != null ? this.sktHeaders.get("skt") : null;
            if (skt != null) {
                requestBuilder.addHeader("skt", skt);
            }
        }

        // Holding the lock stops the setters from changing the map while it is iterated.
        synchronized (requestProperties) {
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {

                final String k = property.getKey();
                final String v = property.getValue();
                requestBuilder.addHeader(k, v);
            }
        }

        // Position 100 with length 50 gives bytes=100-149, and position 100 with an unset length
        // gives bytes=100-. Position 0 with an unset length sends no Range header and asks for the
        // whole resource.
        if (position != 0 || length != C.LENGTH_UNSET) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != C.LENGTH_UNSET) {
                rangeRequest = rangeRequest + (position + length - 1);
            }
            requestBuilder.addHeader("Range", rangeRequest);
        }
        requestBuilder.addHeader("User-Agent", userAgent);
        // Without gzip permission, identity encoding is requested so the body bytes are the raw
        // bytes the range and length refer to.
        if (!allowGzip) {
            requestBuilder.addHeader("Accept-Encoding", "identity");
        }

        final byte[] postBody = dataSpec.httpBody;

        // A non-null body turns the request into a POST with no media type.
        if (postBody != null) {
            requestBuilder.method("POST", RequestBody.create(null, postBody));
        }

        final Request request = requestBuilder.build();

        // Availability is read again on every open, so a source can move between the SDK and
        // callFactory from one open to the next.
        if (lightrayAvailable) {
            useLightray = lightrayParams.getSdk().isAvailable();
        }

        String lastPath = dataSpec.uri.getLastPathSegment();
        // Example: a last segment of seg12.ts or seg12.mp4 can use the SDK, while index.m3u8 goes
        // through callFactory.
        boolean enableLightray = useLightray
                                 && (lastPath.endsWith("ts") || lastPath.endsWith("mp4"));

        // Reported on every open where the SDK is present but currently unavailable.
        if (lightrayAvailable && !useLightray) {
            if (analyticsListener != null) {
                analyticsListener.onLightrayError(
                    "DisabledDueToFallback");
            }
        }

        // A TimeoutException clears enableLightray, so the block below retries the same request
        // through callFactory. Any other IOException ends open as a wrapped
        // HttpDataSourceException.
        if (enableLightray) {
            try {
                response = OkLightrayResponseFactory.
                                        getInstance().
                                        execute(request,
                                               lightrayParams);
                if (analyticsListener != null) {
                    analyticsListener.onLightrayEnabled(true);
                }
            } catch (TimeoutException e) {
                enableLightray = false;
                if (analyticsListener != null) {
                    analyticsListener.onLightrayError(
                        "UDPTimeout");
                }
            } catch (IOException e) {
                propagateException(e);
            }
        }

        // A successful execute replaces response. When execute failed and no response is held,
        // propagateException throws.
        if (!enableLightray) {
            try {
                Call call = callFactory.newCall(request);
                responseTemp = call.execute();
            } catch (IOException e) {
                exception = e;
            }
            if (responseTemp != null) {
                response = responseTemp;
            } else {
                if (response == null) {
                    propagateException(exception);
                }
                validateResponse(dataSpec,request);
            }
        }

        // The stream is taken before the status check. A failing status makes validateResponse
        // close the body and null these fields before it throws.
        responseStream = response.body().byteStream();
        final int responseCode = response.code();

        if (responseCode == 200) {
            // A key file response replaces the stored skt value when it differs.
            if (response.request().url().toString().contains("/keys/")) {
                // The stored value changes only when both it and the response skt exist and
                // differ. A key response without skt leaves the stored value unchanged.
                boolean sktMatching = false;
                final Response finalResponse = response;

                if (sktHeaders != null && sktHeaders.get("skt") != null) {
                    if (finalResponse.headers().get("skt") != null) {
                        if (!TextUtils.equals(sktHeaders.get("skt"), finalResponse.headers().get("skt"))) {
                            sktHeaders.get("skt");
                            finalResponse.headers().get("skt");
                            sktHeaders.put("skt", finalResponse.headers().get("skt"));
                            sktMatching = true;
                        }
                    }
                }
                if (!sktMatching) {
                    new HttpDataSourceException("Missing header value for key: skt",
                    dataSpec, HttpDataSourceException.TYPE_OPEN);
                }
            }
        }
        // Any status outside 200–299 throws InvalidResponseCodeWithBodyException here, with the
        // body text read into it.
        validateResponse(dataSpec,request);

        final MediaType mediaType = response.body().contentType();
        String contentType = null;
        if (mediaType != null) {
            contentType = mediaType.toString();
        }
        // A null predicate accepts every type, and contentType is null when the server sends none.
        // A rejected type releases the body before the throw.
        if (contentTypePredicate != null && !contentTypePredicate.apply(contentType)) {
            closeResponse();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }

        // A 200 reply to a request with a nonzero position means the server sent the whole
        // resource, so the first position bytes are dropped on read. A 206 needs no skipping.
        // Example: position 1000, no length, status 200 and Content-Length 5000 give bytesToSkip
        // 1000 and bytesRemaining 4000.
        bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            // OkHttp reports an unknown length as -1, the same value as C.LENGTH_UNSET, so an
            // unknown length stays unset.
            long contentLength = response.body().contentLength();
            bytesRemaining =
            contentLength != C.LENGTH_UNSET ? (contentLength - bytesToSkip) : C.LENGTH_UNSET;
        }

        if (analyticsListener != null) {
            // The marker header is forwarded only when the response carries it.
            String marker = response.headers().get("X-ATLAS-MARKERS");

            if (marker != null) {
                analyticsListener.onAtlasMarkersChanged(marker);
            }
        }

        // opened gates close, so only a completed network open reports transfer end and request
        // completion.
        opened = true;
        if (listener != null) {
            listener.onTransferStart(this, dataSpec, true);
        }

        return bytesRemaining;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        // Changes apply to requests built by later calls to open.
        synchronized (requestProperties) { requestProperties.put(name, value); }
    }

    @Override
    public void clearRequestProperty(String name) {
        synchronized (requestProperties) { requestProperties.remove(name); }
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (requestProperties) { requestProperties.clear(); }
    }

    @Override
    public int getResponseCode() {
        // Returns -1 whenever no response is held, including after close.
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public void close() throws HttpDataSourceException {
        // Computed from the last network open's start time, and used only when opened is set.
        long elapsedTime = SystemClock.elapsedRealtime() - openStartTimeMs;

        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onTransferEnd(this, dataSpec, true);
            }
            // This runs before closeResponse, so getUri still returns the URL of the final
            // response rather than dataSpec.uri.
            if (analyticsListener != null && getUri() != null) {
                final Uri uri = getUri().buildUpon().build();
                analyticsListener.onNetworkRequestCompleted(uri, openStartTimeMs, elapsedTime);
            }
            closeResponse();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            // Skipping runs before every read, so bytes the server sent ahead of the requested
            // position never reach the caller. IOExceptions are wrapped as TYPE_READ.
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public Uri getUri() {
        // After redirects, the response's request holds the final URL.
        return response == null ? dataSpec.uri : Uri.parse(response.request().url().toString());
    }

    public final void validateResponse(final DataSpec dataSpec,
                                  final Request request)
                                  throws HttpDataSourceException {
        try {
            if (!response.isSuccessful()) {
                final Map<String, List<String>> headers = request.headers().toMultimap();
                final InvalidResponseCodeWithBodyException exception =
                    new InvalidResponseCodeWithBodyException(response.code(), headers,
                                                             dataSpec, response.body().string());

                // A 416 status (range not satisfiable) gets a DataSourceException cause built with
                // reason 0.
                if (response.code() == 416) {
                    exception.initCause(new DataSourceException(0));
                }

                closeResponse();
                throw exception;
            }
        } catch (IOException e) {
            // Reading the body text can itself throw. That IOException is wrapped as an open
            // failure.
            propagateException(e);
        }
    }

    public final void propagateException(final IOException exception)
            throws HttpDataSourceException {
            // An HttpDataSourceException passes through unchanged, keeping its type and fields.
            // Anything else is wrapped as a TYPE_OPEN failure naming the URI.
            if (exception instanceof HttpDataSourceException) throw (HttpDataSourceException) exception;
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), exception,
                            dataSpec, HttpDataSourceException.TYPE_OPEN);
    }

    public final void closeResponse() {
        // Closing the body releases the connection. Nulling the fields makes getResponseCode
        // return -1 and getUri fall back to dataSpec.uri.
        response.body().close();
        response = null;
        responseStream = null;
    }

    public final int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) return 0;
        // Returns 0 without reading when there is no stream, as after closeResponse.
        if (responseStream == null) return 0;

        if (bytesRemaining != C.LENGTH_UNSET) {
            // This local shadows the field and holds what is left. Example: bytesRemaining 100 and
            // bytesRead 90 limit a 4096-byte request to 10 bytes; when the two are equal, end of
            // input is returned.
            long bytesRemaining = this.bytesRemaining - bytesRead;
            if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int bytesRead = responseStream.read(buffer, offset, readLength);
        if (bytesRead == -1) {
            // A stream that ends before a known total is an EOFException. With an unknown length
            // it is the normal end.
            if (bytesRemaining != C.LENGTH_UNSET) {
                throw new EOFException();
            }
            return C.RESULT_END_OF_INPUT;
        }

        this.bytesRead += bytesRead;
        if (listener != null) listener.onBytesTransferred(this, dataSpec, true, bytesRead);
        return bytesRead;
    }

    public final boolean tryEnableLightray()
    {
        // The parameters are pushed into the SDK configuration only when it reports itself
        // available.
        boolean available = lightrayParams.getSdk().isAvailable();
        if (available) {
            lightrayParams.getSdk().updateConfiguration(lightrayParams.getParameters());
        }
        return available;
    }

    /**
     * Discards bytes until bytesSkipped reaches bytesToSkip, at most one buffer's length per read.
     * Each chunk is reported to the listener as transferred. Example: bytesToSkip 10000 with a
     * 4096-byte buffer takes reads of 4096, 4096 and 1808 if the stream fills each.
     */
    public final void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) return;

        byte[] skipBuffer = sharedBuffer.getAndSet(null);
        if (skipBuffer == null) skipBuffer = new byte[4096];

        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read       = responseStream.read(skipBuffer, 0, readLength);

            // The interrupt flag is checked after each read, so a cancelled load stops skipping
            // instead of draining the whole gap.
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }

            bytesSkipped += read;
            if (listener != null) {
                listener.onBytesTransferred(this, dataSpec, true, read);
            }
        }

        // The buffer goes back only after a skip completes. After an exception it is dropped, and
        // the next skip allocates a new one.
        sharedBuffer.set(skipBuffer);
    }
}
