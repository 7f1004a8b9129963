/*
 * ApplicationCore is an Application subclass. On creation it starts logging and stores one shared,
 * static user-agent container that any caller can later fetch with getUAC. It also reads
 * configuration values from resources, looked up either by name through getIdentifier or directly
 * by id. When a value is missing, these readers return a fixed default (false, -1, null, a space,
 * or -1.0f) instead of throwing. Other helpers parse a JSON list of GitEntry records with Gson,
 * and build version strings and codes from the PackageManager entry for the calling package.
 */
package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * ApplicationCore is a single public point of reference that will enable quick, easy access to critical resources during an app's lifetime.
 */
public class ApplicationCore extends Application {
    private final static String TAG = "ApplicationCore";
    /**
     * Set only by initialize, so getUAC returns null until initialize has run, and each later
     * initialize call replaces the instance.
     */
    private static UserAgentContainer sUAC;

    // retrieve boolean values from resources in xml without knowing package structure (using Context)
    @Deprecated
    public boolean getBooleanConfig(final String resourceName) {
        // getIdentifier returns 0 when no bool resource with that name exists in this package; 0
        // is never a valid id, so the next line tests for it.
        int resID = getApplicationContext().getResources().getIdentifier(resourceName,
                "bool", getPackageName());
        // The && short-circuits, so getBoolean runs only for a found id; a missing name gives
        // false, which callers cannot tell apart from a resource that is really false.
        return resID != 0 && getResources().getBoolean(resID);
    }

