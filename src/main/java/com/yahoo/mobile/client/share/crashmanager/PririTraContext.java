/*
 * Keeps a crash-report context in a fixed-layout byte buffer. A static block gives each field a
 * byte offset. The application constructor allocates a direct buffer, writes the magic and an
 * initial value into every slot, then starts a PririTraContextHelper whose callbacks write
 * lifecycle, configuration, network and usage data into the same slots. Readers and writers
 * synchronize on the context instance because readString and writeString move the shared buffer
 * position. The file constructor loads a saved buffer only if its size and magic match, and
 * Snapshot decodes either kind of buffer into readable values.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.util.Log;


import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import priritra.util.CrashLog;
import priritra.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/** Maps Android lifecycle & configuration events to flat byte buffer contents. */
public class PririTraContext {
    /**
     * Big-endian (the ByteBuffer default) storage for every context field at the offsets below;
     * null only when the file constructor rejects its input.
     */
    public final ByteBuffer buffer;

    /**
     * The buffer stores the ordinal (BACKGROUND 0, INACTIVE 1, ACTIVE 2, UNKNOWN 3), so reordering
     * the constants changes how existing buffers decode; Snapshot maps the ordinal back to value,
     * which is null for UNKNOWN.
     */
    public enum AppState {
        BACKGROUND("background"),
        INACTIVE("inactive"),
        ACTIVE("active"),
        UNKNOWN(null);

        public final String value;

        AppState(final String value) {
            this.value = value;
        }
    }

    /**
     * Count of activities currently started (STARTED minus STOPPED) and resumed (RESUMED minus
     * PAUSED); updateAppState derives the stored app state from them and keeps them from going
     * below zero.
     */
    public int startedCount = 0;
    public int resumedCount = 0;

    /**
     * Written as two-byte chars at offset 0 and compared with magicString when a file is loaded,
     * so the first 8 bytes mark a valid context buffer.
     */
    public static final char[] magic = new char[] {'Y', 'C', 'T', 'X'};
    public static final String magicString = new String(magic);

    /**
     * Byte offsets of the context fields in the {@link ByteBuffer}. Strings are stored as an int
     * length followed by their characters.
     */
    public static final int packageNameOffset;

    public static final int instantAppOffset;

    public static final int pidOffset;

    public static final int releaseOffset;

    public static final int timestampOffset;

    public static final int appStateOffset;

    public static final int extraOffset;

    public static final int operatorOffset;

    public static final int localeOffset;

    public static final int orientationOffset;

    public static final int statOffsetD;

    public static final int statOffsetE;

    public static final int statOffsetF;

    public static final int statOffsetG;

    public static final int statOffsetA;

    public static final int statOffsetB;

    public static final int statOffsetC;

    public static final int networkStateOffset;

    public static final int networkTypeOffset;

    public static final int usernameOffset;

    /**
     * Start of each of the 10 tag slots: a name string (count plus 20 chars) and, at offset + 44,
     * a value string (count plus 100 chars), 248 bytes per slot.
     */
    public static final int[] tagOffsets = new int[10];

    public static final int bufferSize;
    /**
     * The static block advances this to lay out the offsets and leaves it equal to bufferSize.
     */
    public static int cursor;

    static {

        // The magic is stored as two-byte characters.
        packageNameOffset = cursor = 2 * PririTraContext.magic.length;
        // A string slot is 4 bytes of char count plus 2 bytes per char, so 100 chars take 204
        // bytes; after the 8-byte magic this slot spans bytes 8 to 211, and instantAppOffset lands
        // at 212.
        cursor += 4 + 2 * 100; // Length, then 100 characters.

        instantAppOffset = cursor;
        cursor += 4;

        pidOffset = cursor;
        cursor += 4;

        releaseOffset = cursor;
        cursor += 4 + 2 * 100; // Length, then 100 characters.

        timestampOffset = cursor;
        cursor += 8;

        appStateOffset = cursor;
        cursor += 4;

        extraOffset = cursor;
        cursor += 4;

        operatorOffset = cursor;
        cursor += 4 + 2 * 100; // Length, then 100 characters.

        localeOffset = cursor;
        cursor += 4 + 2 * 100; // Length, then 100 characters.

        orientationOffset = cursor;
        cursor += 4;

        // Seven 8-byte stat slots fill bytes 852 to 907 in the order D, E, F, G, A, B, C; they are
        // addressed only through these offsets, so the order affects nothing but the byte layout.
        statOffsetD = cursor;
        cursor += 8;

        statOffsetE = cursor;
        cursor += 8;

        statOffsetF = cursor;
        cursor += 8;

        statOffsetG = cursor;
        cursor += 8;

        statOffsetA = cursor;
        cursor += 8;

        statOffsetB = cursor;
        cursor += 8;

        statOffsetC = cursor;
        cursor += 8;

        networkStateOffset = cursor;
        cursor += 4;

        networkTypeOffset = cursor;
        cursor += 4;

        usernameOffset = cursor;
        cursor += 4 + 2 * 100; // Length, then 100 characters.

        for (int i = 0; i < tagOffsets.length; i++) {
            tagOffsets[i] = cursor;
            cursor += 4 + 2 * 20 + 4 + 2 * 100; // 20 tag name characters, 100 value characters, each with a length.
        }

        // 1120 bytes of fixed fields (the username slot ends at byte 1119) plus 10 × 248 bytes of
        // tags gives 3600; the file constructor rejects any file of another length.
        bufferSize = cursor;
    }

