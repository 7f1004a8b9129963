/*
 * Writes the B cookie value, user id, session id and device id source under format version 3 into
 * the aocookie cache file, one field per line, each ended by DiskCache.LINE_SEPARATOR.
 */
package app.cookie.sync;

public class SaveAoCookieTask implements Runnable {
  public final DiskCache store;
  public final String bcookieValue;
  public final String userId;
  public final String sessionId;
  public final String deviceIdSource;

  public SaveAoCookieTask(DiskCache store, String bcookieValue, String userId, String sessionId, String deviceIdSource) {
    this.store = store;
    this.bcookieValue = bcookieValue;
    this.userId = userId;
    this.sessionId = sessionId;
    this.deviceIdSource = deviceIdSource;
  }

  @Override public void run() {
    StringBuilder fileContents = new StringBuilder();
    fileContents.append("3");
    fileContents.append(DiskCache.LINE_SEPARATOR);
    // A null field is skipped but its separator is still written, which leaves an empty line so
    // later fields keep their positions; with all fields null the file holds five lines, the
    // version and four empty ones.
    if (bcookieValue != null) {
      fileContents.append(bcookieValue);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (userId != null) {
      fileContents.append(userId);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (sessionId != null) {
      fileContents.append(sessionId);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    if (deviceIdSource != null) {
      fileContents.append(deviceIdSource);
    }
    fileContents.append(DiskCache.LINE_SEPARATOR);
    String s = fileContents.toString();
    DiskCache.writeFile(store, "com.yahoo.data.bcookieprovider.diskcache_file.aocookie", s);
  }
}
