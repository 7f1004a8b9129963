/*
 * Builds a multipart/form-data request body in memory. Callers add parts with appendPart, then
 * either call appendEpilogue or let writeTo add the closing boundary before it copies the buffer
 * to a stream. After that, appendPart throws. One random boundary, chosen when the form is
 * created, separates every part, and contentType reports it for the request header.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class MultiPartForm implements Closeable {

    private static final boolean DEBUG_TIME = false;
    private static final boolean DEBUG_SIZE = false;

    private final Stopwatch mStopwatch = null;
    private final String mBoundary = makeBoundary();
    private final ByteArrayOutputStream mBuffer;
    private final int mBufferInitialSize;
    private boolean mHasEpilogue = false;

    public MultiPartForm() {
        this(1024);
    }

    public MultiPartForm(final int bufferSize) {
        // The extra 6 bytes cover the two leading and four trailing characters that the epilogue
        // puts around the boundary, so a body of bufferSize bytes plus the epilogue needs no
        // regrowth.
        final int s = bufferSize + (mBoundary.length() + 2 + 4);
        mBuffer = new ByteArrayOutputStream(s);
        mBufferInitialSize = s;
    }

    /**
     * Seals the form first, so nothing can be appended after writing.
     */
    public void writeTo(final OutputStream out) throws IOException {
        appendEpilogue();

        mBuffer.writeTo(out);
    }

    @Override
    public void close() throws IOException {
        mBuffer.close();
    }

    /**
     * Counts only the bytes appended so far; call appendEpilogue first if the closing boundary
     * must be included.
     */
    public int contentLength() {
        return mBuffer.size();
    }

    public String contentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void appendPart(final String name,
                           final byte[] data,
                           final String contentType) {
        appendPart(name, data, contentType, null);
    }

    public void appendPart(final String name,
                           final byte[] data,
                           final String contentType,
                           final String filename) {
        // Checked before the arguments, so a sealed form fails with IllegalStateException even on
        // bad input.
        if (mHasEpilogue) {
            throw new IllegalStateException("appendPart called after appendEpilogue");
        }

        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        if (contentType == null) {
            throw new IllegalArgumentException("contentType must not be null");
        }

        // parts without data are skipped
        if (data == null || data.length == 0) {
            return;
        }

        append("--").append(mBoundary).append("\r\n");
        append("Content-Disposition: form-data; name=\"");
        // Name and filename are URL-encoded before being quoted into the header.
        append(Util.toUrlEncodedString(name)).append("\"");

        if (filename != null) {
            append("; filename=\"");
            append(Util.toUrlEncodedString(filename)).append("\"");
        }
        append("\r\n");

        append("Content-Type: ").append(contentType).append("\r\n");
        append("Content-Transfer-Encoding: binary\r\n\r\n");

        append(data);
        append("\r\n");
    }

    public void appendEpilogue() {
        // Idempotent, so writeTo can run it again after an explicit call.
        if (mHasEpilogue) {
            return;
        }

        append("--" + mBoundary + "--\r\n");
        mHasEpilogue = true;

        if (mStopwatch != null) {
            mStopwatch.done();
        }
    }

    /**
     * Strings are written as UTF-8 bytes.
     */
    private MultiPartForm append(final String v) {
        append(Util.toUtf8(v));
        return this;
    }

    private MultiPartForm append(final byte[] v) {
        mBuffer.write(v, 0, v.length);
        return this;
    }

    /**
     * 16 random bytes, hex-encoded, made anew for each form.
     */
    private static String makeBoundary() {
        final byte[] data = new byte[16];
        final Random rnd = new Random();
        rnd.nextBytes(data);
        final String boundary = Util.toHexString(data);
        return boundary;
    }

    static private void logDebug(final String format, final Object... args) {
        Log.debug(MultiPartForm.class.getSimpleName() + " " + format, args);
    }

}
