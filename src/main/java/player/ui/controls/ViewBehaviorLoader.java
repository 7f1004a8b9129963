/*
 * Creates the PlayerViewBehavior named by a class-name string, and falls back to
 * DefaultPlayerViewBehavior when the name is null or empty. The name is resolved to a full class
 * name, loaded through the context's class loader, and instantiated through its public constructor
 * taking (PlayerView, AttributeSet). Constructors are cached per thread under the resolved name,
 * so each thread looks a class up reflectively only once.
 */
package player.ui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ViewBehaviorLoader {

    /**
     * These are the parameter types, in this order, that the behavior class must declare for
     * getConstructor to find its constructor.
     */
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[] {
        PlayerView.class, AttributeSet.class
    };
    /**
     * ThreadLocal gives each thread its own plain HashMap, so no map is shared between threads.
     */
    public static final ThreadLocal<Map<String, Constructor<PlayerViewBehavior>>> CONSTRUCTOR_CACHE =
        new ThreadLocal<>();

    public static final String defaultPackage;

    static {
        Package pkg = PlayerView.class.getPackage();
        // This is null when PlayerView has no Package object, which turns off the bare-name rule
        // in createBehavior.
        defaultPackage = pkg != null ? pkg.getName() : null;
    }

    public static PlayerViewBehavior createBehavior(Context context, AttributeSet attrs, String behaviorClass, PlayerView playerView) {
        if (TextUtils.isEmpty(behaviorClass)) {
            return new DefaultPlayerViewBehavior(playerView, attrs);
        }

        // A leading dot is resolved against the app package: ".ui.MyBehavior" in app a.b becomes
        // a.b.ui.MyBehavior. A bare "MyBehavior" gets the PlayerView package prefixed. Any other
        // dotted name is used as given.
        if (behaviorClass.startsWith(".")) {
            behaviorClass = context.getPackageName() + behaviorClass;
        } else if (behaviorClass.indexOf('.') < 0 && !TextUtils.isEmpty(defaultPackage)) {
            behaviorClass = defaultPackage + '.' + behaviorClass;
        }

        try {
            Map<String, Constructor<PlayerViewBehavior>> constructors = CONSTRUCTOR_CACHE.get();
            if (constructors == null) {
                constructors = new HashMap<>();
                CONSTRUCTOR_CACHE.set(constructors);
            }

            Constructor<PlayerViewBehavior> constructor = constructors.get(behaviorClass);
            if (constructor == null) {
                // Passing true runs the class's static initializers when it is loaded.
                Class<PlayerViewBehavior> clazz = (Class<PlayerViewBehavior>) Class.forName(
                    behaviorClass,
                    true,
                    context.getClassLoader());
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                constructor.setAccessible(true);
                constructors.put(behaviorClass, constructor);
            }

            return constructor.newInstance(playerView, attrs);
        } catch (Exception e) {
            // Any reflective failure, such as a missing class, no matching constructor, or a
            // constructor that throws, is rethrown unchecked with the resolved name.
            throw new RuntimeException("Could not instantiate PlayerViewBehavior subclass " + behaviorClass, e);
        }
    }
}
