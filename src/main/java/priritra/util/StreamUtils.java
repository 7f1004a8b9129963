package priritra.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class StreamUtils {

	/**
	 * Returns an empty array instead of throwing when SHA-1 is unavailable.
	 */
	public static byte[] sha1(byte[] bs) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(bs);
		} catch (NoSuchAlgorithmException e) {
			CrashLog.logException(e, "in getSha1Digest");
			return new byte[0];
		}
	}

	public static boolean isEmpty(String fileName) {
		return fileName == null || fileName.isEmpty();
	}

	public static String toHex(byte[] ss) {
		if (ss == null) {
			return null;
		}
		// Two hex characters per byte; the 0xF masks also handle negative bytes, for example -1
		// gives "ff".
		char[] buffer = new char[ss.length * 2];
		for (int i = 0, n = 0; i < ss.length; ++i) {
			int b = ss[i];
			buffer[n++] = hexDigits[(b >> 4) & 0xF];
			buffer[n++] = hexDigits[(b >> 0) & 0xF];
		}
		return new String(buffer);
	}

	/**
	 * Encodes a string as UTF-8 bytes.
	 *
	 * @param val
	 * 		The string to encode.
	 * @return bytes
	 */
	public static byte[] toUtf8Bytes(String val) {
		return val.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Trims the string and cuts it to at most maxChars characters, one less
	 * when the cut would split a surrogate pair; the cut result is trimmed again.
	 *
	 * @param s
	 * 		A Java string which may be shortened.
	 * @param maxChars
	 * 		Upper bound to apply to the String#length() value of the result.
	 * @return the trimmed string, or null for null input.
	 */
	public static String truncate(String s, int maxChars) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		int n = s.length();
		if (n <= maxChars) {
			return s;
		}
		// Stepping back one char keeps a high surrogate from being left without its low half.
		if (maxChars > 0 && Character.isHighSurrogate(s.charAt(maxChars - 1))) {
			maxChars--; // must not split a surrogate pair.
		}
		return s.substring(0, maxChars).trim();
	}

	/**
	 * Copies the contents of a stream onto another stream and returns the
	 * number of bytes copied. A null output stream discards the data.
	 *<p>
	 * The streams are closed (best-effort), also when the copy fails.
	 * InputStream is closed always, and OutputStream is closed only if
	 * closeOutput is true.
	 *</p>
	 * @param in
	 * 		Input stream to copy.
	 * @param out
	 * 		Output stream to copy into.
	 * @throws IOException
	 * 		if reading or writing fails.
	 */
	public static long copyStream(InputStream in, OutputStream out, boolean closeOutput) throws IOException {
		long totalBytes = 0;
		try {
			if (out == null) {
				out = new NullOutputStream();
			}
			final byte[] chunk = new byte[4096];
			// Stops on -1 at end of stream; a read of 0 also ends the copy.
			for (int numRead = 0; (numRead = in.read(chunk)) > 0; ) {
				totalBytes += numRead;
				out.write(chunk, 0, numRead);
			}
			out.flush();
		} finally {
			// Closing in finally releases the streams also when the copy throws; close errors are
			// swallowed so they do not hide the original exception.
			if (in != null) {
				try {
					in.close();
				} catch (RuntimeException ignoreMe) {
				} catch (IOException ignoreMeToo) {
				}
			}
			if (closeOutput && out != null) {
				try {
					out.close(); // Only if asked to.
				} catch (RuntimeException ignoreMe) {
				} catch (IOException ignoreMeToo) {
				}
			}
		}
		return totalBytes;
	}

	public static final char[] hexDigits = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	public static String[] listFilesEnding(File dir, String suffix) {
		// Quoting the suffix makes characters such as "." literal.
		Pattern pattern = Pattern.compile(".*" + Pattern.quote(suffix) + "$");
		String[] ss = dir.list(new PatternFilenameFilter(pattern));
		// File.list returns null when the directory cannot be read; callers get an empty array
		// instead.
		if (ss == null) {
			return new String[]{};
		}
		return ss;
	}

	/**
	 * Gzip header bytes followed by the deflate method and zero flags.
	 */
	public static final byte[] gzipMagic = new byte[]{ 0x1F, (byte)0x8B, 0x08, 0x00 };

	public static class NullOutputStream extends OutputStream {

		@Override
		public void close() {
		}

		@Override
		public void flush() {
		}

		@Override
		public void write(byte[] buffer) {
		}

		@Override
		public void write(byte[] buffer, int offset, int count) {
		}

		@Override
		public void write(int oneByte) {
		}

	}
}
