/*
 * PririTraBreadcrumbs keeps two independent ring buffers of short timestamped text entries in one
 * ByteBuffer. Each buffer has 255 slots of 512 bytes. The buffer starts with a four-char magic
 * tag, followed by both write indexes, both wrap flags, and then the two slot arrays. The
 * no-argument constructor starts a fresh, zeroed direct buffer. The File constructor loads a saved
 * copy and checks its length, magic tag and both indexes; on any failure it leaves mBuffer null.
 * addBreadcrumb writes to ring 1 and addBreadcrumb2 to ring 2, while toString prints both rings
 * oldest first. All of them synchronize on the instance because they move the shared buffer's
 * position.
 */
package com.yahoo.mobile.client.share.crashmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

class PririTraBreadcrumbs {

    private static final char[] MAGIC = {'Y', 'C', 'M', 'B'};
    private static final String MAGIC_STRING = new String(MAGIC);
    private static final int WRAPPED_SIZE = 1;
    private static final int INDEX_SIZE = 2;       // bytes in a short
    private static final int BREADCRUMB_SIZE = 512;
    private static final int MAX_BREADCRUMBS = 255;
    /**
     * Keeps a slot within its 512 bytes: an 8-byte timestamp plus a 4-byte length plus 250 chars ×
     * 2 bytes = 512.
     */
    private static final int MAX_BREADCRUMB_CHARS = 250;
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final byte FALSE = 0;
    private static final byte TRUE = 1;
    /**
     * The constants below are computed from pos in textual order; moving them would change every
     * offset and the file size.
     */
    private static int pos = 0;
    /**
     * The resulting layout is index1 at 8, index2 at 10, wrapped1 at 12, wrapped2 at 13, ring 1 at
     * 14, ring 2 at 14 + 255 × 512 = 130574, and a total size of 261134.
     */
    private static final int INDEX1_POS = pos = MAGIC.length*2; // Magic is 4 chars = 8 bytes
    private static final int INDEX2_POS = pos += INDEX_SIZE;
    private static final int WRAPPED1_POS = pos += INDEX_SIZE;
    private static final int WRAPPED2_POS = ++pos;
    private static final int BREADCRUMBS1_POS = ++pos;
    private static final int BREADCRUMBS2_POS = pos += MAX_BREADCRUMBS * BREADCRUMB_SIZE;
    private static final int BUFFER_SIZE = pos += MAX_BREADCRUMBS * BREADCRUMB_SIZE;

    private Breadcrumbs mBreadcrumbs1;
    private Breadcrumbs mBreadcrumbs2;
    private ByteBuffer mBuffer;

    /**
     * Struct used to keep track of all members of a single double-buffer.
     * At the memory level, each member is interleaved with the other buffer's
     * members. This class interleaves the members at a logical level with
     * absolute memory addresses, in order to use ByteBuffer absolute get/put
     * calls.
     */
    static final class Breadcrumbs {
        /**
         * These three fields are absolute byte offsets into the shared buffer, so reads and writes
         * here do not depend on the buffer's position.
         */
        final int indexPos;
        final int wrappedPos;
        final int breadcrumbsPos;
        /**
         * Next slot to write, from 0 to 254; once wrapped is true, this slot also holds the oldest
         * entry.
         */
        short index;
        boolean wrapped;

        private Breadcrumbs(final int index, final int wrapped, final int breadcrumbs) {
            indexPos = index;
            wrappedPos = wrapped;
            breadcrumbsPos = breadcrumbs;
        }

        private boolean readBuffer(final ByteBuffer buffer) {
            // Loads the saved index and wrap flag; the result is false when the index is outside
            // 0–254, and the caller then rejects the file.
            final short idx = buffer.getShort(indexPos);
            index = idx;
            wrapped = buffer.get(wrappedPos) == TRUE;
            return (idx >= 0 && idx < MAX_BREADCRUMBS);
        }

        private void putBreadcrumb(final ByteBuffer buffer, final String breadcrumb) {
            final long timestamp = System.currentTimeMillis();
            // Longer text is cut to its first 250 chars so that it fits in one slot.
            final int breadcrumbLength = Math.min(breadcrumb.length(), MAX_BREADCRUMB_CHARS);

            // index is a short but is promoted to int here; slot 254 of ring 1 starts at 14 + 254
            // × 512 = 130062.
            buffer.position(index * BREADCRUMB_SIZE + breadcrumbsPos);
            buffer.putLong(timestamp).putInt(breadcrumbLength);
            // The char view starts at the current position, just after the 12 header bytes, and
            // writing through it does not move the ByteBuffer's own position.
            buffer.asCharBuffer().put(breadcrumb, 0, breadcrumbLength);

            ++index;
            // After writing slot 254, the index goes back to 0 and the ring is marked as wrapped.
            if (index >= MAX_BREADCRUMBS) {
                index = 0;
                wrapped = true;

            }

            // The index and flag are written back to the buffer after every entry, so the bytes
            // always describe the latest state.
            buffer.putShort(indexPos, index);
            buffer.put(wrappedPos, wrapped ? TRUE : FALSE);
        }

