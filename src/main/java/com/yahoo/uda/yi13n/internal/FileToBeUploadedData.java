/*
 * Pairs a file name with its retry count; both fields are final, so a new retry count needs a new
 * object.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * A batch file that is due for upload, with the retries it has had.
 */
public class FileToBeUploadedData extends DataCapsuleBase {
  public final String mFileName;
  public final int mRetryCounter;

  public FileToBeUploadedData(String fileName, int retryCounter) {
    mFileName = fileName;
    mRetryCounter = retryCounter;
  }
}
