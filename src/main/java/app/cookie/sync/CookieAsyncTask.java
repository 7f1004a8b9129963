/*
 * Reads the cached B cookie and device identifiers, line by line, from the app-private bcookie
 * cache file and hands them to the SyncTask behind the callback. The first line is a format
 * version, and the fields follow in the order SaveBcookieTask writes them, with versions 2 to 4
 * adding trailing fields. A failure at any point leaves the remaining values at their empty
 * defaults. The loaded values are then applied through ApplyStateTask, and FinishSyncTask is
 * queued after it on the same runner.
 */
package app.cookie.sync;

import app.cookie.core.SyncCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CookieAsyncTask implements Runnable {
  public final DiskCache store;
  public final SyncCallback callback;

  public CookieAsyncTask(DiskCache store, SyncCallback callback) {
    this.store = store;
    this.callback = callback;
  }

  @Override public void run() {
    BufferedReader reader = null;
    FileInputStream fis = null;
    String bcookie = "";
    String advertisingId = "";
    String deviceId = "";
    String deviceIdSource = "";
    int deviceIdType = 0;
    String amazonAdvertisingId = "";
    try {
      fis = store.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
      reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
      String versionString = reader.readLine();
      // Files of an unknown version are read like the known ones
      if (!"1".equals(versionString) && !"2".equals(versionString) && !"3".equals(versionString)) {
        "4".equals(versionString);
      }
      bcookie = reader.readLine();
      advertisingId = reader.readLine();
      deviceId = reader.readLine();
      try {
        // A missing or empty line, which is what SaveBcookieTask writes for a type of 0, makes
        // parseInt throw, so the type falls back to 0 and the source stays empty.
        deviceIdType = Integer.parseInt(reader.readLine());
        deviceIdSource = deviceIdType != 7 ? DiskCache.deviceIdSource(store, deviceIdType) : "";
      } catch (final NumberFormatException e) {
        deviceIdType = 0;
      }
      if ("4".equals(versionString)) {
        amazonAdvertisingId = reader.readLine();
        // Lines 7 and 8 are not used here
        reader.readLine();
        reader.readLine();
        // Version 4 stores the source as text, so it replaces the value derived from the type
        // above.
        deviceIdSource = reader.readLine();
      } else if ("3".equals(versionString)) {
        amazonAdvertisingId = reader.readLine();
        reader.readLine();
        reader.readLine();
      } else if ("2".equals(versionString)) {
        amazonAdvertisingId = reader.readLine();
      }
    } catch (final RuntimeException e) {
      e.toString();
    } catch (final Exception e) {
      e.toString();
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (final Exception e) {
        e.toString();
      }
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (final Exception e) {
        e.toString();
      }
    }
    // The callback has to be a SyncTask; the cast fails for any other SyncCallback.
    SyncTask homeSyncTask = (SyncTask)callback;
    ApplyStateTask task = new ApplyStateTask(homeSyncTask, advertisingId, bcookie, deviceId, deviceIdSource, deviceIdType, amazonAdvertisingId);
    homeSyncTask.fallbackManager.runAsync(task);
    homeSyncTask.fallbackManager.runAsync(new FinishSyncTask(homeSyncTask));
  }
}
