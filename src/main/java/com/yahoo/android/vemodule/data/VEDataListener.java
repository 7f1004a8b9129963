/*
 * Callback contract for receiving either a data update or an error.
 */
package com.yahoo.android.vemodule.data;

import com.yahoo.android.vemodule.networking.VEError;

public interface VEDataListener {
    void onDataUpdated(VEDataParams response);
    void onDataError(VEError error);
}
