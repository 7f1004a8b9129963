/*
 * Actor on the given queue that stores the application context instead of the Context passed in,
 * so it does not keep that caller's context.
 */
package app.cookie.sync;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;

public class GooglePlayWrapperActor extends Actor {

    public Context appContext;

    public GooglePlayWrapperActor(QueueBase manager, Context context) {
        super("GooglePlayWrapper actor", manager);

        appContext = context.getApplicationContext();
    }
}
