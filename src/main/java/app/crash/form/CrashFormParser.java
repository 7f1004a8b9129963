/*
 * Reads a crash report sent as a multipart/form-data stream and keeps three strings from it:
 * pretty-printed report metadata, the raw crash payload and the log text. The constructor takes
 * the boundary from the Content-Type value and steps over the preamble with a temporarily
 * shortened delimiter. It then walks the stream forward only, calling skipToPart to reach each
 * named part and readPartText to consume its body. Because the stream cannot go back, the parts
 * must arrive in the order meta, raw, log, and any other parts between them are discarded. The
 * raw_format field of the meta JSON decides how the raw part becomes text.
 */
package app.crash.form;

import com.yahoo.mobile.client.crashmanager.utils.MultipartStream;
import com.yahoo.mobile.client.crashmanager.utils.PrettyJSONStringer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import priritra.util.CrashLog;
import priritra.util.StreamUtils;

/**
 * Parses a multipart crash report form into its meta, raw and log parts.
 */
public class CrashFormParser {

    /**
     * Extracts the boundary string from the Content-Type header.
     */
    public static final Pattern contentTypePattern = Pattern.compile( "^multipart/form-data; boundary=(.+)$" );

    /**
     * Extracts the form part name from the Content-Disposition header.
     */
    public static final Pattern partNamePattern = Pattern.compile( "^Content-Disposition: form-data; name=\"([^\"]+)\".*",
            Pattern.DOTALL | Pattern.MULTILINE );

    /**
     * Meta part JSON, pretty-printed, or its compact form when pretty-printing throws.
     */
    public final String metadata;

    /**
     * Text of the raw part as chosen by the meta field raw_format; for minidump it holds only a
     * fixed placeholder.
     */
    public final String raw;

    /**
     * Text of the log part, gzip-inflated when it starts with the gzip header.
     */
    public final String log;

    /**
     * Parses a multipart crash report form.
     *
     * @throws IOException if parsing fails
     */
    public CrashFormParser( InputStream input, String contentType ) throws IOException {
        Matcher contentMatcher = contentTypePattern.matcher( contentType );
        if ( !contentMatcher.matches() )
            throw new IllegalArgumentException( "Invalid contentType: " + contentType );
        String boundary = contentMatcher.group( 1 );

        MultipartStream multipart = new MultipartStream( input, StreamUtils.toUtf8Bytes( boundary ) );
        // Setting this makes skipToPart decode header bytes as UTF-8 rather than with the platform
        // default.
        multipart.headerEncoding = StandardCharsets.UTF_8.name();

        boolean hasNextPart;

        /*
         * The first boundary is not preceded by CRLF, so drop the leading CRLF from the delimiter while skipping the
         * preamble.
         */
        System.arraycopy( multipart.boundary, 2, multipart.boundary, 0, multipart.boundary.length - 2 );
        // The array keeps its length; only boundaryLength shrinks by two, and the table is rebuilt
        // so matching uses the shortened delimiter.
        multipart.boundaryLength = multipart.boundary.length - 2;
        multipart.computeBoundaryTable();
        try {
            // discardBodyData skips the preamble up to the first delimiter and readBoundary tells
            // whether a part follows; a malformed stream counts as having no parts.
            multipart.discardBodyData();
            hasNextPart = multipart.readBoundary();
        }
        catch ( MultipartStream.MalformedStreamException e ) {
            hasNextPart = false;
        }
        finally {
            // Put the CRLF back in front of the delimiter.
            System.arraycopy( multipart.boundary, 0, multipart.boundary, 2, multipart.boundary.length - 2 );
            // Because this runs in finally, the rest of the parsing uses the full CRLF-prefixed
            // delimiter even when the preamble scan threw.
            multipart.boundaryLength = multipart.boundary.length;
            multipart.boundary[0] = '\r';
            multipart.boundary[1] = '\n';
            multipart.computeBoundaryTable();
        }

        // An empty form, or one with no delimiter at all, ends here with an IOException.
        if ( !hasNextPart ) {
            throw new IOException( "Form has no parts" );
        }

        skipToPart( multipart, "meta" );
        JSONObject metaReport;
        try {
            metaReport = new JSONObject( readPartText( multipart ) );
        }
        catch ( JSONException e ) {
            throw new IOException( e );
        }
        // optString yields an empty string when raw_format is absent, which matches no branch
        // below and so ends in the Invalid raw_format exception.
        String rawFormat = metaReport.optString( "raw_format" );
        String prettyMeta;
        try {
            PrettyJSONStringer json = new PrettyJSONStringer();
            json.value( metaReport );
            prettyMeta = json.toString();
        }
        catch ( JSONException e ) {
            // Pretty-printing failure is not fatal; the compact JSON text is kept instead.
            prettyMeta = metaReport.toString();
        }
        metadata = prettyMeta;

        skipToPart( multipart, "raw" );
        // The raw part can only be read after the meta part, since its handling depends on the
        // meta JSON.
        if ( "java_stacktrace_v2".equals( rawFormat ) ) {
            try {
                // metaReport is reused to hold the raw JSON; the meta text is already stored in
                // metadata.
                metaReport = new JSONObject( readPartText( multipart ) );
            }
            catch ( JSONException e ) {
                throw new IOException( e );
            }
            String prettyRaw;
            try {
                PrettyJSONStringer json = new PrettyJSONStringer();
                json.value( metaReport );
                prettyRaw = json.toString();
            }
            catch ( JSONException e ) {
                prettyRaw = metaReport.toString();
            }
            raw = prettyRaw;
        }
        else if ( "microdump".equals( rawFormat ) ) {
            raw = readPartText( multipart );
        }
        else if ( "minidump".equals( rawFormat ) ) {
            // The binary minidump is skipped, only a placeholder is kept.
            raw = "(minidump binary report)";
            // The skipped body and its delimiter still have to be consumed, as readPartText would
            // do, so that skipToPart for log starts at a part's headers.
            multipart.discardBodyData();
            multipart.readBoundary();
        }
        else {
            throw new IOException( "Invalid raw_format: " + rawFormat );
        }

        skipToPart( multipart, "log" );
        log = readPartText( multipart );
    }

