/*
 * Decodes a pending event's bytes as UTF-8 JSON into CyvaNoEventData and passes the result to the
 * event's callback, which must be a StreamSyncSource. PendingEvent.runningTasks is incremented
 * before the try and decremented in finally, so it counts the tasks currently inside safeRun.
 * Exceptions from parsing, the cast or the callback are caught and not rethrown.
 */
package app.cyvano.data;

import android.os.Process;

import com.google.common.base.Predicates;

import app.cymerio.StreamSyncSource;
import app.runnable.SafeRunnable;
import h.g.c.i;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Parses the JSON payload of a pending event and hands the result to its callback.
 */
public class ParseTask extends SafeRunnable {
    public final PendingEvent request;

    public ParseTask(PendingEvent request) {
        this.request = request;
    }

    @Override
    public void safeRun() {
        PendingEvent.runningTasks.getAndIncrement();
        try {
            // Lowers the priority of the thread running this task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            long timeUs = request.timeUs;
            CyvaNoEventData eventData = null;
            String jsonData = new String(Arrays.copyOfRange(request.data, 0, request.data.length), StandardCharsets.UTF_8);
            eventData = Predicates.Y1(CyvaNoEventData.class).cast(new i().d(jsonData, CyvaNoEventData.class));

            // With no callback, the event is parsed but not delivered.
            if (null != request.callback) {
                ((StreamSyncSource) request.callback).onDataParsed(eventData);
            }
        } catch (Exception e) {
            String message = "exception " + e;
        } finally {
            PendingEvent.runningTasks.getAndDecrement();
            long timeUs = request.timeUs;
        }
    }
}
