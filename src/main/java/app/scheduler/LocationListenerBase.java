/*
 * Base for location sources that pass location events on to the LocationListener2 instances in the
 * inherited listeners collection. Subclasses implement tracking control and call the three notify
 * methods. Each notify method updates locationActive before looping over listeners, so listeners
 * already see the new state.
 */
package app.scheduler;

import android.content.Context;
import android.location.Location;

public abstract class LocationListenerBase
        extends Broadcaster<LocationListener2>
{
    public final Context context;

    /**
     * Starts false before any fix, becomes true after any update or change, and returns to false
     * after onLocationLost.
     */
    public boolean locationActive = false;

    public LocationListenerBase(Context context) {
        this.context = context;
    }

    public abstract void setTracking(boolean enabled);

    public abstract void stopUpdates();
    public abstract void pushLastKnownLocation();

    public void onLocationUpdated(Location location) {
        locationActive = true;
        for (LocationListener2 listener : listeners) {
            listener.onLocationReceived(location);
        }
    }

    public void notifyLocationChanged(Location location) {
        locationActive = true;
        for (LocationListener2 listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    public void onLocationLost() {
        locationActive = false;
        for (LocationListener2 listener : listeners) {
            listener.onLocationUnavailable();
        }
    }
}
