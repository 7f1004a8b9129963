/*
 * Keeps two rings of timestamped text messages in one ByteBuffer that also stores each ring's
 * write index and wrap flag, so the buffer alone can be saved and reloaded. The no-argument
 * constructor starts both rings empty behind a magic header. The File constructor loads a saved
 * image and sets buffer to null if the read, the length, the header or either index fails its
 * check. Index.append fills slots in one ring, and toString prints both rings oldest first through
 * Index.dump.
 */
package app.crash.form;

import android.util.Log;

import priritra.util.CrashLog;
import priritra.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Two ring buffers holding the last 255 breadcrumbs each.
 *
 */
public class Breadcrumbs {
    public static final char[] magicChars = {'Y', 'C', 'M', 'B'};
    public static final String magic = new String(magicChars);
    // Holds the offset laid out last by the positions below.
    public static int lastOffset;
    /**
     * Offsets chain through lastOffset: counts at 8 and 10 (shorts), flags at 12 and 13 (bytes),
     * data from 14; 255 slots of 512 bytes per ring put index2 data at 130574 and the total size
     * at 261134.
     */
    public static final int index1CountPos = lastOffset = magicChars.length * 2;
    public static final int index2CountPos = lastOffset = (index1CountPos + 2);
    public static final int index1FlagPos = lastOffset = (index2CountPos + 2);
    public static final int index2FlagPos = lastOffset = (index1FlagPos + 1);
    public static final int index1DataPos = lastOffset = (index2FlagPos + 1);
    public static final int index2DataPos = lastOffset = (index1DataPos + 255 * 512);
    public static final int bufferSize = lastOffset = (index2DataPos + 255 * 512);
    public Index index1 = new Index(index1CountPos, index1FlagPos, index1DataPos);
    public Index index2 = new Index(index2CountPos, index2FlagPos, index2DataPos);
    public ByteBuffer buffer;

    public Breadcrumbs() {
        // allocateDirect zero-fills the buffer, so both counts and flags start at 0, which means
        // both rings are empty.
        buffer = ByteBuffer.allocateDirect(bufferSize);
        @SuppressWarnings("unused") int lost = buffer.capacity();
        buffer.asCharBuffer().put(magicChars);
    }

