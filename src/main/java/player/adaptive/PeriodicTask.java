/*
 * Wraps a Runnable that calls onTick, for posting on a given Handler. Subclasses supply the delay
 * and the action, and callers post task themselves; onTick does not repost, so each post fires
 * once.
 */
package player.adaptive;

import android.os.Handler;

public  abstract class PeriodicTask {
    public Handler handler;
    public Runnable task;

    public PeriodicTask(Handler handler) {
        this.handler = handler;
        this.task = new Runnable() {
            public void run() {
                PeriodicTask.this.onTick();
            }
        };
    }

    public abstract long delayMs();

    public abstract void onTick();

    public void cancel() {
        this.handler.removeCallbacks(this.task);
    }
}
