/*
 * Creates the PlayerViewBehavior for a PlayerView from a class name taken from layout attributes.
 * An empty name gives the default behavior; any other name is resolved to a full class name,
 * loaded with the context's class loader, and built through its public (PlayerView, AttributeSet)
 * constructor. Constructors are cached per thread in a map keyed by the full name, so each class
 * is looked up by reflection once per thread.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

class PlayerViewBehaviorHelper {

    /**
     * getConstructor finds only public constructors, so a behavior class needs a public
     * constructor with exactly these parameter types.
     */
    static final Class<?>[] CONSTRUCTOR_PARAMS = new Class<?>[] {
            PlayerView.class, AttributeSet.class
    };

    static final ThreadLocal<Map<String, Constructor<PlayerViewBehavior>>> S_CONSTRUCTORS =
            new ThreadLocal<>();
    static final String WIDGET_PACKAGE_NAME;

    static {Package pkg = PlayerView.class.getPackage();
        // If the package is unavailable this stays null, and bare names are then used without a
        // prefix.
        WIDGET_PACKAGE_NAME = pkg != null ? pkg.getName() : null;}

    static PlayerViewBehavior parseBehavior(Context context, AttributeSet attrs,
                                            String name, PlayerView playerView) {
        if (TextUtils.isEmpty(name)) {
            return new DefaultPlayerViewBehavior(playerView, attrs);
        }

        final String fullName = getFullName(context, name);
        // Every failure, whether the class is missing, has no matching constructor, or its
        // constructor throws, is rethrown as a RuntimeException naming the class.
        try {
            Map<String, Constructor<PlayerViewBehavior>> constructors = S_CONSTRUCTORS.get();
            if (constructors == null) {
                constructors = new HashMap<>();
                S_CONSTRUCTORS.set(constructors);
            }
            Constructor<PlayerViewBehavior> c = constructors.get(fullName);
            if (c == null) {
                final Class<PlayerViewBehavior> clazz =
                        (Class<PlayerViewBehavior>) Class.forName(fullName, true,
                                context.getClassLoader());
                c = clazz.getConstructor(CONSTRUCTOR_PARAMS);
                c.setAccessible(true);
                constructors.put(fullName, c);
            }
            return c.newInstance(playerView, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not instantiate PlayerViewBehavior subclass " + fullName,
                    e);
        }
    }

    private static String getFullName(final Context context, @NonNull String name) {
        // A leading dot is relative to the app package: ".MyBehavior" in package "com.example.app"
        // becomes "com.example.app.MyBehavior". Any other dotted name is taken as already
        // complete, and a bare name such as "FooBehavior" is prefixed with PlayerView's own
        // package.
        if (name.startsWith(".")) {
            return context.getPackageName() + name;
        } else if (name.indexOf('.') >= 0) {
            return name;
        } else {
            return !TextUtils.isEmpty(WIDGET_PACKAGE_NAME) ? (WIDGET_PACKAGE_NAME + '.' + name)
                    : name;
        }
    }
}
