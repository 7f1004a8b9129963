package com.yahoo.mobile.client.share.logging;

import app.util2.ByteRingBuffer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class that represents a FIFO buffer that functions very similarly to a RingBuffer
 */
public class LoggingFIFOBuffer {
    /**
     * Shared and not thread-safe. Calls from readLogs are serialized by the buffer's monitor.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    /**
     * Holds entries as: 8-byte big-endian timestamp, UTF-8 message, 0 byte. Entries are written
     * and evicted under this object's monitor.
     */
    public ByteRingBuffer ringBuffer;
    public LogDecoder decoder;
    public LogEncoder encoder;

    public LoggingFIFOBuffer() {
        decoder = new DefaultLogDecoder();
        encoder = new DefaultLogEncoder();
        ringBuffer = new ByteRingBuffer(LoggingFIFOBuffer.DefaultLogEncoder.DEFAULT_CAPACITY);
    }

    /**
     * Values below MIN_CAPACITY fall back to DEFAULT_CAPACITY rather than the minimum. Values at
     * or above MAX_CAPACITY are capped to it.
     */
    public LoggingFIFOBuffer(int initialCapacity) {
        decoder = new DefaultLogDecoder();
        encoder = new DefaultLogEncoder();
        if (initialCapacity < LoggingFIFOBuffer.DefaultLogEncoder.MIN_CAPACITY) {
            initialCapacity = LoggingFIFOBuffer.DefaultLogEncoder.DEFAULT_CAPACITY;
        } else if (initialCapacity >= LoggingFIFOBuffer.DefaultLogEncoder.MAX_CAPACITY) {
            initialCapacity = LoggingFIFOBuffer.DefaultLogEncoder.MAX_CAPACITY;
        }
        ringBuffer = new ByteRingBuffer(initialCapacity);

    }

    /**
     * Main method called by the consumer thread to read the logs out. It prints out the
     * contents of the FIFO buffer in a human readable format.
     *
     * @return String containing the entire log.
     */
    public String readLogs() {

        // a char represents 2 bytes
        // no true balance is needed because of unknown unicode length
        StringBuilder stringBuilder = new StringBuilder((int) ((ringBuffer.buffer.length) * 1.2));

        long timestamp;
        char done = 0; // boolean flag representing if we are done accumulating a line
        byte currentByte; // temporary variable used to hold the current byte

        byte[] logTimeStamp = new byte[DefaultLogEncoder.TIMESTAMP_SIZE];
        CharBuffer charBuffer = CharBuffer.allocate(1024);
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);

        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        // we read from a copy so that the head and tail of the buffer itself stay untouched
        synchronized (LoggingFIFOBuffer.this) { // need this synchronized block so that while we are reading, Log cannot write

            // Reads claim from the copy, so the live buffer keeps its contents and later reads see
            // the same entries.
            ByteRingBuffer tempRingBuffer = new ByteRingBuffer(ringBuffer);
            while (tempRingBuffer.size > 0) {
                tempRingBuffer.read(logTimeStamp);
                // decode the 8 big-endian timestamp bytes
                timestamp = 0L;
                for (int i = 0; i < DefaultLogEncoder.TIMESTAMP_SIZE; i++) {
                    timestamp = timestamp << 8 | logTimeStamp[i] & 0xff;
                }
                stringBuilder.append(DATE_FORMAT.format(new Date(timestamp)));
                stringBuilder.append(" ");
                done = 0;
                while (done == 0) {
                    // Fills at most 1024 bytes at a time. Longer messages take several decode
                    // passes, and partial multibyte sequences carry over through compact().
                    while (byteBuffer.remaining() > 0) {
                        if (tempRingBuffer.size < 1) {
                            // Reached only if the buffer ends without a terminator, which writeLog
                            // never produces.
                            throw new BufferUnderflowException();
                        }
                        currentByte = tempRingBuffer.buffer[tempRingBuffer.claimRead(1)];
                        if (currentByte != 0) {
                            byteBuffer.put(currentByte);
                        } else {
                            // we have reached the end of the line, our char Buffer is not full
                            // set the flag
                            done = 1;
                            // break out of inner while loop
                            break;
                        }

                    }
                    // convert the current buffer to a char buffer
                    decoder.decode((ByteBuffer) byteBuffer.flip(), charBuffer, done == 1);
                    stringBuilder.append((CharBuffer) charBuffer.flip());
                    charBuffer.clear();
                    byteBuffer.compact();
                }
                decoder.flush(charBuffer);
                stringBuilder.append((CharBuffer) charBuffer.flip());
                stringBuilder.append("\n");
                charBuffer.clear();
                byteBuffer.clear();
                // Reset per entry, so a malformed message cannot affect how the next one decodes.
                decoder.reset();

            }
        }
        return stringBuilder.toString();
    }

    public byte[] readLogBytes() {
        return readLogs().getBytes(StandardCharsets.UTF_8);
    }

    public interface LogEncoder {
    }

    public class DefaultLogEncoder implements LogEncoder {
        /**
         * Bounds applied by the capacity constructor; DEFAULT_CAPACITY is also used by the
         * no-argument constructor.
         */
        private static final int MIN_CAPACITY = 1024;
        private static final int MAX_CAPACITY = 1024 * 1024;
        private static final int DEFAULT_CAPACITY = 256*1024;
        static final int TIMESTAMP_SIZE = 8;
    }

    public interface LogDecoder {
    }

    public class DefaultLogDecoder implements LogDecoder {
    }
}
