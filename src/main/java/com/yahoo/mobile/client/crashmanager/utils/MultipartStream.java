/*
 * Parses a multipart body from an InputStream through one 4096-byte buffer that readByte,
 * readBoundary and the part streams share, with head and tail marking the unread bytes. Boundaries
 * are found with a prefix-table scan in the Knuth-Morris-Pratt style. An ItemInputStream reads a
 * body and stops just before the next boundary. readBoundary then skips that boundary and tells
 * whether another part follows, and the caller reads that part's header block byte by byte up to
 * the separator before opening the next body stream.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a multipart/form-data body part by part. Each part is a header block ended by
 * {@link #HEADER_SEPARATOR} and a body ended by the boundary, which is CRLF "--" and the boundary
 * string. The boundary fields are open so a reader can drop the leading CRLF for the first one.
 */
public class MultipartStream {

    /** CR LF CR LF: ends a part's header block. */
    public static final byte[] HEADER_SEPARATOR = { '\r', '\n', '\r', '\n' };

    private static final int BUFFER_SIZE = 4096;

    /** Charset of the part headers; null means the platform default. */
    public String headerEncoding;

    /** CR LF "--" and the boundary string. */
    public byte[] boundary;

    /** How many bytes of {@link #boundary} are matched. */
    public int boundaryLength;

    /**
     * boundaryTable[i] is the length of the longest proper prefix of the first i boundary bytes
     * that is also their suffix; a mismatch resumes from it instead of rescanning.
     */
    private int[] boundaryTable;

    private final InputStream input;
    private final byte[] buffer = new byte[BUFFER_SIZE];
    private int head;
    private int tail;

    public MultipartStream(InputStream input, byte[] boundary) {
        this.input = input;
        // Four extra bytes hold the CR LF "--" prefix ahead of the given boundary.
        this.boundary = new byte[boundary.length + 4];
        this.boundary[0] = '\r';
        this.boundary[1] = '\n';
        this.boundary[2] = '-';
        this.boundary[3] = '-';
        System.arraycopy(boundary, 0, this.boundary, 4, boundary.length);
        this.boundaryLength = this.boundary.length;
        computeBoundaryTable();
    }

    /**
     * Builds the partial-match table for the first boundaryLength bytes of the boundary; call it
     * again after changing them.
     */
    public void computeBoundaryTable() {
        boundaryTable = new int[boundaryLength + 1];
        // Example: boundary bytes a b a b give a table of 0, 0, 0, 1, 2 for lengths 0 to 4.
        for (int i = 2; i <= boundaryLength; i++) {
            int k = boundaryTable[i - 1];
            while (k > 0 && boundary[i - 1] != boundary[k]) {
                k = boundaryTable[k];
            }
            if (boundary[i - 1] == boundary[k]) {
                k++;
            }
            boundaryTable[i] = k;
        }
    }

    /**
     * Reads one byte, refilling the buffer as needed.
     *
     * @throws IOException when the input has ended
     */
    public byte readByte() throws IOException {
        // Refills only once everything buffered has been used, starting again at index 0.
        if (head == tail) {
            head = 0;
            tail = input.read(buffer, 0, BUFFER_SIZE);
            // tail is reset to 0 so that head == tail still marks the buffer as empty for later
            // calls.
            if (tail == -1) {
                tail = 0;
                throw new IOException("No more data is available");
            }
        }
        return buffer[head++];
    }

    /**
     * Skips the boundary the last body stopped at and reads what follows it.
     *
     * @return true if another part follows, false after the closing "--"
     */
    public boolean readBoundary() throws IOException {
        // head must sit at the boundary's first byte, where an ItemInputStream stopped, with the
        // whole boundary already buffered; the two bytes after it come through readByte.
        head += boundaryLength;
        byte first = readByte();
        byte second = readByte();
        // "--" after the boundary closes the body; CR LF starts the next part's headers.
        if (first == '-' && second == '-') {
            return false;
        }
        if (first == '\r' && second == '\n') {
            return true;
        }
        throw new MalformedStreamException("Unexpected characters follow a boundary");
    }

    /**
     * Reads and drops the current body up to the next boundary.
     *
     * @return the number of bytes dropped
     */
    public int discardBodyData() throws IOException {
        ItemInputStream body = new ItemInputStream();
        int count = 0;
        // Stops at -1, which the part stream returns only on reaching the boundary; input that
        // ends first throws instead.
        while (body.read() != -1) {
            count++;
        }
        return count;
    }

    /**
     * Start of the boundary in buffer[head, tail), or -1.
     */
    private int findSeparator() {
        int match = 0;
        for (int i = head; i < tail; i++) {
            // On a mismatch, falls back through the table instead of restarting, so overlapping
            // partial matches are not missed.
            while (match > 0 && buffer[i] != boundary[match]) {
                match = boundaryTable[match];
            }
            if (buffer[i] == boundary[match]) {
                match++;
            }
            if (match == boundaryLength) {
                // Example: boundaryLength 10 completing at index 59 gives a start of 50.
                return i - boundaryLength + 1;
            }
        }
        // A match cut off by tail is not kept; the part stream holds back the last bytes and
        // rescans them after a refill.
        return -1;
    }

    /**
     * The current body, ending (without consuming it) at the next boundary.
     */
    public class ItemInputStream extends InputStream {

        /** Bytes before end are body bytes; at end comes the boundary (atBoundary) or unread input. */
        private int end;
        /**
         * True when end sits at a found boundary; then reaching end means the body is over.
         */
        private boolean atBoundary;

        public ItemInputStream() {
            locate();
        }

        private void locate() {
            int separator = findSeparator();
            // Example without a boundary: head 0, tail 4096 and boundaryLength 44 give end 4053,
            // holding back 43 bytes in case they begin a boundary.
            atBoundary = separator >= 0;
            // Without a boundary, the last boundaryLength - 1 bytes may start one, so they wait.
            end = atBoundary ? separator : Math.max(head, tail - boundaryLength + 1);
        }

        @Override
        public int read() throws IOException {
            // Loops because one refill may still leave no readable body bytes, for example when
            // only the held-back bytes are present.
            while (head == end) {
                if (atBoundary) {
                    return -1;
                }
                int kept = tail - head;
                // Compacts the unread bytes to the front so the refill has the most free space and
                // a boundary split across reads stays contiguous.
                System.arraycopy(buffer, head, buffer, 0, kept);
                head = 0;
                tail = kept;
                int read = input.read(buffer, tail, BUFFER_SIZE - tail);
                // Input that ends inside a body, before any boundary, is treated as a malformed
                // stream.
                if (read == -1) {
                    throw new MalformedStreamException("Stream ended unexpectedly");
                }
                tail += read;
                // The rescan from index 0 covers the held-back bytes together with the new ones.
                locate();
            }
            // Masking with 0xff returns 0 to 255 as InputStream requires, so a 0xff byte comes
            // back as 255 and -1 is left to mean end of body.
            return buffer[head++] & 0xff;
        }
    }

    /**
     * The input does not follow the multipart format.
     */
    public static class MalformedStreamException extends IOException {
        public MalformedStreamException(String message) {
            super(message);
        }
    }
}
