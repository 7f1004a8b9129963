/*
 * Reads this process's status file under /proc, either as raw text or as three memory figures
 * converted from kB to bytes. Both public paths find the file through statusFileForThisProcess,
 * which builds the path from the current process id. collectStatus copies the whole file into
 * memory, while collectVmStatus opens a UTF-8 reader and hands it to parseVmStatus, which tests
 * every line against VM_LINE_PATTERN. Read failures are logged and never thrown, so callers get
 * empty text or an all-zero VmStatus instead.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProcFileCollector {
    /**
     * The pattern is anchored and used with matches(), so the whole line must fit. Tabs or spaces
     * may follow the colon, group 1 holds the name suffix, and group 2 holds the digits. For
     * example, "VmRSS:    1735660 kB" gives "RSS" and "1735660".
     */
    private static final Pattern VM_LINE_PATTERN = Pattern.compile(
            // matches lines in /proc/<pid>/status:
            // VmPeak:   4079632 kB
            // VmRSS:    1735660 kB
            // VmSize:   4203636 kB
            "^Vm(Peak|RSS|Size):[\t ]*([0-9]+) kB$");

    private static File procDirForPid(int pid) {
        return new File("/proc/" + Integer.toString(pid));
    }

    private static File statusFileForThisProcess() {
        File procDir = procDirForPid(android.os.Process.myPid());
        return new File(procDir, "status");
    }

    /**
     * Return the text of /proc/<thispid>/status
     */
    public static String collectStatus() {
        File f = statusFileForThisProcess();
        ByteArrayOutputStream ostream = new ByteArrayOutputStream(1024);
        try {
            Util.copyStreamsClosing(new FileInputStream(f), ostream);
        } catch (IOException ex) {
            Log.exception(ex, "in ProcFileCollector.collectStatus");
        }
        // The buffer is decoded with the platform default charset. If the file could not be
        // opened, the buffer is still empty and the result is "".
        return ostream.toString();
    }

    public static class VmStatus {
        public final long bytesVmPeak;
        public final long bytesVmRSS;
        public final long bytesVmSize;

        /**
         * The constructor is package-private, so only code in this package creates instances.
         */
        VmStatus(long bytesVmPeak, long bytesVmRSS, long bytesVmSize) {
            this.bytesVmPeak = bytesVmPeak;
            this.bytesVmRSS = bytesVmRSS;
            this.bytesVmSize = bytesVmSize;
        }
    }

    /**
     * Return VmSize, VmRSS, and VmPeak from /proc/<thispid>/status
     */
    public static VmStatus collectVmStatus() {
        return collectVmStatus(statusFileForThisProcess());
    }

    /**
     * Return VmSize, VmRSS, and VmPeak from the given status file
     */
    public static VmStatus collectVmStatus(File pidStatusFile) {
        FileInputStream in = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(pidStatusFile);
            reader = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8));
            return parseVmStatus(reader);
        } catch (IOException ex) {
            Log.exception(ex, "in ProcFileCollector.collectStatusParsed");
            // A read error yields all zeros, which looks the same as a file that has none of the
            // three lines.
            return new VmStatus(0, 0, 0);
        } finally {
            // Both objects are closed because they are still null if the file could not be opened.
            Util.safeClose(reader);
            Util.safeClose(in);
        }
    }

    private static VmStatus parseVmStatus(BufferedReader reader) throws IOException {
        // Any figure whose line never appears stays 0.
        long vmPeak = 0, vmRSS = 0, vmSize = 0;
        for (;;) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            Matcher m = VM_LINE_PATTERN.matcher(line);
            if (m.matches()) {
                String name = m.group(1);
                // the values are always in kB units
                long nbytes = Long.parseLong(m.group(2)) * 1024L;
                // If a name appears twice, the later line overwrites the earlier value. For
                // example, 1735660 kB becomes 1735660 * 1024 = 1777315840 bytes.
                switch (name) {
                    case "Peak":
                        vmPeak = nbytes;
                        break;
                    case "RSS":
                        vmRSS = nbytes;
                        break;
                    case "Size":
                        vmSize = nbytes;
                        break;
                    default:  // "not possible"
                        Log.warn("ProcFileCollector.parseVmStatus: unexpected name '%s'", name);
                        break;
                }
            }
        }
        return new VmStatus(vmPeak, vmRSS, vmSize);
    }
}
