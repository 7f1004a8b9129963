/*
 * Reads the id from a file in the app's files directory and, when that gives nothing usable, makes
 * a random UUID string, writes it there and returns it. get and delete are static synchronized, so
 * they hold the class lock and never interleave.
 */
package priritra.id;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import priritra.util.CrashLog;

/**
 * A random id for this installation, kept in a file in the app's files directory and made on
 * first use.
 */
public final class InstallId {
    private static final String FILE_NAME = "pririTraInstallId";

    private InstallId() {
    }

    public static synchronized String get(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int n = in.read(bytes);
                // Only a full, non-empty read is used; an empty file or a short read falls through
                // to a new id, which then replaces the file.
                if (n == bytes.length && n > 0) {
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                CrashLog.logException(e, "while reading %s", file);
            }
        }
        String id = UUID.randomUUID().toString();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is logged, but the new id is still returned, so the next call makes a
            // different one.
            CrashLog.logException(e, "while writing %s", file);
        }
        return id;
    }

    public static synchronized boolean delete(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        return !file.exists() || file.delete();
    }
}
