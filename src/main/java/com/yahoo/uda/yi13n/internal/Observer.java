package com.yahoo.uda.yi13n.internal;

import com.yahoo.uda.yi13n.impl.ProviderBase;

/**
 * Interface class for observer. The observer class must implement one of these
 *  interfaces.
 */
public interface Observer {
  /**
   * Called with the provider that produced the data and the new data capsule.
   */
  public interface OnDataChangeObserver {
    public void onReceived(ProviderBase p, DataCapsuleBase data);
  }

  public interface onFileChanged {
    /**
     * Reports a changed file path along with an int code.
     */
    public void onChanged(String path, int vector);
  }
}
