/*
 * Phone-state listener that, on every service-state change, ignores the given ServiceState and
 * sends the helper the operator name the TelephonyManager currently reports.
 */
package app.crash.form;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.share.crashmanager.PririTraContextHelper;

import priritra.util.CrashLog;

public class ServiceStateListener extends PhoneStateListener {

	public final PririTraContextHelper helper;
	public final TelephonyManager telephonyManager;

	public ServiceStateListener(PririTraContextHelper helper, TelephonyManager manager) {
		super();
		this.helper = helper;
		this.telephonyManager = manager;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		// A RuntimeException from the lookup or from the helper is logged instead of escaping the
		// callback.
		try {
			helper.sendOperatorNameUpdate(telephonyManager.getNetworkOperatorName());
		} catch (RuntimeException e) {
			CrashLog.logException(e, "in PririTraContextHelper.onServiceStateChanged");
		}
	}

}