    @Override
    public synchronized String toString() {
        if (buffer == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        sb.append("(Buffer 1):\n");
        Index.dump(index1, buffer, fmt, sb);
        sb.append("\n(Buffer 2):\n");
        Index.dump(index2, buffer, fmt, sb);
        return sb.toString();
    }

    /**
     * Any failed check leaves buffer null rather than throwing; only FileNotFoundException
     * escapes.
     */
    public Breadcrumbs(File fp) throws FileNotFoundException {
        buffer = ByteBuffer.allocate(bufferSize);
        long fileSize = fp.length();
        if (fileSize != buffer.capacity()) {
            CrashLog.println(Log.ERROR, "PririTraBreadcrumbs invalid file length %s != %s", fileSize, buffer.capacity());
            buffer = null;
            return;
        }
        FileInputStream stream = new FileInputStream(fp);
        FileChannel chan = stream.getChannel();
        int readCount;
        try {
            // One read must fill the whole buffer; a short read, or an IOException counted as 0,
            // fails the size check below.
            readCount = chan.read(buffer);
        } catch (IOException e) {
            CrashLog.logException(e, "while reading breadcrumbs");
            readCount = 0;
        }
        if (chan != null) {
            try { chan.close(); } catch (IOException e) {} catch (RuntimeException e) {}
        }
        try { stream.close(); } catch (IOException e) {} catch (RuntimeException e) {}
        if (readCount != buffer.capacity()) {
            CrashLog.println(Log.ERROR, "PririTraBreadcrumbs unexpected read size %s != %s", readCount, buffer.capacity());
            buffer = null;
            return;
        }
        ((Buffer) buffer).position(0);
        String magicValue = ((Buffer) buffer.asCharBuffer()).limit(magicChars.length).toString();
        if (!magicValue.equals(magic)) {
            CrashLog.println(Log.ERROR, "PririTraBreadcrumbs invalid magic: '%s'", magicValue);
            buffer = null;
            return;
        }
        // load rejects counts outside 0..254, which would place append and dump past the ring.
        if (!Index.load(index1, buffer)) {
            CrashLog.println(Log.ERROR, "PririTraBreadcrumbs invalid index1: '%s'", index1.writeIndex);
            buffer = null;
            return;
        }
        if (!Index.load(index2, buffer)) {
            CrashLog.println(Log.ERROR, "PririTraBreadcrumbs invalid index2: '%s'", index2.writeIndex);
            buffer = null;
            return;
        }
    }

    /**
     * One ring: the offsets of its count, flag and slots in the shared buffer, plus in-memory
     * copies of the next slot to write and of the wrap flag.
     */
    public static final class Index {
        public final int countPos;
        public final int flagPos;
        public final int dataPos;
        public short writeIndex;
        public boolean wrapped;

        public Index(int countPos, int flagPos, int dataPos) {
            this.countPos = countPos;
            this.flagPos = flagPos;
            this.dataPos = dataPos;
        }

        public static boolean load(Index index, ByteBuffer buffer) {
            index.writeIndex = buffer.getShort(index.countPos);
            index.wrapped = (buffer.get(index.flagPos) == 1);
            return (index.writeIndex >= 0 && index.writeIndex < 255);
        }

        /**
         * A slot is an 8-byte time, a 4-byte char count and up to 250 two-byte chars, so at most
         * 512 bytes; writeIndex 3 in index1 starts at 3*512 + 14 = 1550.
         */
        public static void append(Index index, ByteBuffer buffer, String message) {
            long currentTime = System.currentTimeMillis();
            // Each entry is 512 bytes: timestamp, length and up to 250 chars.
            message = StreamUtils.truncate(message, 250);
            int charCount = Math.min(message.length(), 250);
            ((Buffer) buffer).position((index.writeIndex * 512) + index.dataPos);
            buffer.putLong(currentTime);
            buffer.putInt(charCount);
            buffer.asCharBuffer().put(message, 0, charCount);

            // After slot 254 the index returns to 0, and the ring stays marked wrapped from then
            // on.
            if (++index.writeIndex >= 255) {
                index.writeIndex = 0;
                index.wrapped = true;
            }
            // Absolute puts store the state whatever the buffer's current position is.
            buffer.putShort(index.countPos, index.writeIndex);
            buffer.put(index.flagPos, (byte) (index.wrapped ? 1 : 0));
        }

        /**
         * When wrapped, writeIndex is the oldest slot: writeIndex 2 prints 2..254, then 0 and 1;
         * an unwrapped ring prints 0 to writeIndex-1.
         */
        public static void dump(Index index, ByteBuffer buffer, SimpleDateFormat fmt, StringBuilder sb) {
            if (index.wrapped) {
                for (int i = index.writeIndex; i < 255; ++i) {
                    index.appendEntry(buffer, i, fmt, sb);
                }
            }
            for (int i = 0; i < index.writeIndex; ++i) {
                index.appendEntry(buffer, i, fmt, sb);
            }
        }

        /**
         * The char view starts right after the 12-byte header and is limited to the stored length.
         */
        public final void appendEntry(ByteBuffer buffer, int i, SimpleDateFormat fmt, StringBuilder sb) {
            ((Buffer) buffer).position((i * 512) + dataPos);
            long timestamp = buffer.getLong();
            int messageLength = buffer.getInt();
            String message = ((Buffer) buffer.asCharBuffer()).limit(messageLength).toString();
            sb.append(fmt.format(timestamp)).append(": ").append(message).append("\n");
        }
    }
}
