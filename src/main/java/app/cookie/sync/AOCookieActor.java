/*
 * Actor that holds the AO cookie's opt-out and targeting flags and the disk cache its writes go
 * to. The constructor seeds targetingOptOut from the ConfigOptionTargetingOptOut property.
 */
package app.cookie.sync;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;

import java.util.Properties;

public class AOCookieActor extends Actor {
    public boolean optOut;
    public boolean targetingEnabled;
    public DiskCache diskCache;
    public boolean targetingOptOut;

    public AOCookieActor(QueueBase queueBase, DiskCache diskCache, Properties properties) {
        super("AOCookie Actor", queueBase);
        this.diskCache = diskCache;
        // An absent property counts as "0". Only "1" or "true", in any letter case, set the flag,
        // so "yes" or "true " with a trailing space leave it false.
        String optionAsProperty = properties.getProperty("ConfigOptionTargetingOptOut", "0");
        if (optionAsProperty.equalsIgnoreCase("1") || optionAsProperty.equalsIgnoreCase("true")) {
            this.targetingOptOut = true;
        } else {
            this.targetingOptOut = false;
        }
    }
}
