/*
 * Callbacks through which a location source reports fixes, changes or unavailability.
 */
package app.scheduler;

import android.location.Location;

public interface LocationListener2 {
    void onLocationReceived(Location location);

    void onLocationChanged(Location location);

    void onLocationUnavailable();
}
