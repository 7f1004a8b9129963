package app.http;

import java.util.List;

import r.v;
import r.y;

/**
 * Builds y instances that share configuration with one lazily created base instance, adding the
 * given v instances through builder.a.
 */
public class RequestFactory {

	public static y sBase;

	public static y create(List<v> interceptors) {
		y.b builder = newBuilder();
		if (interceptors != null) {
			for (v interceptor : interceptors) {
				builder.a(interceptor);
			}
		}
		return new y(builder);
	}

	public static y.b newBuilder() {
		// The lock makes sure only one base instance is ever created, even when the first calls
		// come from several threads.
		synchronized (RequestFactory.class) {
			if (sBase == null) {
				sBase = new y(new y.b());
			}
		}

		return new y.b(sBase);
	}
}
