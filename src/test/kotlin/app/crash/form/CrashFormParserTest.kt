/*
 * Builds multipart crash-report forms in memory with MultipartBody and reads them back with
 * CrashFormParser. The parser takes the body stream and a content type that carries the boundary.
 * One test shows that the meta and raw parts come back as indented JSON, with raw gzip-inflated,
 * and that a long log arrives intact. The other shows that a form lacking its log part makes the
 * constructor itself throw IOException.
 */
package app.crash.form

import org.junit.Assert.assertEquals
import org.junit.Test
import priritra.util.MultipartBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

class CrashFormParserTest {
    private fun gzip(text: String) = ByteArrayOutputStream().also { GZIPOutputStream(it).use { z -> z.write(text.toByteArray()) } }.toByteArray()

    /**
     * Parts keep the order given. The returned content type names the body's own boundary, so the
     * parser can split the bytes the same way they were joined.
     */
    private fun form(vararg parts: Pair<String, ByteArray>): Pair<ByteArray, String> {
        val body = MultipartBody(64)
        parts.forEach { (name, value) -> body.appendPart(name, value, "application/octet-stream", null) }
        body.finish()
        return body.buffer.toByteArray() to "multipart/form-data; boundary=" + body.boundary
    }

    @Test
    fun aStoredReportReadsBackPartByPartWithGzipInflated() {
        val (bytes, type) = form("meta_sha1" to "x".toByteArray(), "meta" to "{\"raw_format\":\"java_stacktrace_v2\"}".toByteArray(),
            "raw" to gzip("{\"trace\":\"boom\"}"), "log" to "line 1\n".repeat(2000).toByteArray())
        val parsed = CrashFormParser(ByteArrayInputStream(bytes), type)
        // Compact JSON goes in and two-space indented JSON comes out, so the parser reformats
        // metadata rather than passing it through.
        assertEquals("{\n  \"raw_format\": \"java_stacktrace_v2\"\n}", parsed.metadata)
        assertEquals("{\n  \"trace\": \"boom\"\n}", parsed.raw)
        // The log spans several reads of the stream buffer.
        assertEquals("line 1\n".repeat(2000), parsed.log)
    }

    @Test(expected = IOException::class)
    fun aFormWithoutItsLogPartFails() {
        // Only meta and raw are given. The constructor alone must throw; no getter is called.
        val (bytes, type) = form("meta" to "{\"raw_format\":\"microdump\"}".toByteArray(), "raw" to "dump".toByteArray())
        CrashFormParser(ByteArrayInputStream(bytes), type)
    }
}