    /**
     * Reads the current part as UTF-8 text, inflating it first if it is gzip-compressed.
     */
    public static String readPartText( MultipartStream multipart ) throws IOException {
        // The whole part is buffered in memory; 8192 is only the initial capacity.
        ByteArrayOutputStream os = new ByteArrayOutputStream( 8192 );
        byte[] inflated = null;
        StreamUtils.copyStream( multipart.new ItemInputStream(), os, false );
        // Consuming the delimiter after the body leaves the stream at the next part's headers, or
        // at the end, for the following skipToPart.
        multipart.readBoundary();
        byte[] data = os.toByteArray();
        boolean isGzip;
        // A part shorter than four bytes cannot carry the gzip header, and this check keeps the
        // indices below in range.
        if ( data.length >= 4 ) {
            byte[] header = StreamUtils.gzipMagic;
            isGzip = data[0] == header[0] && data[1] == header[1] && data[2] == header[2] && data[3] == header[3];
        }
        else {
            isGzip = false;
        }
        if ( isGzip ) {
            // Twice the compressed size is only a starting capacity; the buffer grows as needed.
            ByteArrayOutputStream inflatedOs = new ByteArrayOutputStream( data.length * 2 );
            try {
                ByteArrayInputStream compressed = new ByteArrayInputStream( data );
                StreamUtils.copyStream( new GZIPInputStream( compressed ), inflatedOs, true );
                inflated = inflatedOs.toByteArray();
            }
            catch ( IOException e ) {
                CrashLog.logException( e, "in Util.gzipInflate(byte[])" );
            }
            data = inflated;
        }

        return new String( data, StandardCharsets.UTF_8 );
    }

    /**
     * Advances the stream to the part with the given name.
     */
    public static void skipToPart( MultipartStream multipart, String partName ) throws IOException {
        boolean hasMoreParts = true;

        while ( hasMoreParts ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte nextByte;

            int i = 0;
            int size = 0;
            // Header bytes are read one at a time until HEADER_SEPARATOR has matched in full; i
            // counts how many separator bytes in a row have matched and drops to 0 on any
            // mismatch.
            while ( i < MultipartStream.HEADER_SEPARATOR.length ) {
                try {
                    nextByte = multipart.readByte();
                }
                catch ( IOException e ) {
                    // Running out of input inside a header block is reported as a malformed
                    // stream.
                    throw new MultipartStream.MalformedStreamException( "Stream ended unexpectedly" );
                }
                // More than 10240 header bytes without a complete separator stops the read instead
                // of scanning on.
                if ( ++size > 10240 ) {
                    throw new MultipartStream.MalformedStreamException( String.format(
                            "Header section has more than %s bytes (maybe it is not properly terminated)", 10240 ) );
                }
                if ( nextByte == MultipartStream.HEADER_SEPARATOR[i] ) {
                    ++i;
                }
                else {
                    i = 0;
                }
                baos.write( nextByte );
            }
            String headers = null;
            if ( multipart.headerEncoding != null ) {
                try {
                    headers = baos.toString( multipart.headerEncoding );
                }
                catch ( UnsupportedEncodingException e ) {
                    // Fall back to platform default if specified encoding is not
                    // supported.
                    headers = baos.toString();
                }
            }
            else {
                headers = baos.toString();
            }

            Matcher m = partNamePattern.matcher( headers );
            // A header block that does not begin with a named Content-Disposition line, or names
            // another part, is skipped like any non-matching part.
            if ( m.matches() ) {
                if ( m.group( 1 ).equals( partName ) ) {
                    // Returning here leaves the stream at the start of this part's body, so the
                    // caller must consume that body next.
                    return;
                }
            }

            multipart.discardBodyData();
            // readBoolean returning false means the closing delimiter was reached, which ends the
            // loop and leads to the not-found exception.
            hasMoreParts = multipart.readBoundary();
        }

        throw new IOException( "Form part '" + partName + "' not found" );
    }
}
