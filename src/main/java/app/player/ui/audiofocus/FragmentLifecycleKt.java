package app.player.ui.audiofocus;

import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import java.lang.ref.WeakReference;

/**
 * No-op defaults for the fragment lifecycle calls of auto-play rules.
 */
public final class FragmentLifecycleKt {

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.b#fragmentPaused()} calls.  Otherwise,
     * remove this call and implement that method.
     */
    public static void onFragmentPaused(AutoManagedPlayerViewBehavior.b $this$onFragmentPaused) {
        // no-op
    }

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.b#fragmentResumed()} calls.  Otherwise,
     * remove this call and implement that method.
     */
    public static void onFragmentResumed(AutoManagedPlayerViewBehavior.b $this$onFragmentResumed) {
        // no-op
    }

    /**
     * Include this to ignore {@link AutoManagedPlayerViewBehavior.b#setFragmentRef(WeakReference)} calls.
     * Otherwise, remove this call and implement that method.
     */
    public static void setFragmentReference(AutoManagedPlayerViewBehavior.b $this$setFragmentReference, WeakReference fragment) {
        // no-op
    }
}
