/*
 * Stores and reads the analytics library's files on app storage: JSON documents, a persisted
 * sampling number and a list of ".YI13N" logging files. Work is handed to ProviderBase's runAsync
 * or runSync, and the result of runSync work is copied out through one-element arrays or lists.
 * The target directory is mDirPath, or the app's private files directory when it is null; init may
 * replace it with a per-process subdirectory. Once forceRefresh runs init, a YI13NFileObserver
 * watches that directory and calls back onChanged, which wraps each event in VNodeData and fans it
 * out to every registered data-change observer.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.Utils;
import com.yahoo.uda.yi13n.internal.VNodeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VNodeDataProvider extends ProviderBase implements Observer.onFileChanged {
    public final static String TAG = "VNodeDataProvider";
    /**
     * Set only at the end of init, so a second init call returns early and does not start a second
     * file watcher.
     */
    public boolean mInitialized = false;
    public YI13NFileObserver mFileMonitor;
    /**
     * Null means the app's private files directory (mContext.getFilesDir()); otherwise an absolute
     * or relative path that readers, writers and the watcher all use.
     */
    public String mDirPath;
    public static Random sRandom = new Random();
    /**
     * Case-sensitive suffix match: "a.YI13N" is accepted, "a.yi13n" and "a.YI13N.tmp" are not.
     */
    public static FilenameFilter sLoggingFileNameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            if (filename.endsWith(".YI13N")) {
                return true;
            }
            return false;
        }
    };

    public VNodeDataProvider(String id, QueueBase actorQueue, Properties properties, Context context, String dirName) {
        super(id, actorQueue, properties, context);
        mDirPath = dirName;
    }

    /**
     * Returns "" when the package lookup throws, which init treats as "unknown" and then skips the
     * multi-process check.
     */
    private String getPackageName(Context context) {
        String packageName = "";
        try {
            PackageInfo packageInfo = null;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when we try to get app name : ", e);
        }
        return packageName;
    }

    /**
     * Reads the kernel's command line for this process byte by byte; ISO-8859-1 maps each byte to
     * exactly one char.
     */
    private String getProcessName() {
        StringBuilder stringBuilder = null;
        try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1")
            );
            try {
                int c;
                stringBuilder = new StringBuilder();
                // Stops at the first NUL (read returns 0) or at end of stream (-1), so only the
                // first argument, the process name, is kept.
                while ((c = reader.read()) > 0) {
                    stringBuilder.append((char) c);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when we try to getProcessName : ", e);
        }
        // "" if the file could not be opened; if reading failed partway, whatever was read so far
        // is returned.
        return stringBuilder == null ? "" : stringBuilder.toString();
    }

    /**
     * Always reads from the app's private files directory through openFileInput, regardless of
     * mDirPath, and returns "" on any failure, including a missing file.
     */
    private String getValueFromFile(String filename) {
        String value = "";

        try {
            FileInputStream stream = mContext.openFileInput(filename);
            // The whole file is read with one read call sized by available().
            int length = stream.available();
            byte[] data = new byte[length];
            stream.read(data, 0, length);
            stream.close();
            value = new String(data, "UTF-8");
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "Error happened when we try to get value from file. File not found : ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Error happened when we try to get value from file. IO Error : ", e);
        } catch (Exception e) {
            Logger.e(TAG, "Error happened when we try to get value from file", e);
        }

        return value;
    }

    private void init() {
        if (mInitialized) {
            return;
        }

        String processName = getProcessName();
        String packageName = getPackageName(mContext);

        // Example: package "com.app" running as process "com.app:remote" gives a directory of
        // filesDir/com.app:remote, so each process gets its own repository and this overrides the
        // dirName passed to the constructor.
        if (!Utils.isEmpty(processName) && !Utils.isEmpty(packageName) && !processName.equals(packageName)) {
            Logger.d(TAG, "processName and packageName doesn't match. Must be a multi-process application");
            mDirPath = new StringBuilder(mContext.getFilesDir().getAbsolutePath()).append(File.separator).append(processName).toString();
        }

        File directory;

        if (mDirPath != null) {
            directory = new File(mDirPath);
        } else {
            directory = mContext.getFilesDir();
        }

        // Creates the directory and any missing parents before watching it.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        Logger.d(TAG, new StringBuilder("File repo created").append(directory.getAbsolutePath()).toString());

        /* Start file observer */
        mFileMonitor = new YI13NFileObserver(directory.getAbsolutePath(), this);

        mFileMonitor.startWatching();

        mInitialized = true;
    }

    /**
     * nextInt(100) yields 0 to 99; the value is returned at once while the write to the "sampling"
     * file is queued with runAsync.
     */
    private int resetSamplingValue() {
        int value = sRandom.nextInt(100);
        writeValueToFile("sampling", Integer.toString(value));
        return value;
    }

    @Override
    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        // In the shown code this is the only place init is called, so the watcher starts only
        // after the first forceRefresh.
        runAsync(new Runnable() {
            @Override
            public void run() {
                init();
                if (callback != null) {
                    callback.onCompleted(0);
                }
            }
        });
    }

    /**
     * Reads the file from mDirPath, or from the private files directory when it is null, parses it
     * as one JSON object and reports through the callback with 0 and the object, or with -1.
     */
    public void getJsonFromFile(final String filename, final Callback.FileContentReadCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String errorName = "";
                boolean isErrorHappened = true;
                FileInputStream stream = null;
                JSONObject bongo = null;

                try {
                    if (mDirPath == null) {
                        stream = mContext.openFileInput(filename);
                    } else {
                        stream = new FileInputStream(new File(mDirPath, filename));
                    }
                    // The byte count comes from available() and is read in one call.
                    int length = stream.available();
                    byte[] data = new byte[length];
                    stream.read(data, 0, length);
                    stream.close();
                    // bongo is set only when parsing succeeds, so on read or parse errors the
                    // callback receives null.
                    bongo = new JSONObject(new String(data, "UTF-8"));
                    isErrorHappened = false;
                    errorName = "";
                } catch (JSONException e) {
                    Logger.e(TAG, "JSONException happened when we read json out", e);
                    errorName = "JSONException" + e.getMessage();
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "FileNotFoundException happened when we read json out", e);
                    errorName = "FileNotFoundException" + e.getMessage();
                } catch (IOException e) {
                    Logger.e(TAG, "IOException happened when we read json out", e);
                    errorName = "IOException" + e.getMessage();
                } catch (Exception e) {
                    Logger.e(TAG, "Error happened when we read json out", e);
                    errorName = "Exception" + e.getMessage();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            errorName = "Exception during final close";
                            isErrorHappened = true;
                        }
                    }
                }

                // Keeps the logged reason short: "FileNotFoundException" (21 chars) plus the
                // message is cut at 40 characters.
                if (errorName.length() > 40) {
                    errorName = errorName.substring(0, 40);
                }

                if (callback != null) {
                    if (isErrorHappened) {
                        callback.onCompleted(-1, bongo);
                    } else {
                        callback.onCompleted(0, bongo);
                    }
                }

                // Failures are also reported as an internal analytics event carrying the file name
                // and the truncated reason.
                if (isErrorHappened) {
                    PageParams params = new PageParams();
                    params.addPair("fileName", !Utils.isEmpty(filename) ? filename : "");
                    params.addPair("Exception", errorName);
                    YI13NImpl.getInstance().logInternal("Read file failure", params);
                } else {
                    Logger.d(TAG, new StringBuilder("JSON has been read out from file system ").append(filename).toString());
                }
            }
        });
    }

    /**
     * Returns the persisted sampling number after the runSync block has filled result[0].
     */
    public int getSamplingValue() {
        final int[] result = new int[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                String samplingString = getValueFromFile("sampling");
                int samplingValue;
                // Empty also covers a missing or unreadable file, since getValueFromFile returns
                // "" then.
                if (Utils.isEmpty(samplingString)) {
                    samplingValue = resetSamplingValue();
                    result[0] = samplingValue;
                } else {
                    try {
                        samplingValue = Integer.parseInt(samplingString);
                        // Accepts 0 to 100 inclusive: "42" gives 42, while "-5", "101" or "abc"
                        // (the parse failure path below) draw and store a new value.
                        if (samplingValue < 0 || samplingValue > 100) {
                            samplingValue = resetSamplingValue();
                        }
                        result[0] = samplingValue;
                    } catch (Exception e) {
                        samplingValue = resetSamplingValue();
                        result[0] = samplingValue;
                    }
                }
            }
        });

        return result[0];
    }

    /**
     * Returns bare file names, not paths, in whatever order File.list gives.
     */
    public List<String> lsLoggingFiles() {
        final List<String> result = new ArrayList<String>();

        runSync(new Runnable() {
            @Override
            public void run() {
                File directory = null;
                if (mDirPath != null) {
                    directory = new File(mDirPath);
                } else {
                    directory = mContext.getFilesDir();
                }

                String[] filenames = directory.list(sLoggingFileNameFilter);
                // File.list returns null when the directory does not exist or cannot be read,
                // which yields an empty list.
                if (filenames != null) {
                    for (String filename : filenames) {
                        result.add(filename);
                    }
                }
            }
        });

        return result;
    }

    /**
     * Called by YI13NFileObserver on its own thread; the notification is passed on through
     * runAsync.
     */
    @Override
    public void onChanged(final String fileName, final int event) {
        Logger.d(TAG, "Notification from YI13NFileObserver got");
        // Inside the anonymous Runnable, this would refer to the Runnable, so the provider is
        // captured here to be passed as the event source.
        final VNodeDataProvider finalThis = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                VNodeData data = new VNodeData(fileName, event);
                for (Observer.OnDataChangeObserver observer : mObservers) {
                    observer.onReceived(finalThis, data);
                }
            }
        });
    }

    /**
     * Returns false when the file does not exist or cannot be deleted; the location follows the
     * same mDirPath rule as the readers.
     */
    public boolean removeFile(final String filename) {
        final boolean[] resultWrapper = new boolean[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                if (mDirPath == null) {
                    resultWrapper[0] = mContext.deleteFile(filename);
                } else {
                    resultWrapper[0] = new File(mDirPath, filename).delete();
                }
            }
        });
        return resultWrapper[0];
    }

    public void writeJsonToFile(final String filename, final JSONObject bongo, final Callback.FileContentWriteCallback callback) {
        // A null or empty object writes nothing and reports success immediately on the caller's
        // thread.
        if (bongo == null || bongo.length() == 0) {
            if (callback != null) {
                callback.onCompleted(0);
            }

            return;
        }

        runAsync(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                String errorName = "";
                boolean isErrorHappened = true;

                try {
                    if (mDirPath == null) {
                        // Both branches replace any existing content of the file with the new JSON
                        // text.
                        stream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
                    } else {
                        stream = new FileOutputStream(new File(mDirPath, filename));
                    }
                    stream.write(bongo.toString().getBytes("UTF-8"));
                    isErrorHappened = false;
                    errorName = "";
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "FileNotFoundException happened when we write json onto disk", e);
                    // Unlike the read path, the reason is a fixed name without the exception
                    // message.
                    errorName = "FileNotFoundException";
                } catch (IOException e) {
                    Logger.e(TAG, "IOException happened when we write json onto disk", e);
                    errorName = "IOException";
                } catch (Exception e) {
                    Logger.e(TAG, "Error happened when we write json onto disk", e);
                    errorName = "Exception";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            errorName = "Exception during final close";
                            isErrorHappened = true;
                        }
                    }
                }

                Logger.d(TAG, new StringBuilder("JSON has been written into file system ").append(filename).toString());

                if (callback != null) {
                    if (isErrorHappened) {
                        callback.onCompleted(-1);
                    } else {
                        callback.onCompleted(0);
                    }
                }

                // A failed write, including a failed close, is logged as an internal "Write file
                // failure" event.
                if (isErrorHappened) {
                    PageParams params = new PageParams();
                    params.addPair("fileName", !Utils.isEmpty(filename) ? filename : "");
                    params.addPair("Exception", errorName);
                    YI13NImpl.getInstance().logInternal("Write file failure", params);
                }
            }
        });
    }

    /**
     * Always writes into the private files directory, ignoring mDirPath, and replaces the file's
     * content; errors are only logged and not reported to the caller.
     */
    public void writeValueToFile(final String filename, final String value) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream stream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
                    stream.write(value.getBytes("UTF-8"));
                    stream.close();
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "Error happened when we try to write value to file. File not found : ", e);
                } catch (IOException e) {
                    Logger.e(TAG, "Error happened when we try to write value to file. IO Error : ", e);
                } catch (Exception e) {
                    Logger.e(TAG, "Error happened when we try to write value to file", e);
                }
            }
        });
    }
}
