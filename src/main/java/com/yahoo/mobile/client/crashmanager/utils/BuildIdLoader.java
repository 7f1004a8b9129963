/*
 * Resolves the app's build identifier once and caches it for the process. getBuildId first asks
 * readBuildIdString for a string resource in the app package. Only if that yields null does it
 * fall back to readBuildIdFile, which reads a text file from the class loader's resources. Both
 * readers log failures and return null instead of throwing, so the caller gets null when neither
 * source has an id.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BuildIdLoader {

    private static final String BUILD_UUID_NAME = "YCM_BUILD_UUID";
    private static final String BUILD_UUID_FILE = "build_uuid.txt";

    /**
     * Set after the first lookup even when the result is null, so a missing id is never searched
     * for again.
     */
    private static boolean sBuildIdIsLoaded = false;
    private static String sBuildId = null;

    /**
     * Synchronized so two first callers cannot both run the lookup, and none sees the flag set
     * before the id is stored.
     */
    public static synchronized String getBuildId(final Context context) {
        if (!sBuildIdIsLoaded) {
            sBuildId = readBuildIdString(context);
            if (sBuildId == null) {
                sBuildId = readBuildIdFile();
            }
            sBuildIdIsLoaded = true;
            Log.debug("build_uuid: %s", sBuildId);
        }

        return sBuildId;
    }

    private static String readBuildIdString(final Context context) {
        try {
            final Resources resources = context.getResources();
            final String pn = context.getPackageName();
            // Looked up by name at runtime; getIdentifier returns 0 when the resource is absent.
            final int ident =
                    resources.getIdentifier(BUILD_UUID_NAME, "string", pn);

            if (ident != 0) {
                return resources.getString(ident);
            }

            Log.warn("No such resource: %s in %s", BUILD_UUID_NAME, pn);
        } catch (final RuntimeException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdString");
        }

        return null;
    }

    private static String readBuildIdFile() {
        String buildId = null;

        BufferedReader reader = null;
        try {
            final InputStream in = BuildIdLoader.class.getClassLoader().getResourceAsStream(
                    BUILD_UUID_FILE);
            if (in != null) {
                reader = new BufferedReader(new InputStreamReader(in));
                // Only the first line counts; a blank or whitespace-only line gives null.
                final String line = reader.readLine();
                if (line != null) {
                    final String id = line.trim();
                    buildId = id.isEmpty() ? null : id;
                }
            } else {
                Log.warn("No such resource: %s", BUILD_UUID_FILE);
            }
        } catch (final IOException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdFile");
        } catch (final RuntimeException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdFile");
        } finally {
            Util.safeClose(reader);
        }

        return buildId;
    }

}
