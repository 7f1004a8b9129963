/*
 * Actor that owns app-private files and serializes access to them through its queue. Construction
 * queues a task that loads the disableBCookie preference and only then resumes the deferred queue,
 * so deferred work sees the loaded flag. The static helpers take the cache as an argument and
 * throw NullPointerException when it is null. writeFile and readDomains open files through its
 * Context, and readAccountIdentifiers reads the stored identifier lines in order.
 */
package app.cookie.sync;

import android.content.Context;
import android.os.ConditionVariable;

import com.google.common.base.Predicates;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class DiskCache extends Actor {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Stays false until the constructor's queued task has read the stored preference.
     */
    public boolean disableBCookie = false;
    public Context context;

    /**
     * Resumed by the constructor's queued task only after disableBCookie has been set, which is
     * what orders deferred work behind the preference load.
     */
    public Actor.DeferredQueue deferredQueue;
    public final DiskCacheOptions config;

    public DiskCache(QueueBase queueBase, Context context, DiskCacheOptions diskCacheOptions) {
        super("DiskCache Actor", queueBase);
        new ConditionVariable();
        this.context = context;
        this.config = diskCacheOptions;
        this.deferredQueue = createDeferredQueue("DiskCache deferred queue");
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reads the preference file disableBcookiePreference with mode 0 (private); the
                // key defaults to false when it was never written.
                DiskCache.this.disableBCookie = DiskCache.this.context.getApplicationContext().getSharedPreferences("disableBcookiePreference", 0).getBoolean("disableBCookie", false);
                DiskCache.this.deferredQueue.resume();
            }
        });
    }

    /**
     * Maps a numeric code to a BCookieProvider.DeviceIdSource name: 2, 3, 4 and 6 give ANDROID_ID,
     * UUID, ADVERTISER_ID and AMAZON_ADVERTISER_ID. Any other code, such as 1 or 5, takes the
     * default branch and returns str as it was initialised.
     */
    public static String deviceIdSource(DiskCache diskCache, int i) {
        if (diskCache == null) {
            throw null;
        }
        String str = "";
        switch (i) {
            case 2:
                return BCookieProvider.DeviceIdSource.ANDROID_ID.toString();
            case 3:
                return BCookieProvider.DeviceIdSource.UUID.toString();
            case 4:
                return BCookieProvider.DeviceIdSource.ADVERTISER_ID.toString();
            case 6:
                return BCookieProvider.DeviceIdSource.AMAZON_ADVERTISER_ID.toString();
            default:
                return str;
        }
    }

    /**
     * Writes str2 as UTF-8 to the private file named str, replacing its contents (mode 0). Nothing
     * is opened or written when Predicates.K0(str2) is true.
     */
    public static void writeFile(DiskCache diskCache, String str, String str2) {
        if (diskCache == null) {
            throw null;
        } else if (!Predicates.K0(str2)) {
            FileOutputStream openFileOutput = null;
            try {
                openFileOutput = diskCache.context.openFileOutput(str, 0);
                openFileOutput.write(str2.getBytes("UTF-8"));
            } catch (Exception unused) {
                if (openFileOutput == null) {
                    return;
                }
            } catch (Throwable th) {
                if (openFileOutput != null) {
                    try {
                        openFileOutput.close();
                    } catch (IOException ignore) {
                    }
                }
                throw th;
            }
            try {
                openFileOutput.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Reads the domains file line by line into a set, keeping lines for which Predicates.K0 is
     * false, so duplicate lines collapse. A missing or unreadable file yields whatever was
     * collected before the failure, possibly an empty set.
     */
    public static HashSet readDomains(DiskCache diskCache) {
        if (diskCache != null) {
            HashSet hashSet = new HashSet();
            FileInputStream fileInputStream = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStream = diskCache.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.domains");
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                // ready() ends the loop once no input is waiting, instead of relying on readLine
                // returning null.
                while (bufferedReader.ready()) {
                    String readLine = bufferedReader.readLine();
                    if (!Predicates.K0(readLine)) {
                        hashSet.add(readLine);
                    }
                }

                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                if (bufferedReader == null) {
                    return hashSet;
                }
            } catch (Exception failure) {
                failure.toString();
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e2) {
                        e2.toString();
                    }
                }
                // If the failure came before the reader existed, the set is returned at once;
                // otherwise control falls through to close the reader and return what was read.
                if (bufferedReader == null) {
                    return hashSet;
                }
            } catch (Throwable th) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e3) {
                        e3.toString();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e4) {
                        e4.toString();
                    }
                }
                throw th;
            }

            try {
                bufferedReader.close();
            } catch (Exception e5) {
                e5.toString();
            }
            return hashSet;
        }
        throw null;
    }

    /**
     * Returns the second, third and fourth lines of the account identifiers file in that order;
     * the first line is read and not kept. All three adds come after the reads, so the list holds
     * either three entries (null where the file ran short) or none when opening or reading fails.
     */
    public ArrayList<String> readAccountIdentifiers() {
        ArrayList<String> arrayList = new ArrayList<>();
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = this.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers");
            // A missing DiskCacheOptions throws NullPointerException here, which the catch below
            // absorbs, so the method returns an empty list.
            if (this.config == null) {
                throw null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            "1".equals(bufferedReader.readLine());
            String readLine = bufferedReader.readLine();
            String readLine2 = bufferedReader.readLine();
            String readLine3 = bufferedReader.readLine();
            arrayList.add(readLine);
            arrayList.add(readLine2);
            arrayList.add(readLine3);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.toString();
            }

        } catch (Exception unused) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    e2.toString();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e5) {
                    e5.toString();
                }
            }
        } catch (Throwable th2) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e3) {
                    e3.toString();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e4) {
                    e4.toString();
                }
            }
            throw th2;
        }
        return arrayList;
    }

}
