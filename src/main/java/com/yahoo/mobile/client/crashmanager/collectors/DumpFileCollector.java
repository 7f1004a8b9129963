/*
 * Classifies a dump file by its first four bytes and, for microdumps, reduces the stack to a SHA-1
 * hex digest. collectStackTraceDigest first checks the type through getDumpFileType, which opens
 * and closes the file on its own, then reopens it as UTF-8 text for symbolizeStack. symbolizeStack
 * reads the lines in one pass: module lines register address ranges in a RangeAllocator, and each
 * frame line becomes "module+0xoffset;" if it falls in a registered range. Frames that precede
 * their module line, or fall in no range, leave nothing in the output.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import priritra.util.CrashLog;
import priritra.util.RangeAllocator;
import priritra.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identifies minidump and microdump files and computes a stack trace digest
 * for microdumps.
 */
public final class DumpFileCollector {

    public static final byte[] MINIDUMP_HEADER = {'M', 'D', 'M', 'P'};
    public static final byte[] MINIDUMP_HEADER_ALT = {'P', 'M', 'D', 'M'};
    public static final byte[] MICRODUMP_HEADER = {'M', 'i', 'c', 'r'};

    // Some microdumps start with hyphens instead of the usual header
    public static final byte[] MICRODUMP_HEADER_ALT = {'-', '-', '-', '-'};

    /**
     * Returns null when the file is not a microdump, when no frame resolves, or when reading
     * fails. Because the hashed text holds only module names and offsets, dumps with the same
     * resolved frames give the same digest even if their modules were loaded at other addresses.
     */
    public static String collectStackTraceDigest(File dumpFile) {

        if (getDumpFileType(dumpFile) != DumpFileType.MICRODUMP) {
            // if we don't recognize it as a microdump, give up.
            return null;
        }

        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            fin = new FileInputStream(dumpFile);
            reader = new BufferedReader(new InputStreamReader(fin, StandardCharsets.UTF_8));
            String symbolized = symbolizeStack(reader);

            // If we didn't find a stack, don't try to compute a hash.
            if (symbolized == null || symbolized.length() == 0) {
                return null;
            }

            byte[] symbolizedUtf8 = StreamUtils.toUtf8Bytes(symbolized);
            byte[] sha1 = StreamUtils.sha1(symbolizedUtf8);

            return StreamUtils.toHex(sha1);

        } catch (IOException e) {
            CrashLog.logException(e, "in DumpFileCollector.collectStackTraceDigest");
            return null;
        } finally {
            // Each stream is closed on its own and any close error is swallowed, so it cannot
            // replace the value already being returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException | RuntimeException ignored) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }
    }

