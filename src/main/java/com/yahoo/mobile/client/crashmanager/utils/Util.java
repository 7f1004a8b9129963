package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; the class is final and holds no instance state.
 */
public final class Util {

    private static final String SHA_1 = "SHA-1";
    private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Checks if a String is empty ("") or null.
     *
     * @param s The String to check.
     * @return Whether the String is empty or null.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Splits the extension from a file name.
     *
     * @param fileName The full file name.
     * @return An array of size 2, with the name and ext.
     */
    public static String[] splitExt(String fileName) {
        String name = fileName;
        String ext = "";

        // Comparing the last '.' with the last '/' keeps a dot in a directory name from counting
        // as an extension. With no dot, extDot is -1 and can never exceed extSlash.
        int extDot = fileName.lastIndexOf(".");
        int extSlash = fileName.lastIndexOf("/");

        if (extDot > extSlash) {

            boolean foundExt = false;

            // Check for filenames that start with '.'
            for (int i = extSlash + 1; i < extDot; i++) {
                if (fileName.charAt(i) != '.') {
                    foundExt = true;
                    break;
                }
            }

            if (foundExt) {
                name = fileName.substring(0, extDot);
                ext = fileName.substring(extDot);
            }
        }

        return new String[]{name, ext};
    }

    /**
     * Trims a string and truncates it if necessary.
     *
     * @param s         The string to trim.
     * @param maxLength The length limit.
     * @return The trimmed string if the trimmed string is less than the max length. Otherwise the string is truncated to
     *         the max length.
     */
    public static String trimString(String s, int maxLength) {
        if (s == null) {
            return null;
        }

        s = s.trim();
        // The second trim removes whitespace left at the cut. For example, "  ab cd  " with
        // maxLength 3 trims to "ab cd", cuts to "ab " and returns "ab". A negative maxLength
        // throws.
        return s.length() > maxLength ? s.substring(0, maxLength).trim() : s;
    }

    /**
     * Formats the date based on ISO 8601, as used by CM.
     *
     * @param date The date to format. If null, uses the current date.
     * @return A date string conforming to ISO 8601.
     */
    public static String toIso8601String(Date date) {
        // A new SimpleDateFormat is built on every call because instances are not thread-safe.
        // Locale.US keeps the digits and symbols ASCII whatever the device locale is.
        return new SimpleDateFormat(ISO_8601_FORMAT, Locale.US)
                .format(date == null ? new Date() : date);
    }

    /**
     * Formats the date based on ISO 8601, as used by CM.
     *
     * @param time The date to format, as a long.
     * @return A date string conforming to ISO 8601.
     */
    public static String toIso8601String(long time) {
        return toIso8601String(new Date(time));
    }

    /**
     * Gets a random version 4 UUID string.
     *
     * @return A random version 4 UUID string.
     */
    public static String getRandomUuidString() {
        return UUID.randomUUID().toString();
    }

