package app.http;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds OkHttpClient instances that share configuration with one lazily created base instance, adding the
 * given interceptors.
 */
public class RequestFactory {

	public static OkHttpClient sBase;

	public static OkHttpClient create(List<Interceptor> interceptors) {
		OkHttpClient.Builder builder = newBuilder();
		if (interceptors != null) {
			for (Interceptor interceptor : interceptors) {
				builder.addInterceptor(interceptor);
			}
		}
		return builder.build();
	}

	public static OkHttpClient.Builder newBuilder() {
		// The lock makes sure only one base instance is ever created, even when the first calls
		// come from several threads.
		synchronized (RequestFactory.class) {
			if (sBase == null) {
				sBase = new OkHttpClient();
			}
		}

		return sBase.newBuilder();
	}
}