    /**
     * Copied from the config before the helper is created; the helper reads them under the context
     * lock to decide whether operator and locale strings are written, otherwise those slots stay
     * empty.
     */
    public boolean includeCarrier = true;
    public boolean includeLocale = true;

    /**
     * Every slot gets its initial value before PririTraContextHelper is created at the end,
     * because the helper's threads start writing into the buffer as soon as it exists; these
     * writes need no lock since no other thread has the context yet.
     */
    public PririTraContext(
            final Application application,
            final PririTraManagerConfig.FrozenConfig config,
            final long processStartTime,
            final int extra) {

        buffer = ByteBuffer.allocateDirect(bufferSize);

        // A new buffer has position 0, so the char view writes the magic into bytes 0 to 7.
        buffer.asCharBuffer().put(magic);

        // A null PackageManager is only logged; the installer name then stays null and is written
        // as an empty string.
        final PackageManager packageManager = application.getPackageManager();
        if (packageManager == null) {
            CrashLog.println(Log.WARN, "Context.getPackageManager returned null");
        }
        String installerPackageName = null;
        if (packageManager != null) {
            try {
                installerPackageName =
                        packageManager.getInstallerPackageName(application.getPackageName());
            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PackageManagerCollector.getInstallerPackageName");
            }
        }
        // The packageNameOffset slot holds the installer package name, which Snapshot exposes as
        // installerPackage; names over 100 chars are truncated.
        writeString(packageNameOffset, installerPackageName, 100);

        // -1 when the instant app state can't be determined.
        final Class<?> instantApps =
                findClass("com.google.android.gms.instantapps.InstantApps");
        int instantApp = -1;
        // Looked up reflectively so the code runs without that library; reflection failures
        // silently leave -1, and other runtime errors, such as a NullPointerException from
        // unboxing a null result, are logged and also leave -1.
        if (instantApps != null) {
            try {
                final Object packageManagerCompat = instantApps
                        .getMethod("getPackageManagerCompat", Context.class)
                        .invoke(null, application);
                instantApp = ((Boolean) packageManagerCompat.getClass()
                        .getMethod("isInstantApp")
                        .invoke(packageManagerCompat)) ? 1 : 0;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Leave the state unknown.
            } catch (RuntimeException e) {
                CrashLog.logException(e, "while collecting isInstantApp");
            }
        }
        buffer.putInt(instantAppOffset, instantApp);

        final int pid = android.os.Process.myPid();
        buffer.putInt(pidOffset, pid);

        // Release name, operator, locale and username start as empty strings (count 0) until
        // setReleaseName, the helper or setUsername fill them.
        writeString(releaseOffset, null, 100);

        buffer.putLong(timestampOffset, processStartTime);

        // BACKGROUND (ordinal 0) because no activity has been counted yet; updateAppState replaces
        // it on each lifecycle event.
        final AppState state = AppState.BACKGROUND;
        buffer.putInt(appStateOffset, state.ordinal());

        buffer.putInt(extraOffset, extra);

        writeString(operatorOffset, null, 100);

        writeString(localeOffset, null, 100);

        // Orientation 0 decodes to an empty string in Snapshot until the first configuration
        // update.
        buffer.putInt(orientationOffset, 0);

        // The stats stay zero until the helper's periodic updates or updateVMStats write real
        // values.
        buffer.putLong(statOffsetD, 0);
        buffer.putLong(statOffsetE, 0);
        buffer.putLong(statOffsetF, 0);
        buffer.putLong(statOffsetG, 0);
        buffer.putLong(statOffsetA, 0);
        buffer.putLong(statOffsetB, 0);
        buffer.putLong(statOffsetC, 0);

        // -2 - unknown until the first update.
        buffer.putInt(networkStateOffset, -2);
        // -2 - unknown until the first update.
        buffer.putInt(networkTypeOffset, -2);

        writeString(usernameOffset, null, 100);

        // Clearing writes a zero count for both name and value, so getTags skips every slot.
        for (final int tagOffset : tagOffsets) {
            writeTag(tagOffset, null, null);
        }

        includeCarrier = config.includeCarrierName;
        includeLocale = config.includeLocaleName;

        // Wraps this context; the helper casts its listener back to ContextListener to reach the
        // buffer.
        final PririTraContextHelper.Listener helperListener =
                new ContextListener(this);

        // Created last so includeCarrier and includeLocale are already set when its threads read
        // them; the instance is not kept in a field.
        new PririTraContextHelper(application, helperListener, includeCarrier);
    }

