/*
 * Schedules the next fetch attempt after a failure. Each call advances the request's Retry to the
 * next Retry.Backoff value, starting from the first one. Reaching ABANDON ends the request in
 * DoneState; otherwise a new Timer stored in settings fires a TimerTask that passes the original
 * message with FetchingState.class back to the context.
 */
package app.config.fetch.state;

import com.yahoo.android.yconfig.internal.Retry;

import app.config.fetch.ConfigRequest;
import app.config.fetch.ConfigSettings;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingRetryState implements q.a.a.c {

    @Override
    public Object a(final Object message, final q.a.a.b context) {
        if (!(message instanceof ConfigRequest)) {
            return null;
        }
        ConfigRequest configRequest = ConfigRequest.class.cast(message);
        if (configRequest.retry == null) {
            Retry.Backoff next = Retry.Backoff.values()[0];
            configRequest.retry = new Retry(next);

        } else {
            Retry.Backoff next = configRequest.retry.a.next();
            configRequest.retry = new Retry(next);
        }
        if (configRequest.retry.a == Retry.Backoff.ABANDON) {
            q.a.b.c cXT = (q.a.b.c) context;
            cXT.a(DoneState.class, configRequest);
            return null;
        }
        TimerTask timerTask = new TimerTask() {

            public void run() {
                q.a.b.c cXT1 = (q.a.b.c) context;
                cXT1.a(FetchingState.class, message);
            }
        };

        ConfigSettings settings = ((q.a.b.c) context).g.a(ConfigSettings.class);
        Retry retry = configRequest.retry;
        // now is epoch seconds truncated to int, and dt is the distance in milliseconds to the
        // backoff's seconds plus retry.b; a sum 30 above now gives 30000.
        int now = (int) (System.currentTimeMillis() / 1000);
        long dt = (retry.a.seconds + retry.b - now) * 1000L;// milli

        synchronized (settings) {
            synchronized (settings.retryLock) {
                // A new Timer is created and stored in settings.retryTimer on every retry, while
                // both the settings monitor and retryLock are held.
                settings.retryTimer = new Timer("retry-scheduler");
                settings.retryTimer.schedule(timerTask, dt);
            }
        }

        return null;
    }

    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
