/*
 * Writes the B cookie and device identifiers to the bcookie cache file in format version 4, which
 * CookieAsyncTask reads back line by line in the same order. Each of the eight fields ends with
 * DiskCache.LINE_SEPARATOR. A null field still leaves its empty line, so the positions never
 * shift.
 */
package app.cookie.sync;

public class SaveBcookieTask implements Runnable {
  public final DiskCache store;
  public final String bcookie;
  public final String advertisingId;
  public final String deviceId;
  public final int deviceIdType;
  public final String amazonAdvertisingId;
  public final String limitAdTracking;
  public final String amazonLimitAdTracking;
  public final String deviceIdSource;

  public SaveBcookieTask(DiskCache store, String bcookie, String advertisingId, String deviceId, int deviceIdType,
          String amazonAdvertisingId, String limitAdTracking, String amazonLimitAdTracking, String deviceIdSource) {
    this.store = store;
    this.bcookie = bcookie;
    this.advertisingId = advertisingId;
    this.deviceId = deviceId;
    this.deviceIdType = deviceIdType;
    this.amazonAdvertisingId = amazonAdvertisingId;
    this.limitAdTracking = limitAdTracking;
    this.amazonLimitAdTracking = amazonLimitAdTracking;
    this.deviceIdSource = deviceIdSource;
  }

  @Override public void run() {
    StringBuilder fileContents = new StringBuilder();
    fileContents.append("4");
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (bcookie != null) {
      fileContents.append(bcookie);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (advertisingId != null) {
      fileContents.append(advertisingId);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (deviceId != null) {
      fileContents.append(deviceId);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    // A type of 0 is written as an empty line rather than "0". CookieAsyncTask then fails to parse
    // that line and falls back to 0, so the value round-trips.
    if (deviceIdType != 0) {
      fileContents.append(deviceIdType);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (amazonAdvertisingId != null) {
      fileContents.append(amazonAdvertisingId);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    // The two limit-ad-tracking fields sit between the second advertising id and the device id
    // source; CookieAsyncTask reads past them without using them.
    if (limitAdTracking != null) {
      fileContents.append(limitAdTracking);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (amazonLimitAdTracking != null) {
      fileContents.append(amazonLimitAdTracking);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (deviceIdSource != null) {
      fileContents.append(deviceIdSource);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    String s = fileContents.toString();
    DiskCache.writeFile(store, "com.yahoo.data.bcookieprovider.diskcache_file.bcookie", s);
  }
}