    /**
     * Returns null instead of throwing when the class is absent or can't be linked.
     */
    private static Class<?> findClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Forwards helper callbacks to the private update methods; the helper also reads context
     * directly to write the other slots.
     */
    static final class ContextListener
            implements PririTraContextHelper.Listener {
        final PririTraContext context;

        ContextListener(final PririTraContext context) {
            this.context = context;
        }

        public void onLifecycleEvent(final PririTraContextHelper.LifecycleEvent event) {
            context.updateAppState(event);
        }

        public void onStatusUpdate(final ProcFileCollector.VmStatus status) {
            context.updateVMStats(status);
        }
    }

    private void updateVMStats(final ProcFileCollector.VmStatus status) {
        // Stats A to C hold the VM status; D to G are written by PririTraContextHelper.
        synchronized (this) {
            // Writing the three values under the context lock keeps them consistent for
            // snapshot(), which holds the same lock.
            buffer.putLong(statOffsetA, status.bytesVmPeak);
            buffer.putLong(statOffsetB, status.bytesVmRSS);
            buffer.putLong(statOffsetC, status.bytesVmSize);
        }
    }

    /**
     * Adjusts the counters and then the stored state in one locked step. Example: STARTED then
     * RESUMED gives counts 1 and 1, so ACTIVE (2); PAUSED leaves 1 and 0, so INACTIVE (1); STOPPED
     * then gives BACKGROUND (0).
     */
    private void updateAppState(final PririTraContextHelper.LifecycleEvent event) {

        synchronized (this) {

            switch(event) {
                case STARTED:
                    ++startedCount;
                    break;
                case STOPPED:
                    // An unmatched STOPPED is logged rather than decremented; the same rule holds
                    // for PAUSED below.
                    if (startedCount > 0) {
                        --startedCount;
                    } else {
                        CrashLog.println(Log.WARN,
                                "PririTraContext.updateAppState STOPPED not expected");
                    }
                    break;
                case RESUMED:
                    ++resumedCount;
                    break;
                case PAUSED:
                    if (resumedCount > 0) {
                        --resumedCount;
                    } else {
                        CrashLog.println(Log.WARN,
                                "PririTraContext.updateAppState PAUSED not expected");
                    }
                    break;
                default: break;
            }

            final AppState state =
                    0 < resumedCount ? AppState.ACTIVE :
                            0 < startedCount ? AppState.INACTIVE :
                                    AppState.BACKGROUND;

            buffer.putInt(appStateOffset, state.ordinal());
        }
    }

    /**
     * Immutable decoded copy of a context buffer that turns stored codes into strings: app state
     * to its value, orientation to a name, network state and type to names or numbers.
     */
    public static final class Snapshot {
        public final String releaseName;
        public final long timestamp;
        public final String appState;
        public final int extra;

        public final long statD;
        public final long statE;
        public final long statF;
        public final long statG;
        public final long statA;
        public final long statB;
        public final long statC;

        public final String username;
        public final String operatorName;
        public final String locale;
        public final String orientation;

        public final String networkState;
        public final String networkType;

        public final Map<String, String> tags;
        public final String installerPackage;
        public final int instantApp;
        public final int pid;