        private void getBreadcrumb(final ByteBuffer buffer, final int i,
                                   final SimpleDateFormat format, final StringBuilder sb) {
            buffer.position(i * BREADCRUMB_SIZE + breadcrumbsPos);
            final long timestamp = buffer.getLong();
            final int breadcrumbLength = buffer.getInt();
            // The char view starts after the timestamp and length; limiting it to the stored
            // length returns only that entry's chars.
            final String breadcrumb = buffer.asCharBuffer().limit(breadcrumbLength)
                    .toString();

            // SimpleDateFormat.format accepts the long as milliseconds and prints it in the
            // TIMESTAMP_FORMAT pattern, with a numeric zone offset.
            sb.append(format.format(timestamp)).append(": ").append(breadcrumb).append("\n");
        }

        private void getBreadcrumbs(final ByteBuffer buffer,
                                    final SimpleDateFormat format, final StringBuilder sb) {
            // Prints oldest first: with index 3 and wrapped set, slots 3–254 print and then slots
            // 0–2; if not wrapped, only slots 0–2 print.
            if (wrapped) {
                for (int i=index; i < MAX_BREADCRUMBS; ++i) {
                    getBreadcrumb(buffer, i, format, sb);
                }
            }
            for (int i=0; i < index; ++i) {
                getBreadcrumb(buffer, i, format, sb);
            }
        }
    }

    @VisibleForTesting
    Buffer getBuffer() {
        return mBuffer;
    }

    PririTraBreadcrumbs() {
        mBreadcrumbs1 = new Breadcrumbs(INDEX1_POS, WRAPPED1_POS, BREADCRUMBS1_POS);
        mBreadcrumbs2 = new Breadcrumbs(INDEX2_POS, WRAPPED2_POS, BREADCRUMBS2_POS);

        // A new ByteBuffer is filled with zeros, so both rings start at index 0 and not wrapped.
        mBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        Log.debug("PririTraBreadcrumbs buffer capacity=%s", mBuffer.capacity());

        // Write the magic bytes
        mBuffer.asCharBuffer().put(MAGIC);
    }

    PririTraBreadcrumbs(@NonNull final File file)
            throws FileNotFoundException {
        mBreadcrumbs1 = new Breadcrumbs(INDEX1_POS, WRAPPED1_POS, BREADCRUMBS1_POS);
        mBreadcrumbs2 = new Breadcrumbs(INDEX2_POS, WRAPPED2_POS, BREADCRUMBS2_POS);

        // Read the whole file into the buffer
        Log.debug("PririTraBreadcrumbs from %s", file);
        // A heap buffer is used here because this copy is only read and printed.
        mBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        // File.length is 0 for a missing file, so a missing file fails here before any stream is
        // opened.
        if (file.length() != mBuffer.capacity()) {
            Log.error("PririTraBreadcrumbs invalid file length %s != %s",
                    file.length(), mBuffer.capacity());
            mBuffer = null;
            return;
        }
        final FileInputStream fis = new FileInputStream(file);
        final FileChannel fc = fis.getChannel();
        int read;
        try {
            // A single read call; if it returns fewer bytes than the capacity, or -1, the check
            // below rejects the file.
            read = fc.read(mBuffer);
        } catch (IOException e) {
            Log.exception(e, "while reading breadcrumbs");
            read = 0;
        } finally {
            Util.safeClose(fc);
            Util.safeClose(fis);
        }
        // On an IOException, read is set to 0, so this check also rejects a read that failed.
        if (read != mBuffer.capacity()) {
            Log.error("PririTraBreadcrumbs unexpected read size %s != %s", read, mBuffer.capacity());
            mBuffer = null;
            return;
        }

        // Check Magic
        mBuffer.position(0);
        final String magic = mBuffer.asCharBuffer().limit(MAGIC.length).toString();
        if (!magic.equals(MAGIC_STRING)) {
            Log.error("PririTraBreadcrumbs invalid magic: '%s'", magic);
            mBuffer = null;
            return;
        }

        // Read Breadcrumbs-indexes
        if (!mBreadcrumbs1.readBuffer(mBuffer)) {
            // An index outside 0–254 would lead to offsets outside the ring's slots, so the loaded
            // data is discarded.
            Log.error("PririTraBreadcrumbs invalid index1: '%s'", mBreadcrumbs1.index);
            mBuffer = null;
            return;
        }
        if (!mBreadcrumbs2.readBuffer(mBuffer)) {
            Log.error("PririTraBreadcrumbs invalid index2: '%s'", mBreadcrumbs2.index);
            mBuffer = null;
            return;
        }
    }

    /**
     * Synchronized because putBreadcrumb moves the shared buffer's position before it writes.
     */
    synchronized void addBreadcrumb(final String breadCrumb) {
        mBreadcrumbs1.putBreadcrumb(mBuffer, breadCrumb);
    }

    synchronized void addBreadcrumb2(final String breadCrumb) {
        mBreadcrumbs2.putBreadcrumb(mBuffer, breadCrumb);
    }

    @Override
    @Nullable
    public synchronized String toString() {
        // Null here means that the File constructor rejected the file.
        if (mBuffer == null) {
            // Error parsing
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // A new formatter is made for each call and is used only inside this synchronized method.
        final SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);

        sb.append("(Buffer 1):\n");
        mBreadcrumbs1.getBreadcrumbs(mBuffer, format, sb);

        sb.append("\n(Buffer 2):\n");
        mBreadcrumbs2.getBreadcrumbs(mBuffer, format, sb);

        return sb.toString();
    }

}