    public static DumpFileType getDumpFileType(File dumpFile) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(dumpFile);
            byte[] buf = new byte[4];
            // A file shorter than four bytes, or a read that returns fewer, is reported as
            // UNKNOWN.
            if (fin.read(buf, 0, 4) != 4) {
                return DumpFileType.UNKNOWN;
            }
            if (Arrays.equals(buf, MINIDUMP_HEADER) || Arrays.equals(buf, MINIDUMP_HEADER_ALT)) {
                return DumpFileType.MINIDUMP;
            }
            if (Arrays.equals(buf, MICRODUMP_HEADER_ALT) || Arrays.equals(buf, MICRODUMP_HEADER)) {
                return DumpFileType.MICRODUMP;
            }

        } catch (IOException e) {
            // The error is logged and execution falls through to UNKNOWN instead of propagating.
            CrashLog.logException(e, "in DumpFileCollector.getDumpFileType");
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }

        return DumpFileType.UNKNOWN;
    }

    public enum DumpFileType {
        MINIDUMP,
        MICRODUMP,
        UNKNOWN
    }


    /**
     * Module lines carry three hex fields, then a 33-hex-digit field, then a path. The groups
     * capture the first field as base, the third as size and the path.
     */
    public static final Pattern MODULE_LINE_PATTERN = Pattern.compile("^M ([0-9A-F]{8,16}) [0-9A-F]{8,16} ([0-9A-F]{8,16}) [0-9A-F]{33} (.*)$");
    /**
     * Frame lines need only a leading hex address, optionally followed by a space and any text.
     */
    public static final Pattern FRAME_LINE_PATTERN = Pattern.compile("^F ([0-9A-F]{8,16})(?: .*|$)");

    public static String symbolizeStack(BufferedReader reader) throws IOException {
        StringBuilder symbolizedStack = new StringBuilder();

        RangeAllocator ranges = new RangeAllocator();

        while (true) {
            String line = reader.readLine();

            if (line == null) {
                // end of stream
                break;
            }

            if (line.startsWith("M ")) {
                ModuleRecord module = parseModuleLine(line);

                if (module != null) {
                    ranges.reserve(module.baseAddress, module.size, module.name);
                }
            } else if (line.startsWith("F ")) {
                BigInteger frameAddress = parseFrameLine(line);

                if (frameAddress != null) {
                    RangeAllocator.Range matchedRange = null;

                    // Takes the range entry whose key is the smallest at or above the frame
                    // address. The base check below then rejects a frame that lies below that
                    // range's start.
                    BigInteger matchedBase = ranges.ranges.ceilingKey(frameAddress);

                    if (matchedBase != null) {
                        RangeAllocator.Range matchedRangeCandidate = ranges.ranges.get(matchedBase);

                        if (frameAddress.compareTo(matchedRangeCandidate.base) >= 0) {
                            matchedRange = matchedRangeCandidate;
                        }
                    }

                    if (matchedRange != null) {
                        String moduleName = (String) matchedRange.payload;
                        // The offset is printed in unpadded hex: a module at base 0x7000 and a
                        // frame at 0x71a2 give "name+0x1a2;".
                        BigInteger moduleOffset = frameAddress.subtract(matchedRange.base);

                        symbolizedStack.append(moduleName).append("+0x").append(moduleOffset.toString(16)).append(";");
                    }
                }
            }
        }

        // An empty string, not null, comes back when no frame resolves, and the caller treats that
        // as no stack.
        return symbolizedStack.toString();
    }

    private static ModuleRecord parseModuleLine(String line) {
        Matcher matcher = MODULE_LINE_PATTERN.matcher(line);
        if (!matcher.matches()) {
            return null;
        }
        try {
            BigInteger baseAddress = new BigInteger(matcher.group(1), 16);
            BigInteger size = new BigInteger(matcher.group(2), 16);
            // Only the last path component is kept, so "/system/lib/libc.so" becomes "libc.so".
            String name = new File(matcher.group(3)).getName();
            return new ModuleRecord(baseAddress, size, name);
        } catch (NumberFormatException e) {
            CrashLog.logException(e, "in DumpFileCollector.parseModuleLine(%s)", line);
            return null;
        }
    }

    private static BigInteger parseFrameLine(String line) {
        Matcher matcher = FRAME_LINE_PATTERN.matcher(line);
        if (!matcher.matches()) {
            return null;
        }
        try {
            return new BigInteger(matcher.group(1), 16);
        } catch (NumberFormatException e) {
            CrashLog.logException(e, "in DumpFileCollector.parseFrameLine(%s)", line);
            return null;
        }
    }

    /**
     * Holds one parsed module line; symbolizeStack passes its base, size and name to
     * RangeAllocator.reserve.
     */
    public static class ModuleRecord {
        public final BigInteger baseAddress;
        public final BigInteger size;
        public final String name;

        public ModuleRecord(BigInteger baseAddress, BigInteger size, String name) {
            this.baseAddress = baseAddress;
            this.size = size;
            this.name = name;
        }

        @Override
        public String toString() {
            return "<Module base=0x" + baseAddress.toString(16) + " size=0x" + size.toString(16) + " name=" + name + ">";
        }
    }
}
