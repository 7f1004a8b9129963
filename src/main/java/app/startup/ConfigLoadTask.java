package app.startup;

import android.content.Context;

/**
 * Runnable wrapper so a schedule request can be posted to a thread or handler and sent later with
 * the captured arguments.
 */
public final class ConfigLoadTask implements Runnable {
    public final Context context;
    public final VEScheduleRequest loader;
    public final VEScheduleCallback listener;

    public ConfigLoadTask(VEScheduleRequest VEScheduleRequest, Context context, VEScheduleCallback VEScheduleCallback) {
        this.loader = VEScheduleRequest;
        this.context = context;
        this.listener = VEScheduleCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Calls the send method on the stored loader with the stored context and listener, in that
        // order.
        this.loader.sendRequest(this.context, this.listener);
    }
}
