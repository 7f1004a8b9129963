/*
 * Wraps a schedule response for listeners. setResponse returns this so calls can be chained, and
 * requestHasLocation reports false while no response is set.
 */
package com.yahoo.android.vemodule.data;

import com.yahoo.android.vemodule.models.network.VEScheduleResponse;

public class VEDataParams {

    private VEScheduleResponse response;

    public VEDataParams() {
        // NO-OP
    }

    public VEDataParams setResponse(VEScheduleResponse response) {
        this.response = response;
        return this;
    }

    public VEScheduleResponse getResponse() {
        return response;
    }

    public boolean requestHasLocation() {
        if(response != null) {
            return response.requestHasLocation();
        }

        return false;
    }

}
