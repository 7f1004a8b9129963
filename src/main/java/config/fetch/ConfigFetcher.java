/*
 * Base for fetchers run as a Runnable: run asks the subclass for a stream through openStream,
 * copies it fully into memory and decodes it as UTF-8 into responseBody. Failures are stored in
 * error rather than thrown. Subclasses fill the response metadata fields during openStream, and
 * disconnect is called last on every path, after the stream is closed, so a subclass can release
 * its connection there.
 */
package config.fetch;

import com.yahoo.android.yconfig.ConfigManagerError;

import app.sdk.platform.config.internal.ConfigLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public abstract class ConfigFetcher implements Runnable {

    /**
     * Cleared at the start of every run, so it is null after a run only if that run succeeded.
     */
    public ConfigManagerError error;
    /**
     * Written only on success, so after a failed run it still holds any earlier body.
     */
    public String responseBody;
    public int responseCode;
    public String etag;
    public String requestId;

    public long elapsedMillis;

    public String guid;
    public String yCookie;

    @Override
    public void run() {
        InputStream input = null;

        error = null;

        try {
            input = openStream();

            if (input == null) {
                error = new ConfigManagerError(ConfigManagerError.Category.IO, "Null InputStream");
            } else {
                ReadableByteChannel ic = Channels.newChannel(input);

                ByteArrayOutputStream oc = new ByteArrayOutputStream();
                WritableByteChannel wc = Channels.newChannel(oc);

                ByteBuffer buf = ByteBuffer.allocateDirect(1024 * 16);
                // Keeps going until the source is at end of stream and the buffer is empty, so
                // bytes still buffered after the last read get written. flip readies the buffered
                // bytes for writing, and compact keeps any unwritten remainder for the next pass.
                while ((ic.read(buf) >= 0) || (buf.position() > 0)) {

                    buf.flip();

                    // Write buffer to output, then discard
                    wc.write(buf);
                    buf.compact();
                }

                oc.flush();

                responseBody = new String(oc.toByteArray(), "utf-8");
            }
        } catch (MalformedURLException mue) {
            ConfigLogger.logError();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, mue.toString());
        } catch (IOException ioe) {
            ioe.getMessage();
            ConfigLogger.logError();
            error = new ConfigManagerError(ConfigManagerError.Category.IO, ioe.toString());
        } catch (Exception e) {
            ConfigLogger.logError();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            disconnect();
        }
    }

    public abstract InputStream openStream() throws IOException;

    public abstract void disconnect();
}
