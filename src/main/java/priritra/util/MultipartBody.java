package priritra.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Builds a multipart/form-data body in memory; parts are appended in order and closed with
 * finish().
 */
public class MultipartBody {
	public final String boundary;
	public final ByteArrayOutputStream buffer;
	public boolean finished;
	/**
	 * Always null here.
	 */
	public final EmptyMarker sentinel;

	/**
	 * Creates a body with a random boundary and room for the given content length.
	 */
	public MultipartBody(int contentLength) {
		sentinel = null;
		// 16 random bytes give a 32-character hex boundary, for example "3fa0...".
		byte[] b = new byte[16];
		new Random().nextBytes(b);
		this.boundary = StreamUtils.toHex(b);
		this.finished = false;
		// Initial capacity covers the "--", the boundary, and the "--\r\n" terminator plus the
		// caller's content estimate; the buffer still grows if that is exceeded.
		this.buffer = new ByteArrayOutputStream(
			2 + boundary.length() + 4 +
			contentLength);
	}

	/**
	 * Appends a form-data part to this request body. Parts with no content are skipped.
	 *
	 * @param fieldName
	 * 		Name of this field.
	 * @param value
	 * 		Raw bytes of the part.
	 * @param mimeType
	 * 		Content type of the part.
	 * @param fileName
	 * 		Name of the file this part represents, if known.
	 */
	public void appendPart(String fieldName, byte[] value, String mimeType, String fileName) {
		// Once the closing boundary is written, any further part would land after it.
		if (finished) {
			throw new IllegalStateException("appendPart called after appendEpilogue");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		if (mimeType == null) {
			throw new IllegalArgumentException("contentType must not be null");
		}
		// Empty or null content writes nothing at all, not even the part headers.
		if (value == null || value.length == 0) {
			return;
		}

		writeString("--");
				writeString(boundary);
			writeString("\r\n");
				writeString("Content-Disposition: form-data; name=\"");
			try {
					// Percent-encoding keeps quotes and line breaks from breaking out of the
					// quoted header value; on failure the raw name is kept.
					fieldName = URLEncoder.encode(fieldName, StandardCharsets.UTF_8.name());
			} catch (UnsupportedEncodingException ignored) {}
					writeString(fieldName);
				writeString("\"");
				if (fileName != null) {
					writeString("; filename=\"");
				try {
						fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
				} catch (UnsupportedEncodingException ignored) {}
						writeString(fileName);
					writeString("\"");
				}
			writeString("\r\n");
				writeString("Content-Type: ");
					writeString(mimeType);
				writeString("\r\n");
					writeString("Content-Transfer-Encoding: binary\r\n\r\n");
						// Raw bytes are written unescaped, so the boundary must not occur inside
						// the content; a random one makes that unlikely.
						buffer.write(value, 0, value.length);
					writeString("\r\n");
	}

	/**
	 * Finish this multipart body, by appending an epilogue marker (postlude).
	 * This is an idempotent operation.
	 */
	public void finish() {
		if (finished) {
			return;
		}
		// Closing delimiter is the boundary with a trailing "--".
		writeString("--" + boundary + "--\r\n");
		finished = true;
	}

	public final MultipartBody writeString(String val) {
		byte[] utf8Bytes = StreamUtils.toUtf8Bytes(val);
		buffer.write(utf8Bytes, 0, utf8Bytes.length);
		return this;
	}

}
