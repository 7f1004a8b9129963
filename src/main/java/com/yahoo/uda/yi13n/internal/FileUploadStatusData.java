/*
 * Immutable record of one upload result: file name, status code and message, each stored by the
 * constructor exactly as passed.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * The outcome of one batch upload: the HTTP status (-1 for a file that could not be read) and a
 * message.
 */
public class FileUploadStatusData extends DataCapsuleBase {
  public final String mFileName;
  public final int mStatusCode;
  public final String mMessage;

  public FileUploadStatusData(String fileName, int statusCode, String message) {
    mFileName = fileName;
    mStatusCode = statusCode;
    mMessage = message;
  }
}
