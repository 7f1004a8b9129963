/*
 * Base for one-shot payload fetches: run() asks the subclass for a stream, copies it fully into a
 * UTF-8 string and records either the payload or a ConfigManagerError. It then always closes the
 * stream and calls the subclass close(). Subclasses fill the protected response fields during
 * openStream, and callers read results through the getters after run() returns.
 */
package com.yahoo.android.yconfig.internal.transport;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Transport implements Runnable {

    /**
     * Set by subclasses during openStream; transports that never set them leave the defaults.
     */
    protected int mResponseCode;
    protected String mRequestId;
    protected String mEtag;
    protected String mYUID;
    protected long mDuration;
    private ConfigManagerError mError;
    /**
     * Holds the last successful payload; run() does not clear it, so a failed run leaves the
     * previous value.
     */
    private String mJsonStringString;

    protected abstract InputStream openStream() throws IOException;
    protected abstract void close();

    @Override
    public void run() {
        InputStream stream = null;
        // Clears any error from a previous run so getError reflects only this one.
        mError = null;
        try {
            stream = openStream();
            if (stream != null) {
                ReadableByteChannel rbc = Channels.newChannel(stream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                WritableByteChannel wbc = Channels.newChannel(byteArrayOutputStream);
                // A 16 KB (0x4000) direct buffer carries the bytes between the two channels.
                ByteBuffer bb = ByteBuffer.allocateDirect(0x4000);
                // Loops until the source reaches end of stream and the buffer is drained; flip
                // exposes the bytes read, and compact keeps any bytes the write left behind for
                // the next pass.
                while ((rbc.read(bb) >= 0) || (bb.position() > 0)) {
                    ((Buffer) bb).flip();
                    wbc.write(bb);
                    bb.compact();
                }
                byteArrayOutputStream.flush();
                this.mJsonStringString = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            } else {
                mError = new ConfigManagerError(ConfigManagerError.Category.IO, "Null InputStream");
            }
        } catch (MalformedURLException e) {
            ConfigManagerImpl.increaseErrorCounter();
            mError = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
        } catch (IOException e) {
            e.getMessage();
            ConfigManagerImpl.increaseErrorCounter();
            mError = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
            mError = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            // Runs after the stream is closed, whether the fetch succeeded or failed.
            close();
        }
    }

    /**
     * Parses the stored payload anew on every call and throws JSONException when it is not a JSON
     * object.
     */
    public JSONObject getJsonPayload() throws JSONException {
        return new JSONObject(mJsonStringString);
    }

    public String getPayload() {
        return mJsonStringString;
    }

    public ConfigManagerError getError() {
        return mError;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getETag() {
        return  mEtag;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getYUID() {
        return mYUID;
    }

    public long getDuration() {
        return mDuration;
    }
}
