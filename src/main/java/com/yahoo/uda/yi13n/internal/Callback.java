/*
 * Groups single-method callback interfaces, one per asynchronous provider operation, so each can
 * be written as a Java lambda; every callback gets an int result code, and some also carry extra
 * data.
 */
package com.yahoo.uda.yi13n.internal;

import org.json.JSONObject;

/**
 * Completion callbacks of the providers' asynchronous operations; 0 means success.
 */
public interface Callback {

  interface ForceRefreshCallback {
    void onCompleted(int errorCode);
  }

  interface TMForceRefreshCallback {
    void onCompleted(int errorCode, int remainingFiles);
  }

  interface FlushCallback {
    void onCompleted(int status);
  }

  interface FileContentWriteCallback {
    void onCompleted(int errorCode);
  }

  interface FileContentReadCallback {
    void onCompleted(int errorCode, JSONObject jsonData);
  }

  interface LocationDataForceOverrideCallback {
    void onCompleted(int errorCode, LocationData refreshedObject);
  }
}
