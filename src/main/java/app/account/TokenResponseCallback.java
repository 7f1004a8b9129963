/*
 * Maps the result of an HTTP request to a DeviceAuthManager listener: network failures and each
 * status class become numeric error codes, and a 2xx JSON body is parsed into a DeviceCodeResponse
 * that is posted to the main thread. The listener must be a DeviceAuthManager.ListenerAdapter,
 * since every path casts to it.
 */
package app.account;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TokenResponseCallback implements Callback {
	public final DeviceAuthManager.DeviceAuthListener callback;

	/**
	 * The manager argument is not kept; the success path takes the manager from the adapter
	 * instead.
	 */
	public TokenResponseCallback(DeviceAuthManager manager, DeviceAuthManager.DeviceAuthListener listener) {
		this.callback = listener;
	}

	@Override
	public void onFailure(Call call, IOException exception)
	{
		exception.getMessage();
		DeviceAuthManager.DeviceAuthListener listener = this.callback;
		((DeviceAuthManager.ListenerAdapter) listener).onError(-6, exception.getMessage());
	}

	@Override
	public void onResponse(Call call, Response response)
			throws IOException
	{
		int code = response.code();
		try
		{
			// Codes: 4xx gives -1 with the server's error text or "unknown", 5xx gives -2, an
			// unusable 2xx body -4, any other status -5, and an IOException -6.
			if ((code >= 400) && (code <= 499))
			{
				String message = DeviceAuthManager.parseError(response);
				if (message == null) {
					message = "unknown";
				}
				((DeviceAuthManager.ListenerAdapter) this.callback).onError(-1, message);
				return;
			}
			if ((code >= 500) && (code <= 599)) {
				((DeviceAuthManager.ListenerAdapter) this.callback).onError(-2, null);
				return;
			}
			if ((code >= 200) && (code <= 299))
			{
				DeviceCodeResponse deviceCode;
				// A missing header defaults to "" and fails this check; a value such as
				// "application/json; charset=utf-8" passes because only the prefix is compared.
				if (response.header("Content-Type", "").startsWith("application/json")) {
					try {
						deviceCode = DeviceCodeResponse.fromJson(response.body().string());
					} catch (NullPointerException e) {
						deviceCode = null;
					}
				} else {
					deviceCode = null;
				}
				if (deviceCode == null) {
					((DeviceAuthManager.ListenerAdapter) this.callback).onError(-4, null);
					return;
				}
				DeviceAuthManager.ListenerAdapter adapter = (DeviceAuthManager.ListenerAdapter) this.callback;
				Handler handler = new Handler(Looper.getMainLooper());
				DeviceAuthManager manager = adapter.manager;
				DeviceCodeResponse result = deviceCode;
				// Deliver the parsed result on the main thread.
				handler.post(() -> adapter.onSuccess(result, manager));
				return;
			}
			((DeviceAuthManager.ListenerAdapter) this.callback).onError(-5, "HTTP STATUS " + code);
			return;
		}
		catch (JSONException e)
		{
			e.getMessage();
			DeviceAuthManager.DeviceAuthListener listener = this.callback;
			String message = e.getMessage();
			((DeviceAuthManager.ListenerAdapter) listener).onError(-4, message);
		}
	}
}
