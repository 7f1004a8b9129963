/*
 * Supplies a one-entry parameter map holding the application's install id under the key
 * ycm_install_id; a fresh map is built on every call.
 */
package app.crash.form;

import android.app.Application;

import app.privacy2.ParamsProvider;

import priritra.id.InstallId;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the crash manager install id as a parameter.
 *
 */
public class InstallIdProvider implements ParamsProvider {
	public final Application application;

	public InstallIdProvider(Application application) {
		this.application = application;
	}

	@Override
	public Map<String, String> getParams() {
		HashMap<String, String> form = new HashMap<>();
		String installId = InstallId.get(application);
		form.put("ycm_install_id", installId);
		return form;
	}
}
