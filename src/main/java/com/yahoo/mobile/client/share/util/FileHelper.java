/*
 * Reads a stream fully into a byte array or a UTF-8 decoded string, copies one stream into another
 * or into a file, and copies files through channels. readStreamAsUtf8String decodes the array from
 * readStreamAsByteArray with UTF8Reader, and readStreamAsByteArray hands off to the recursive
 * readSubByteArray once its first buffer fills. Caller-supplied streams are closed only when the
 * caller's flag says so, and close errors are swallowed.
 */
package com.yahoo.mobile.client.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class FileHelper {
    public static final byte[] readStreamAsByteArray(InputStream stream, int length, boolean shouldCloseStream) throws IOException {
        try {
            // A positive length fixes the first buffer size; otherwise the available() hint is
            // used, and a hint under 128, such as 0 from a stream that cannot estimate, becomes
            // 4096.
            if (length <= 0) {
                length = stream.available();
                if (length < 128)
                    length = 4096;
            }

            int size = 0;
            byte[] buffer = new byte[length];
            do {
                final int count = stream.read(buffer, size, buffer.length - size);
                if (count == -1) {

                    // reached end of stream - resize to fit actual data length
                    byte[] smaller = new byte[size];
                    System.arraycopy(buffer, 0, smaller, 0, size);
                    return smaller;
                }
                if ((size += count) < buffer.length)
                    continue;

                // The buffer is exactly full, so one probe byte tells end of stream from more
                // data; a stream of exactly length bytes is returned without copying.
                final int nextByte = stream.read();
                if (nextByte == -1)
                    return buffer;

                // still have more bytes to read - embiggen buffer and return
                byte[] bigger = readSubByteArray(stream, size + 1);
                System.arraycopy(buffer, 0, bigger, 0, size);
                bigger[size] = (byte) nextByte;

                return bigger;

            } while (true);

        } finally {
            if (shouldCloseStream)
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
        }
    }

    private static final byte[] readSubByteArray(InputStream stream, int currentSize) throws IOException {
        // Chunks grow geometrically: twice the bytes so far plus 6144, so currentSize 4097 gives a
        // 14338-byte chunk.
        byte[] buffer = new byte[(currentSize << 1) + 6144];

        int count, size = 0;
        while ((count = stream.read(buffer, size, buffer.length - size)) != -1
        // size is constantly incremented to keep place in buffer for exponentially smaller temp arrays to join
            && (size += count) < buffer.length);

        // Only the deepest call allocates the result, leaving the first currentSize bytes empty
        // for each caller to fill with its own chunk as the recursion unwinds.
        if (count == -1) {

            // reached end of stream - resize to fit actual data length
            byte[] smaller = new byte[currentSize + size];
            System.arraycopy(buffer, 0, smaller, currentSize, size);
            return smaller;
        }

        // still have more bytes to read - embiggen buffer and return
        byte[] bigger = readSubByteArray(stream, currentSize + size);
        System.arraycopy(buffer, 0, bigger, currentSize, size);

        return bigger;
    }

    public final static String readStreamAsUtf8String(InputStream stream, boolean shouldCloseStream) throws IOException {
        UTF8Reader reader = new UTF8Reader(readStreamAsByteArray(stream, -1, shouldCloseStream));
        return reader.readBufferAsString();
    }

    static final class UTF8Reader {
        private byte[] m_readBuffer;
        private int m_readPos;

        public UTF8Reader(final byte[] readBuffer) {
            m_readBuffer = readBuffer;
        }

        /**
         * first is a lead byte of 128 or more already consumed by the caller; the next byte is
         * consumed even when it is not a continuation (10xxxxxx). Example: C3 A9 gives (0x03 << 6)
         * | 0x29 = 0xE9. Leads other than 110xxxxx take the three-byte path, so EF BB BF gives
         * 0xFEFF.
         */
        public final int readUTF8Char(final int first) {
            int resultChar, byte1, byte2;

            if (m_readPos < m_readBuffer.length
                    && ((byte1 = m_readBuffer[m_readPos++] & 0xFF) & 0xC0) == 0x80) {
                if ((first & 0xE0) == 0xC0)
                    // two byte char
                    resultChar = (first & 0x1F) << 6 | (byte1 & 0x3F);

                else {
                    // three byte char
                    resultChar = 0x3F;
                    if (m_readPos < m_readBuffer.length
                            && ((byte2 = m_readBuffer[m_readPos++] & 0xFF) & 0xC0) == 0x80)
                        resultChar = ((((first & 0x0F) << 6)
                                | (byte1 & 0x3F)) << 6)
                                | (byte2 & 0x3F);
                }
            } else
                // invalid UTF8 char
                resultChar = 0x3F;

            return resultChar;
        }

        /**
         * Can be called once per reader, because it nulls the buffer when done.
         */
        public final String readBufferAsString() {
            if (m_readBuffer.length == 0)
                return "";

            int size = 0, s;
            // One char per byte is an upper bound, since every char consumes at least one byte;
            // the String is cut to size at the end.
            char[] charBuffer = new char[m_readBuffer.length];
            // Decoding the first byte alone drops a leading byte order mark; a later 0xFEFF is
            // kept.
            if ((s = m_readBuffer[m_readPos++] & 0xFF) >= 128) {
                if ((s = readUTF8Char(s)) != 0xFEFF     // dont add byte order mark
                        )
                    charBuffer[size++] = (char) s;
            } else
                charBuffer[size++] = (char) s;

            while (m_readPos < m_readBuffer.length)
                if ((s = m_readBuffer[m_readPos++] & 0xFF) >= 128)
                    charBuffer[size++] = (char) readUTF8Char(s);
                else
                    charBuffer[size++] = (char) s;

            // clear buffer
            m_readBuffer = null;

            return new String(charBuffer, 0, size);
        }
    }

    public static final void writeStreamTo(InputStream stream, OutputStream outStream, boolean shouldCloseStreams) throws IOException {
        try {
            // Create the byte array to hold the data
            int length = stream.available();
            // The available() hint is used only when strictly between 128 and 4096; otherwise the
            // buffer is 4096 bytes.
            if (!(length > 128 && length < 4096))
                length = 4096;

            int numRead;

            byte[] buffer = new byte[length];

            // Read in the bytes
            while ((numRead = stream.read(buffer)) > 0)
                outStream.write(buffer, 0, numRead);

            outStream.flush();

        } finally {
            if (shouldCloseStreams) {
                if (stream != null)
                    try {
                        stream.close();
                    } catch (IOException ignore) {
                    }
                if (outStream != null)
                    try {
                        outStream.close();
                    } catch (IOException ignore) {
                    }
            }
        }
    }

    public final static void writeStreamToFile(InputStream stream, File file, boolean shouldCloseStream) throws IOException {
        if (stream == null || file == null)
            throw new IllegalArgumentException("InputStream and file must not be null!");
        // The FileOutputStream is always closed here, and it is never returned to the caller.
        FileOutputStream outStream = new FileOutputStream(file);
        try {
            // When the flag is true writeStreamTo closes both streams, and the finally block below
            // closes the file output again; when false, only the file output is closed.
            writeStreamTo(stream, outStream, shouldCloseStream);
        } finally {
            try {
                outStream.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void copy(File src, File dst) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);

        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    // unable to close input stream
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    // unable to close output stream
                }
        }
    }
}
