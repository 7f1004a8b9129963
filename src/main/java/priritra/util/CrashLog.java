package priritra.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logging helper for the crash manager. Messages go through an external
 * logging class when it is present, and through android.util.Log otherwise.
 */
public class CrashLog {
    /**
     * Resolved once, when this class is first used; a null method means the external logger or its
     * println(int, String, String) overload is absent.
     */
    public static class ExternalLogMethod {
        public static final Method printlnMethod;

        static {
            Method method = null;
            try {
                method = Class.forName("com.yahoo.mobile.client.share.logging.Log")
                        .getMethod("println",
                                new Class[]{
                                        Integer.TYPE, String.class,
                                        String.class
                                });
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodException ignored) {
            }
            // Assigned exactly once, after the lookup, so the final field is set even when both
            // lookups fail.
            printlnMethod = method;
        }
    }

    /**
     * Level 6 is the android.util.Log ERROR priority.
     */
    public static void error(String tag, String message) {
        println(Log.ERROR, "[%s] %s", tag, message);
    }

    /**
     * Formats a message and writes it under the "PririTraManager" tag, through
     * the external logger when it is available and through logcat otherwise.
     *
     * @param level
     * Log level of the message.
     *
     * @param fmt
     * Format string.
     *
     * @param args
     * Format operands.
     */
    public static void println(int level, String fmt, Object... args) {
        String tag = "PririTraManager";
        String text = formatMessage(fmt, args);
        Method method = ExternalLogMethod.printlnMethod;
        if (method != null) {
            try {
                // Static method, so the receiver is null; level is autoboxed to match the
                // Integer.TYPE parameter.
                method.invoke(null, level, tag, text);
                return;
            }  catch (IllegalAccessException ignored) {
                // Fall through to platform-specific Android logging.
            } catch (InvocationTargetException ignored) {
                // Fall through to platform-specific Android logging.
            }
        }
        // Reached when no external logger exists or when invoking it threw.
        Log.println(level, tag, text);
    }

    /**
     * The stack trace goes into the message text itself, so both logging paths receive it.
     */
    public static void logException(Throwable t, String fmt, Object... args) {
        println(Log.ERROR, "%s %s:\n%s", t.getClass().getSimpleName(),
                formatMessage(fmt, args), Log.getStackTraceString(t));
    }

    /**
     * Locale.US keeps number formatting the same on every device. A bad format string yields a
     * diagnostic text instead of throwing, so logging never fails because of a format mistake.
     */
    public static String formatMessage(String fmt, Object... args) {
        try {
            return String.format(Locale.US, fmt, args);
        } catch (IllegalFormatException e) {
            return "Illegal format: '" + fmt + "':\n" + Log.getStackTraceString(e);
        }
    }

    public static void warn(String tag, String message) {
        println(Log.WARN, "[%s] %s", tag, message);
    }
}