        /**
         * Built through snapshot(), the whole read holds the context lock; a direct call locks
         * only around the username read, and getTags takes the lock itself.
         */
        public Snapshot(final PririTraContext context) {
            this.installerPackage = context.readString(packageNameOffset);
            this.instantApp = context.buffer.getInt(instantAppOffset);
            this.pid = context.buffer.getInt(pidOffset);
            this.releaseName = context.readString(releaseOffset);
            this.timestamp = context.buffer.getLong(timestampOffset);
            // An ordinal outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            this.appState = AppState.values()[context.buffer.getInt(appStateOffset)].value;
            this.extra = context.buffer.getInt(extraOffset);

            this.operatorName = context.readString(operatorOffset);
            this.locale = context.readString(localeOffset);

            final int orientation = context.buffer.getInt(orientationOffset);

            // Codes follow the Configuration orientation values; 0 (undefined) becomes an empty
            // string, and any code outside 0 to 3 is kept as its number, e.g. 5 becomes "5".
            switch (orientation) {
                case 2:
                    this.orientation = "landscape";
                    break;

                case 1:
                    this.orientation = "portrait";
                    break;

                case 3:
                    this.orientation = "square";
                    break;

                case 0:
                    this.orientation = "";
                    break;

                default:
                    this.orientation = Integer.toString(orientation);
                    break;
            }

            this.statD = context.buffer.getLong(statOffsetD);
            this.statE = context.buffer.getLong(statOffsetE);
            this.statF = context.buffer.getLong(statOffsetF);
            this.statG = context.buffer.getLong(statOffsetG);
            this.statA = context.buffer.getLong(statOffsetA);
            this.statB = context.buffer.getLong(statOffsetB);
            this.statC = context.buffer.getLong(statOffsetC);

            final int networkState = context.buffer.getInt(networkStateOffset);
            final NetworkInfo.State[] states = NetworkInfo.State.values();

            // -2 and -1 are the helper's unknown and offline markers; other values are
            // NetworkInfo.State ordinals, e.g. 1 becomes CONNECTED, and out-of-range values stay
            // numbers.
            switch (networkState) {
                // Indeterminate.
                case -2:
                    this.networkState = "unknown";
                    break;

                case -1:
                    this.networkState = "offline";
                    break;

                default:
                    this.networkState =
                            (0 <= networkState) && (networkState < states.length) ?
                                    states[networkState].name() :
                                    Integer.toString(networkState);
                    break;
            }

            final int networkType = context.buffer.getInt(networkTypeOffset);

            switch (networkType) {
                case -2:
                    // Unknown.
                    this.networkType = "unknown";
                    break;

                case -1:
                    this.networkType = "offline";
                    break;

                default:
                    // Known ConnectivityManager type constants map to their names without the
                    // TYPE_ prefix, e.g. 1 (TYPE_WIFI) becomes WIFI; unmapped types fall back to
                    // the number.
                    final String typeName =
                            PririTraContextHelper.ConnectivityTypes.typeNames.get(networkType);
                    this.networkType = typeName != null ? typeName : Integer.toString(networkType);
                    break;
            }

            synchronized (context) {
                this.username = context.readString(usernameOffset);
            }

            this.tags = context.getTags();
        }
    }

    /**
     * Returns null after a rejected file load; holding the lock keeps the helper's writes from
     * interleaving with the reads.
     */
    public synchronized Snapshot snapshot() {
        return buffer != null ? new Snapshot(this) : null;
    }

    /**
     * Not synchronized itself: it moves the buffer position to offset, getInt reads the count and
     * advances 4 bytes, and a char view taken there is limited to that count. Example: a count of
     * 5 at offset 916 reads the chars in bytes 920 to 929. Callers must hold the context lock
     * because the position is shared.
     */
    public final String readString(final int offset) {
        int length;

        buffer.position(offset);
        length = buffer.getInt();

        if (length == 0) {
            return "";
        }

        final CharBuffer charBuffer = buffer.asCharBuffer();

        charBuffer.limit(length);

        return charBuffer.toString();
    }

    /**
     * Reads each slot's name at offset and value at offset + 44 and drops slots where either is
     * empty, so cleared slots never appear; with no tags set it returns an empty map.
     */
    public synchronized Map<String, String> getTags() {
        final Map<String, String> tags = new HashMap<>(tagOffsets.length);

        for (int i = 0; i < tagOffsets.length; ++i) {
            final int offset = tagOffsets[i];
            final String tagName = readString(offset);
            final String tagValue = readString(offset + 4 + 20 * 2);

            if (StreamUtils.isEmpty(tagName) || StreamUtils.isEmpty(tagValue)) {
                continue;
            }

            tags.put(tagName, tagValue);
        }

        return tags;
    }

