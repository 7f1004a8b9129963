/*
 * Static helpers that read the system accessibility flag and change how views are exposed to
 * accessibility services; each method does nothing, or returns false, when given a null context or
 * view.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

public class AccessibilityUtil {

	public static boolean isAccessibilityEnabled(Context context) {
		// Only a stored value of exactly 1 counts as enabled; an absent setting defaults to 0 and
		// gives false.
		return context != null && Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled", 0) == 1;
	}

	@TargetApi(16)
	public static void disableTalkback(final View view) {
		if (view != null) {
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}

	}

	@TargetApi(16)
	public static void notifyUserForAction(final View view, final String message) {
		if (view != null) {
			view.announceForAccessibility(message);
		}
	}

	@TargetApi(19)
	public static void disableTalkbackWithDescendants(final View view) {
		if (view != null) {
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		}
	}
}