    /**
     *
     * @param resId
     * @return value of resource id if found, false otherwise
     */
    public boolean getBooleanConfig(final int resId) {
        try {
            // An unknown id throws Resources.NotFoundException, which is caught and turned into
            // false.
            return getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Deprecated
    public int getIntConfig(final String resourceName) {
        final Context context = getApplicationContext();
        int resID = context.getResources().getIdentifier(resourceName,
                "integer", getPackageName());
        // -1 marks a missing name, so an integer resource whose real value is -1 looks the same as
        // a missing one.
        return resID != 0 ? getResources().getInteger(resID) : -1;
    }

    public int getIntConfig(final int resID) {
        try {
            return getApplicationContext().getResources().getInteger(resID);
        } catch (Resources.NotFoundException e) {
            return -1;
        }
    }

    /**
     * Static form for callers that hold a Context but no ApplicationCore instance; it returns the
     * same -1 for an unknown id.
     */
    public static int getIntConfig(final Context context, final int resID) {
        try {
            return context.getResources().getInteger(resID);
        } catch (Resources.NotFoundException e) {
            return -1;
        }
    }

    @Deprecated
    public static int getIntConfig(final Context context, final String resourceName) {
        int resID = context.getResources().getIdentifier(resourceName,
                "integer", context.getPackageName());
        return resID != 0 ? context.getResources().getInteger(resID) : -1;
    }

    @Deprecated
    public String getStringConfig(final String resourceName) {
        final Context context = getApplicationContext();
        final int resID = context.getResources().getIdentifier(resourceName
                , "string", getPackageName());
        // A missing name gives null rather than an empty string.
        return (resID != 0 ? getResources().getString(resID) : null);
    }

    public String getStringConfig(final int resID) {
        try {
            return getApplicationContext().getResources().getString(resID);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Deprecated
    public List<String> getStringListConfig(final String resourceName) {
        final Context context = getApplicationContext();
        final int resID = context.getResources().getIdentifier(resourceName,
                "string-array", getPackageName());
        // Arrays.asList returns a fixed-size list backed by the array, so add or remove on the
        // result throws UnsupportedOperationException.
        return resID != 0 ? Arrays.asList(getResources().getStringArray(resID)) : null;
    }

    public List<String> getStringListConfig(final int resID) {
        try {
            return Arrays.asList(getApplicationContext().getResources()
                    .getStringArray(resID));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Deprecated
    public List<Integer> getIntListConfig(final String resourceName) {
        final Context context = getApplicationContext();
        final int resID = context.getResources().getIdentifier(resourceName,
                "integer-array", getPackageName());
        if (resID != 0) {
            // Each int is boxed into a new ArrayList, because an int[] cannot be viewed as a
            // List<Integer>; unlike the string-list readers, this list can be changed.
            final List<Integer> list = new ArrayList<Integer>();
            final int[] array = getApplicationContext().getResources().getIntArray(resID);
            for (int intValue : array) {
                list.add(intValue);
            }
            return list;
        } else {
            return null;
        }
    }

    public List<Integer> getIntListConfig(final int resID) {
        try {
            // The list is built inside the try, so an unknown id returns null and never an empty
            // list.
            final List<Integer> list = new ArrayList<Integer>();
            final int[] array = getApplicationContext().getResources().getIntArray(resID);
            for (int intValue : array) {
                list.add(intValue);
            }
            return list;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /*
     * relies on the string retrieval function
     */
    @Deprecated
    public char getCharConfig(final String resourceName) {
        final String stringValue = getStringConfig(resourceName);
        // Only the first character is used, so "abc" gives 'a'; a missing or empty string gives a
        // space, which is the same as a value that starts with a space.
        return (stringValue != null && !(stringValue.length() == 0)) ? stringValue.charAt(0) : ' ';
    }

    /*
     * relies on the string retrieval function
     */
    public char getCharConfig(final int resId) {
        try {
            final String stringValue = getApplicationContext().getResources().getString(resId);
            return (stringValue != null && !(stringValue.length() == 0)) ? stringValue.charAt(0) : ' ';
        } catch (Resources.NotFoundException e) {
            return ' ';
        }
    }

    // using getResources() to make sure that the object isn't null.
    @Deprecated
    public float getFloatConfig(final String resourceName) {
        final Context context = getApplicationContext();
        // Looks the name up as a dimen resource, where float values are declared.
        final int resID = context.getResources().getIdentifier(resourceName
                , "dimen", getPackageName());
        if (resID != 0) {
            TypedValue returnValue = new TypedValue();
            // With resolveRefs false, a value that points at another resource is not followed.
            getResources().getValue(resID, returnValue, false);
            try {
                return returnValue.getFloat();
            }catch(Exception e) {

            }
        }
        return -1.0f;
    }

    /*
     * using getResources() to make sure that the object isn't null.
     */
    public float getFloatConfig(final int resId) {
        try {
            final TypedValue returnValue = new TypedValue();
            // An unknown id makes getValue throw NotFoundException, which the outer catch turns
            // into -1.0f.
            getResources().getValue(resId, returnValue, false);
            try {
                return returnValue.getFloat();
            } catch (Exception e) {

            }
            return -1.0f;
        } catch (Resources.NotFoundException e) {
            return -1.0f;
        }
    }

    public static List<GitEntry> formatGITHashes(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<GitEntry>, so Gson
        // builds GitEntry objects instead of plain maps; malformed JSON throws from fromJson.
        Type type = new TypeToken<ArrayList<GitEntry>>() {
        }.getType();
        ArrayList<GitEntry> entries = gson.fromJson(json, type);
        return entries;
    }

    public static ArrayList<String[]> formatHashesToStrings(String raw) {
        return hashesToStrings(formatGITHashes(raw));
    }

    public static ArrayList<String[]> hashesToStrings(List<GitEntry> in) {
        ArrayList<String[]> out = new ArrayList<String[]>();
        for (GitEntry entry : in) {
            // Each entry becomes a two-element array, repository name first and information
            // second, kept in the input order.
            out.add(new String[]{entry.repoName, entry.information});
        }
        return out;
    }

    public static String makeVersionString(String versionName, int versionCode) {
        return versionName + "." + versionCode;
    }

    @Nullable
    public static String makeVersionString(@Nullable Context context) {
        String versionTag = null;

        if (context != null) {
            try {
                // Flags of 0 ask only for the basic package info, which is enough to read the
                // version fields.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // If versionName is null, string concatenation produces "null.45" rather than
                // null.
                versionTag = pInfo.versionName + "." + pInfo.versionCode;
            } catch (Exception e) {

            }
        }

        // The result is null when the context is null or when the package lookup throws, because
        // the catch above swallows any exception.
        return versionTag;
    }

    public static int getVersionCode(Context context) {

        // Stays -1 when the context is null or the package cannot be found.
        int versionCode = -1;

        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        }

        return versionCode;
    }

    public String makeVersionString() {
        // Passes the application itself as the context, so the result is null only when the
        // package lookup fails.
        return makeVersionString(this);
    }

    public int getVersionCode() {
        return getVersionCode(this);
    }

    public UserAgentContainer getUAC() {
        return sUAC;
    }

    /**
     * Holds one DefaultUserAgentProvider tied to the last Context it was given, so the user-agent
     * string is built once and reused until a different Context arrives.
     */
    public static class UserAgentContainer {

        private DefaultUserAgentProvider mUserAgentProvider;
        private Context mContext;

        public UserAgentContainer(Context context) {
            mUserAgentProvider = new DefaultUserAgentProvider(context);
            mContext = context;
        }

        /** @deprecated The boolean is ignored; use {@link #getUserAgent(Context)}. */
        @Deprecated
        @SuppressWarnings("javadoc")
        @Nullable
        public String getUserAgent(boolean setDefaultUserAgentForWebView, Context context) {
            return getUserAgent(context);
        }

        @Nullable
        public String getUserAgent(Context context) {

            if (context == null) {
                return null;
            }

            // The check compares references, so any other Context object, even one for the same
            // app, drops the cached provider, and a new one re-reads the package info and display
            // metrics.
            if (mContext != context) {
                mContext = context;
                mUserAgentProvider = null;
            }

            // Builds the provider when needed; the returned string then has every character
            // outside printable ASCII removed, except tab.
            if (mUserAgentProvider == null) {
                mUserAgentProvider = new DefaultUserAgentProvider(context);

            }

            // strip characters outside printable ASCII (tab kept)
            return mUserAgentProvider.getUserAgent().replaceAll("[^\\x20-\\x7e\\t]", "");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the static state is ready for any code that runs once the
        // application is created.
        initialize(this);
    }

    /**
     * Static so that an app can call it from its own Application class without extending this one;
     * each call makes a new container.
     */
    public static void initialize(@NonNull Application application) {
        Log.init(application);

        sUAC = new UserAgentContainer(application);
        // The result is thrown away; the same context was given to the constructor, so no new
        // provider is built here.
        sUAC.getUserAgent(false, application);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected final Void doInBackground(final Void... params) {
                return null;
            }
        };
    }

    /**
     * This function will retrieve the resource in a nearly safe way
     *
     * @return the value of the resource or -1 otherwise
     * @param context Context
     * @param resId Resource Res Id
     */
    public static double getResDouble(final Context context, final int resId) {
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, a chain of resource references is followed to the final
            // value; an unknown id throws NotFoundException to the caller, because this method has
            // no catch.
            context.getResources().getValue(resId, typedValue, true);
            // The float result is widened to double; a null context gives -1.
            return typedValue.getFloat();
        }
        return -1.0f;
    }

    /**
     * Retrieve a float resource via context
     *
     * @return value of resoure or -1.0f otherwise
     * @param context Context
     * @param resId Resource Res Id
     */
    public static float getResFloat(final Context context, final int resId) {
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(resId, typedValue, true);
            // Same lookup as getResDouble but keeps the float; a null context gives -1.0f, and an
            // unknown id throws NotFoundException.
            return typedValue.getFloat();
        }
        return -1.0f;
    }

}
