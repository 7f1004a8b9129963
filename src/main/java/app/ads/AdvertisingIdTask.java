/*
 * Reads the device advertising ID off the main thread through Google Play services and stores it
 * in a static field. doInBackground runs on a worker thread and returns the ID, or null when the
 * read fails. onPostExecute runs afterwards on the main thread and copies that result into
 * advertisingId.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    /** The advertising ID read last; null until a read has finished. */
    public static String advertisingId;

    public final Context appContext;

    public AdvertisingIdTask(Context context) {
        this.appContext = context;
    }

    @Override // android.os.AsyncTask
    public String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(this.appContext).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.getMessage();
            // Each of the three caught failures yields null, which onPostExecute then stores,
            // replacing any ID read earlier.
            return null;
        }
    }

    public void onPostExecute(String id) {
        advertisingId = id;
    }
}
