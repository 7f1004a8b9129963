/*
 * Collects device facts from Utils into a DeviceData snapshot whenever updateData runs, then
 * notifies observers. The facts are OS version, system name, make, model, screen resolution,
 * platform, country code, orientation, locale and GMT offset. Of these, only screen resolution and
 * orientation are read through the stored Context.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Properties;

// Provider of device information
public class DeviceDataProvider extends ProviderBase {
/*--------------------------------------------Construction-------------------------------------------*/
    public DeviceDataProvider(String creator,
     QueueBase runQueue, Properties configuration, Context context) {
        super(creator, runQueue, configuration, context);
    }

/*----------------------------------------Methods Overridden------------------------------------------*/
    @Override
    public void updateData() {
        super.updateData();

        mData = new DeviceData( Utils.getOSVersionNum(), Utils.getSystemName(),
                                Utils.getDeviceMake(), Utils.getDeviceModel(),
                                Utils.getScreenResolution(mContext), Utils.getPlatform(),
                                Utils.getCountryCode(),Utils.getDeviceOrientation(mContext),
                                Utils.getLocale(),Utils.getTimezoneGMTOffset()) ;
        // Notifies only after mData is replaced, so observers read the fresh snapshot.
        notifyObservers();
    }

    public static void wipe() {
    }
}
