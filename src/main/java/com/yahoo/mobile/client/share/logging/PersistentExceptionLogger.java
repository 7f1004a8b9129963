/*
 * Writes an exception's stack trace to a named file in the app's internal files directory, and
 * later reads that file back once, deleting it, then hands the text to a listener. Both operations
 * are queued on one single-thread executor, so tasks run one at a time in submission order and a
 * write queued before a read of the same name finishes first. Calls return at once, and the
 * listener is called on that background thread.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersistentExceptionLogger {
    private static final String TAG = "PersistentExceptionLogger";

    private static volatile PersistentExceptionLogger sInstance;
    private Context mAppContext;
    private ExecutorService mSerializedExecutor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("PersistentExceptionLogger_serial_threadpool"));

    private PersistentExceptionLogger(Context context) {
        // Keeps the application context rather than the passed one, since the single instance
        // lives for the whole process.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; the context argument of later calls is ignored.
     */
    public static PersistentExceptionLogger getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PersistentExceptionLogger.class) { // standard DCL with volatile
                if (sInstance == null) {
                    sInstance = new PersistentExceptionLogger(context);
                }
            }
        }
        return sInstance;
    }

    public void writeExceptionToFile(@NonNull final String logFileName, @NonNull final Exception exception) {
        mSerializedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(mAppContext.getFilesDir(), logFileName);
                FileWriter out = null;
                try {
                    // Passing false truncates the file, so each write replaces the stack trace
                    // stored earlier under that name.
                    out = new FileWriter(file, false);
                    PrintWriter pw = new PrintWriter(out);
                    exception.printStackTrace(pw);
                } catch (IOException e) {
                } finally {
                    if (out != null) {
                        try {
                            // Flushing the FileWriter here pushes the text the PrintWriter wrote
                            // through it into the file before closing.
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    public void readExceptionFromFile(@NonNull final String logFileName, @NonNull final IReadFileListener readFileListener) {
        mSerializedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                File file = new File(mAppContext.getFilesDir(), logFileName);
                if (!file.exists()) {
                    // A missing file is reported as null, which differs from the empty string
                    // returned for an existing empty file.
                    readFileListener.onContentRead(null);
                    return;
                }

                BufferedReader br = null;
                try {
                    String line;
                    br = new BufferedReader(new FileReader(file));
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                } catch (IOException e) {
                    // no-op
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                        // The file is deleted after reading, even when reading failed, so each
                        // stored trace is delivered at most once.
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (IOException e) {
                    }
                }
                String logContent = stringBuilder.toString();
                readFileListener.onContentRead(logContent);
            }
        });
    }

    public interface IReadFileListener {
        void onContentRead(String content);
    }
}
