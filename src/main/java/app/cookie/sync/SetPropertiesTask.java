/*
 * When run, replaces the provider's properties with the given object, so the write happens on
 * whichever queue runs this task rather than on the caller's thread.
 */
package app.cookie.sync;

import java.util.Properties;

public class SetPropertiesTask implements Runnable {

    public final CookieSessionProvider actor;
    public final Properties properties;

    public SetPropertiesTask(CookieSessionProvider target, Properties props) {
        this.actor = target;
        this.properties = props;
    }

    public void run() {
        actor.properties = properties;
    }
}
