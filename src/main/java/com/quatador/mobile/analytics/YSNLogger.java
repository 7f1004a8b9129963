/*
 * Keeps a static, synchronized in-memory list of formatted event lines and info messages, which
 * the stores append to at Basic log level or above.
 */
package com.quatador.mobile.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class YSNLogger {
    private static List<String> logList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Returns the live shared list itself. Iterating over it needs a synchronized block on the
     * list, as Collections.synchronizedList requires.
     */
    static List<String> getEventLog() {
        return logList;
    }

    static void clearEventLog() {
        logList.clear();
    }

    private static final String TAG = "YSNLogger";

    /**
     * Formats one line, e.g. "Type: STANDARD, Name: tap, pp: {...}, usergenf:true, SdkName: x".
     * Null params print as an empty string.
     */
    static synchronized void logEvent(YSNEvent event) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("Type: ").append(event.mEventType);
        logMsg.append(", Name: ").append(event.mEventName);
        logMsg.append(", pp: ").append( event.mParams != null ? event.mParams.toString() : "");
        logMsg.append(", usergenf:" ).append(event.mFromUserInteraction);
        logMsg.append(", SdkName: ").append(event.mSdkName);
        logList.add(logMsg.toString());
    }

    static void logInfo(String logMsg) {
        logList.add(logMsg);
    }
}
