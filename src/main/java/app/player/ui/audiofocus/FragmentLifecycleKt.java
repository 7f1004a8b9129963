package app.player.ui.audiofocus;

import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import java.lang.ref.WeakReference;

/**
 * No-op defaults for the fragment lifecycle calls of auto-play rules.
 */
public final class FragmentLifecycleKt {

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.AutoPlayRule#fragmentPaused()} calls.  Otherwise,
     * remove this call and implement that method.
     */
    public static void onFragmentPaused(AutoManagedPlayerViewBehavior.AutoPlayRule rule) {
        // no-op
    }

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.AutoPlayRule#fragmentResumed()} calls.  Otherwise,
     * remove this call and implement that method.
     */
    public static void onFragmentResumed(AutoManagedPlayerViewBehavior.AutoPlayRule rule) {
        // no-op
    }

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.AutoPlayRule#setFragmentRef(WeakReference)} calls.
     * Otherwise, remove this call and implement that method.
     */
    public static void setFragmentReference(AutoManagedPlayerViewBehavior.AutoPlayRule rule, WeakReference fragment) {
        // no-op
    }
}
