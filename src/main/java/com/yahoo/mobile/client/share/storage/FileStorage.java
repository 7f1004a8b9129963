package com.yahoo.mobile.client.share.storage;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStorage {

    private static final String TAG = "FileStorage";

    private static final long HUNDRED_MB = 100 * 1024 * 1024L;

    private static final String INVALID_FILENAME_CHARS_PATTERN =
            "[" + Pattern.quote("/\\?%*:|\"<>") + "]";

    /**
     * Deletes the whole tree depth first and returns true only if the directory itself and every
     * entry under it were removed; a plain file or a missing path returns false.
     */
    public static boolean removeDirectory(@NonNull final File dir) {
        boolean success = false;
        if (dir.isDirectory()) {
            boolean childrenRemoved = true;
            File[] children = dir.listFiles();
            if (children == null) {
                return false;
            }
            for (File child : children) {
                // Every child is removed, even after an earlier failure.
                if (child.isDirectory()) {
                    // The recursive call comes first in the && so a failed sibling does not
                    // short-circuit the deletion of this subtree.
                    childrenRemoved = removeDirectory(child) && childrenRemoved;
                } else if (!child.delete()) {
                    childrenRemoved = false;
                }
            }
            // The directory is deleted even when a child failed; that delete then fails on a
            // non-empty directory, so the result stays false.
            if (dir.delete()) {
                success = childrenRemoved;
            }
        }
        return success;
    }

    /**
     * @return A suitable directory for storing un-encrypted private files. If the external
     * storage is mounted, the application's directory on the external storage is returned.
     * Otherwise the directory on the internal storage is returned.
     */
    @Nullable
    public static File getSuitableStorageDirectory(@Nullable final Context context) {
        if (context == null) {
            return null;
        }

        String storageState;
        try {
            // A NullPointerException, or a RuntimeException caused by RemoteException, counts as
            // "not mounted" and falls back to internal storage; any other RuntimeException is
            // rethrown.
            storageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            storageState = null;
        } catch (RuntimeException e) {
            // Only a failed remote call is tolerated here.
            if (!(e.getCause() instanceof RemoteException)) {
                throw e;
            }
            storageState = null;
        }

        if (storageState != null && Environment.MEDIA_MOUNTED.equals(storageState)) {
            try {
                // This can still be null when the external directory cannot be created; that null
                // is returned as is, with no fallback.
                return context.getExternalFilesDir(null);
            } catch (NullPointerException e) {
                // Fall back to the internal storage.
            } catch (RuntimeException e) {
                if (!(e.getCause() instanceof RemoteException)) {
                    throw e;
                }
            }
        }

        // Else retrieve the internal storage directory.
        return context.getFilesDir();
    }

    public static String getYahooAppDataFolder(Context context) {
        // Resolves the directory twice; each call repeats the storage-state check.
        return getSuitableStorageDirectory(context) != null ?
                getSuitableStorageDirectory(context).getAbsolutePath() :
                null;
    }

    /**
     * Returns the total byte size of a file or directory tree, recursing with indent grown by two
     * spaces per level. The messages built below are never passed to Log, so only the returned
     * total has an effect.
     */
    public static long logFolderSize(final File file, final String indent,
            final int bytesPerKiloBytes) {

        if (file == null) {
            return 0;
        }

        if (!file.isDirectory()) {
            return file.length();
        } else {
            long totalBytes = 0;

            File[] files = file.listFiles();
            if (files == null) {
                return totalBytes;
            }

            for (File f : files) {
                if (f.isFile()) {
                    // Only files of at least 100 MB, i.e. 104,857,600 bytes, get a per-file
                    // message; bytesPerKiloBytes must be non-zero, or the division throws when
                    // this branch runs.
                    if (Log.sLogLevel <= 5 && f.length() >= HUNDRED_MB) {
                        final StringBuilder msg = new StringBuilder();
                        msg.append("f ");
                        msg.append(indent);
                        msg.append(f.getName());
                        msg.append(": ");
                        msg.append(f.length()/bytesPerKiloBytes);
                    }
                    totalBytes += f.length();
                } else {
                    final long fileSize = logFolderSize(f, indent + "  ", bytesPerKiloBytes);
                    totalBytes += fileSize;
                    if (Log.sLogLevel <= 5) {
                        final StringBuilder msg = new StringBuilder();
                        msg.append("d ");
                        msg.append(indent);
                        msg.append(f.getName());
                        msg.append(": ");
                        msg.append(fileSize/bytesPerKiloBytes);
                    }
                }
            }
            return totalBytes;
        }
    }

    /**
     * Get the cumulative file size of all files that match the pattern supplied for
     * the given directory.
     *
     * @param directory       Directory to check.
     * @param fileNamePattern File name pattern to check. If {@code fileNamePattern} is null, function
     *                        will match all file names in {@code directory}.
     * @return Cumulative size of all files that match the pattern.
     */
    @IntRange(from = 0)
    public static long getMatchingFilesSize(@NonNull final File directory,
            @Nullable final Pattern fileNamePattern) {
        // A missing path counts as 0 bytes, and a plain file passed as the directory returns its
        // own length regardless of the pattern.
        if (!directory.exists()) {
            return 0;
        }

        if (!directory.isDirectory()) {
            return directory.length();
        }

        long cummulativeSize = 0;

        // The pattern is matched against the whole entry name, not a substring, and only at this
        // top level.
        final File[] matches = directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // Don't check means accept all.
                if (fileNamePattern == null) {
                    return true;
                }

                final Matcher filenameMatcher = fileNamePattern.matcher(name);
                return filenameMatcher.matches();
            }
        });

        // Covers both an empty directory and a null result from listFiles, e.g. on an I/O error.
        if (Util.isEmpty(matches)) {
            return 0;
        }

        for (File match : matches) {
            if (match.exists() && match.isDirectory()) {
                // Recursively accumulate sizes for directories.
                // We're not suporting filename patterns on the subdirectories.
                cummulativeSize += getMatchingFilesSize(match, null);
            } else {
                // Accumulate current file size.
                cummulativeSize += match.length();
            }
        }

        return cummulativeSize;
    }

    @NonNull
    public static String sanitizeFileName(@NonNull final String input) {
        // Empty input is returned unchanged. Otherwise every character in / \ ? % * : | " < > is
        // dropped, e.g. "a:b?.txt" becomes "ab.txt".
        if (Util.isEmpty(input)) {
            return input;
        }
        return input.replaceAll(INVALID_FILENAME_CHARS_PATTERN, "");
    }

}
