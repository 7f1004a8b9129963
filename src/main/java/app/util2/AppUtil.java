/*
 * Builds a file name from the package name: for example, com.example.app gives
 * com.example.app_preferences.
 */
package app.util2;

import android.content.Context;

public class AppUtil {

	/**
	 * The application's default shared preferences file.
	 */
	public static String getPrefsName(final Context context) {
		return context.getPackageName() + "_preferences";
	}
}
