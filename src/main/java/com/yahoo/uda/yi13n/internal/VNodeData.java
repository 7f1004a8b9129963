/*
 * Pairs a file name with an int event code, both set once by the constructor.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * A change of one file in the logging directory (a FileObserver event).
 */
public class VNodeData extends DataCapsuleBase {
  public final String mFileName;
  public final int mEvent;

  public VNodeData(String fileName, int event) {
    mFileName = fileName;
    mEvent = event;
  }
}
