/*
 * Keeps a process-wide in-memory list of one-line text summaries of analytics events, appended to
 * by logEventDetails.
 */
package app.analytics2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventDebugLog {
    public static List<String> eventLog = Collections.synchronizedList(new ArrayList<>());

    /**
     * The synchronized method and the inner block lock the same class monitor, so each summary is
     * built and added whole; null params print as an empty string.
     */
    public static synchronized void logEventDetails(AnalyticsEvent event) {
        synchronized (EventDebugLog.class) {
            StringBuilder sb = new StringBuilder();
            sb.append("Type: ");
            sb.append(event.type);
            sb.append(", Name: ");
            sb.append(event.name);
            sb.append(", pp: ");
            sb.append(event.params != null ? event.params.toString() : "");
            sb.append(", usergenf:");
            sb.append(event.userGenerated);
            sb.append(", SdkName: ");
            sb.append(event.sdkName);
            eventLog.add(sb.toString());
        }
    }
}