    /**
     * Passes value through StreamUtils.truncate and caps the count at limit. It writes the count
     * as an int and then the chars 4 bytes later through a char view, which leaves the buffer
     * position just after the count. A null value writes count 0, which readString returns as "".
     * Limit must not exceed the slot's room (100 chars for strings, 20 for tag names), or the next
     * slot is overwritten.
     */
    public final void writeString(final int offset, String value, int limit) {
        value = StreamUtils.truncate(value, limit);

        buffer.position(offset);

        final int length = Math.min(value == null ? 0 : value.length(), limit);

        buffer.putInt(length);
        if (length > 0) {
            buffer.asCharBuffer().put(value, 0, length);
        }
    }

    /**
     * The name fills the first 44 bytes of the slot (count plus 20 chars) and the value starts
     * right after; null for both clears the slot.
     */
    public final void writeTag(
            final int offset,
            String tagName,
            String tagValue) {
        writeString(offset, tagName, 20);
        writeString(offset + 4 + 20 * 2, tagValue, 100);
    }

    /**
     * The buffer is null only after a rejected file load; names over 100 chars are truncated.
     */
    public synchronized void setReleaseName(String releaseName) {
        if (buffer == null) {
            throw new IllegalStateException("setReleaseName called on read-only context");
        }

        writeString(releaseOffset, releaseName, 100);
    }

    /**
     * Fills slots in the map's iteration order, skipping entries with an empty name or value and
     * stopping after 10, then clears every slot not written. Example: 3 valid tags fill slots 0 to
     * 2 and clear 3 to 9; 12 valid tags fill all 10 and the last 2 visited are dropped; null
     * clears all.
     */
    public synchronized void setTags(final Map<String, String> tags) {
        if (buffer == null) {
            throw new IllegalStateException("setTags called on read-only context");
        }

        int i = 0;

        if (tags != null) {
            for (final Map.Entry<String, String> tag : tags.entrySet()) {
                final String tagName = tag.getKey();
                final String tagValue = tag.getValue();

                if (StreamUtils.isEmpty(tagName) || StreamUtils.isEmpty(tagValue)) {
                    continue;
                }

                final int offset = tagOffsets[i++];

                writeTag(offset, tagName, tagValue);

                if (i >= tagOffsets.length) {
                    // Tag offsets exhausted. Ignore other tags.

                    break;
                }
            }
        }

        // Clear unused tags.

        for (; i < tagOffsets.length; ++i) {
            writeTag(tagOffsets[i], null, null);
        }
    }

    /**
     * Same null-buffer guard as setReleaseName; a null username clears the slot.
     */
    public synchronized void setUsername(final String username) {
        if (buffer == null) {
            throw new IllegalStateException("setUsername called on read-only context");
        }

        writeString(usernameOffset, username, 100);
    }

    /**
     * The file must be exactly bufferSize (3600) bytes, be read whole by one channel read and
     * start with the magic; any failure is logged and leaves buffer null, so snapshot() returns
     * null and the setters throw. A missing file throws FileNotFoundException from the stream
     * constructor.
     */
    public PririTraContext(final File contextFile) throws FileNotFoundException {

        final ByteBuffer contextBuffer = ByteBuffer.allocate(bufferSize);

        if (contextFile.length() != contextBuffer.capacity()) {
            CrashLog.println(Log.ERROR,
                    "PririTraContext invalid file length %s != %s", contextFile.length(),
                    contextBuffer.capacity());

            buffer = null;

            return;
        }

        int nread = 0;

        final FileInputStream inputStream = new FileInputStream(contextFile);
        FileChannel channel = inputStream.getChannel();

        try {
            // Only one read is issued; after an IOException nread stays 0, and the size check
            // below rejects the file.
            nread = channel.read(contextBuffer);
        } catch (final IOException e) {
            CrashLog.logException(e, "while reading context");
        }

        // The channel and the stream are closed in separate try blocks so a failure closing one
        // doesn't skip the other.
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException | RuntimeException e) {
                // Ignore close failures.
            }
        }

        try {
            inputStream.close();
        } catch (IOException | RuntimeException e) {
            // Ignore close failures.
        }

        if (nread != contextBuffer.capacity()) {
            CrashLog.println(Log.ERROR, "PririTraContext unexpected read size %s != %s", nread,
                    contextBuffer.capacity());

            buffer = null;

            return;
        }

        // The read left the position at the end; rewinding makes the char view start at byte 0.
        contextBuffer.position(0);

        final String magic = contextBuffer.asCharBuffer().limit(PririTraContext.magic.length).toString();

        if (!magic.equals(PririTraContext.magicString)) {
            CrashLog.println(Log.ERROR, "PririTraContext invalid magic: '%s'", magic);

            buffer = null;

            return;
        }

        // Assigned only after every check passes.
        buffer = contextBuffer;
    }
}