    /**
     * Gets a JSON compact string from a map.
     *
     * @param map The map.
     * @return A JSON string, or null if the map is null. Keys must be strings.
     */
    public static String toJsonString(Map map) {
        if (map == null) {
            return null;
        }

        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    /**
     * Gets an indented JSON string from a map.
     *
     * @param map    The map.
     * @param indent The number of spaces to indent.
     * @return A JSON string, or null if the map is null or cannot be converted. Keys must be strings.
     */
    public static String toJsonString(Map map, int indent) {
        if (map == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(map);
            // toString(indent) can throw JSONException, for example for a NaN or infinite number;
            // that case returns null here.
            return json.toString(indent);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Encodes a String to a UTF-8 byte array
     *
     * @param s The UTF-8 String
     * @return The UTF-8 encoded byte array
     */
    public static byte[] toUtf8(String s) {
        return s.getBytes(UTF8);
    }

    /**
     * Converts a byte array to a hex string.
     *
     * @param bytes The byte buffer.
     * @return Null if the byte buffer is null. Otherwise returns a hex string.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * Converts a byte array to a hex string.
     *
     * @param bytes  The byte buffer.
     * @param offset The buffer offset.
     * @param len    The buffer length.
     * @return A hex string representing the byte buffer.
     */
    public static String toHexString(byte[] bytes, int offset, int len) {

        if (bytes == null) {
            return null;
        }

        // Each byte becomes two lowercase hex chars, so {0x0f, 0xa0} gives "0fa0". If offset + len
        // runs past the array, this throws ArrayIndexOutOfBoundsException.
        char[] resultArray = new char[len * 2];
        int outputIndex = 0;
        int endIndex = offset + len;

        for (int i = offset; i < endIndex; i++) {
            // Without the mask, a negative byte such as 0xa0 would sign-extend and index HEX_CHARS
            // with a negative value.
            int v = bytes[i] & 0xFF; // unsigned value of byte
            resultArray[outputIndex++] = HEX_CHARS[(v >> 4) & 0x0F];
            resultArray[outputIndex++] = HEX_CHARS[v & 0x0F];
        }

        return new String(resultArray);
    }

    /**
     * Converts a string into a UTF-8, URL encoded string.
     *
     * @param raw The string.
     * @return A url encoded string with UTF-8 characters.
     */
    public static String toUrlEncodedString(String raw) {
        try {
            return URLEncoder.encode(raw, UTF8.name());
        } catch (UnsupportedEncodingException e) {
            // Shouldn't occur. UTF-8 should always be supported.
            return URLEncoder.encode(raw);
        }
    }

    /**
     * Calculates the sha1 digest of data.
     *
     * @param data The data.
     * @return The sha1 digest of data. Null if SHA1 digest is not supported.
     */
    public static byte[] getSha1Digest(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance(SHA_1);
            return digester.digest(data);
        } catch (NoSuchAlgorithmException e) {
            Log.exception(e, "in getSha1Digest");
            return null;
        }
    }

    /**
     * Copies the contents of one stream to another stream. Streams are always closed at the end.
     *
     * @param in  The stream to read.
     * @param out The stream to write to.
     * @throws IOException If there was an io error copying the contents.
     */
    public static void copyStreamsClosing(InputStream in, OutputStream out)
            throws IOException {

        try {
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream. Testing > 0 also ends the loop on a zero-length
            // read, which a non-empty buffer only sees at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The flush happens before the finally block closes both streams. Errors from close
            // are swallowed, so only read, write or flush errors reach the caller.
            out.flush();
        } finally {
            safeClose(in);
            safeClose(out);
        }
    }

    /**
     * Reads a stream, and converts it to a string.
     *
     * @param in       The stream to read.
     * @param maxChars The max number of characters to read.
     * @return The stream contents as a string, or null if the stream is empty.
     * @throws IOException If there is a stream read error.
     */
    public static String readStream(InputStream in, int maxChars)
            throws IOException {
        InputStreamReader reader = new InputStreamReader(in);
        // The buffer is allocated at full maxChars up front. The reader uses the platform default
        // charset, and it is not closed here, so the caller still owns the stream.
        char[] buffer = new char[maxChars];
        int len = 0;
        int readLen;
        while (len < maxChars
                && (readLen = reader.read(buffer, len, maxChars - len)) > 0) {
            len += readLen;
        }

        // When maxChars is 0 or the stream is at its end, this returns null rather than "".
        // Characters past maxChars are left unread.
        return len > 0 ? new String(buffer, 0, len) : null;
    }

    /**
     * Closes a stream.
     *
     * @param closeable The resource to close.
     */
    public static void safeClose(Closeable closeable) {

        if (closeable == null) {
            return;
        }

        // Both checked and runtime failures from close are dropped, so cleanup code calling this
        // never throws.
        try {
            closeable.close();
        } catch (IOException ignore) {
        } catch (RuntimeException ignore) {
        }
    }

    /**
     * Gzip compresses bytes using the DEFLATE algorithm
     *
     * @param data The raw data
     * @return The compressed data
     */
    public static byte[] gzipDeflate(byte[] data) {
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            GZIPOutputStream gOut = null;
            try {
                gOut = new GZIPOutputStream(bOut);
                gOut.write(data);
                // finish writes the gzip trailer before bOut is read. bOut is in-memory, so it
                // needs no close.
                gOut.finish();
            } finally {
                Util.safeClose(gOut);
            }

            return bOut.toByteArray();
        } catch (IOException e) {
            // Shouldn't happen
            Log.exception(e, "in Util.gzipDeflate(byte[])");
            return null;
        }
    }

    /**
     * Gzip compresses a UTF-8 string using the DEFLATE algorithm.
     *
     * @param s The string.
     * @return The compressed data
     */
    public static byte[] gzipDeflate(String s) {
        return gzipDeflate(toUtf8(s));
    }

    /**
     * Gzip compresses a file using the DEFLATE algorithm.
     *
     * @param file The file to compress.
     * @return The compressed data, or null if the file could not be read.
     */
    public static byte[] gzipDeflate(File file) {
        try {
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            // copyStreamsClosing closes the GZIPOutputStream, which finishes the gzip trailer
            // before toByteArray is called. If the FileInputStream cannot be opened, no stream
            // exists yet to close.
            Util.copyStreamsClosing(inputStream, new GZIPOutputStream(bOut));
            return bOut.toByteArray();
        } catch (IOException e) {
            Log.exception(e, "in Util.gzipDeflate(File)");
            return null;
        }
    }

    /**
     * Lists files in a directory matching a regex pattern.
     *
     * @param dir     The directory to list.
     * @param pattern The pattern to filter files.
     * @return A list of files matching the pattern.
     */
    public static String[] listDir(File dir, final Pattern pattern) {
        String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return pattern.matcher(filename).matches();
            }
        });

        // File.list returns null when dir is not a directory or cannot be read. Callers get an
        // empty array instead.
        return files == null ? new String[0] : files;
    }

    /**
     * Lists files in a directory with a certain extension.
     *
     * @param dir       The directory to list.
     * @param extension The extension to filter with.
     * @return A list of files with a matching extension.
     */
    public static String[] listDir(File dir, String extension) {
        // quote makes the extension match literally, so "." is not a wildcard. With ".txt", both
        // "a.txt" and a file named ".txt" match.
        Pattern extPattern = Pattern.compile(".*" + Pattern.quote(extension)
                + "$");
        return listDir(dir, extPattern);
    }

}
