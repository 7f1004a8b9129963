/*
 * Writes the account id, the guid and the cookie source to the account identifiers cache file,
 * with format version 1 first and every line ended by DiskCache.LINE_SEPARATOR.
 */
package app.cookie.sync;

public class SaveAccountIdentifiersTask implements Runnable {
  public final DiskCache store;
  public final String accountId;
  public final String guid;
  public final String cookieSource;

  public SaveAccountIdentifiersTask(DiskCache store, String accountId, String guid, String cookieSource) {
    this.store = store;
    this.accountId = accountId;
    this.guid = guid;
    this.cookieSource = cookieSource;
  }

  @Override public void run() {
    DiskCache cache = store;
    String accountId = this.accountId;
    String guid = this.guid;
    String cookieSource = this.cookieSource;
    StringBuilder fileContentBuilder = new StringBuilder();
    // The version line comes first so a reader can tell the layout; each field below, including
    // the last, is followed by the separator too.
    fileContentBuilder.append(new StringBuilder().append("1").append(DiskCache.LINE_SEPARATOR).toString());
    // A null field becomes an empty line so the field positions stay fixed; for example, a null
    // guid leaves the line after the account id empty.
    if (accountId != null) {
      fileContentBuilder.append(accountId);
    } else {
      fileContentBuilder.append("");
    }
    fileContentBuilder.append(DiskCache.LINE_SEPARATOR);
    if (guid != null) {
      fileContentBuilder.append(guid);
    } else {
      fileContentBuilder.append("");
    }
    fileContentBuilder.append(DiskCache.LINE_SEPARATOR);
    if (cookieSource != null) {
      fileContentBuilder.append(cookieSource);
    } else {
      fileContentBuilder.append("");
    }
    String fileContents = fileContentBuilder.append(DiskCache.LINE_SEPARATOR).toString();
    DiskCache.writeFile(cache, "com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers", fileContents);
  }
}
