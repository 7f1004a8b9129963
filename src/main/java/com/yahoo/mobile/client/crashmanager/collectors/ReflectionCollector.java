package com.yahoo.mobile.client.crashmanager.collectors;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class ReflectionCollector {

    /**
     * Collect the values of all public static fields of clazz as `name=value` pairs.
     */
    public static String collectConstants(Class<?> clazz) {
        return collectConstants(clazz, "");
    }

    /**
     * Collect the values of all public static fields of clazz as text.
     *
     * - If a prefix is supplied, then "prefix." will be prepended to each name.
     * - The text will be in PROPERTIES format with a name=value pair one per line.
     * - collectConstants uses Field.getName() to find the names of fields, and Object.toString()
     *   to get the values (empty if null). Array values are represented with Arrays.toString().
     * - If Field.get() reports an IllegalArgumentException or an IllegalAccessException, the value
     *   of the field will be "N/A".
     */
    public static String collectConstants(Class<?> clazz, String prefix) {
        StringBuilder buf = new StringBuilder();
        // getFields() also returns public instance fields and inherited public fields; for
        // instance fields get(null) throws NullPointerException, which is caught as N/A.
        for (Field field : clazz.getFields()) {
            // prefix specified and non-empty?
            if (prefix != null && prefix.length() > 0) {
                buf.append(prefix);
                // A null or empty prefix adds no leading "prefix.".
                buf.append('.');
            }
            buf.append(field.getName());
            buf.append("=");
            try {
                final Object value = field.get(null);
                // A null value leaves the line as "name=" with nothing after it.
                if (value != null) {
                    if (field.getType().isArray()) {
                        // Primitive arrays such as int[] are formatted like Arrays.toString().
                        buf.append(arrayToString(value));
                    } else {
                        buf.append(value.toString());
                    }
                }
            } catch (IllegalArgumentException ex) {
                buf.append("N/A");
            } catch (IllegalAccessException ex) {
                buf.append("N/A");
            } catch (NullPointerException ex) {
                buf.append("N/A");
            }
            buf.append("\n");
        }
        return buf.toString();
    }

    private static String arrayToString(Object array) {
        if (array instanceof Object[]) {
            return Arrays.toString((Object[]) array);
        }
        StringBuilder sb = new StringBuilder("[");
        int len = Array.getLength(array);
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(Array.get(array, i));
        }
        return sb.append(']').toString();
    }

    /**
     * Collect the values of all public static getters of the specified class.
     *
     * The text format is "name=value" of each getter, with one per line. Getters of the form
     * "getXxx()", "isXxx()" are accepted. It's not an error if the getter of a field returns null.
     */
    public static String collectStaticGetters(Class<?> clazz) {
        StringBuilder buf = new StringBuilder();
        for (Method method : clazz.getMethods()) {
            // getMethods() includes instance methods; only static ones are invoked.
            if (method.getParameterTypes().length == 0
                    && Modifier.isStatic(method.getModifiers())
                    && (method.getName().startsWith("get") || method.getName().startsWith("is"))
                    && !method.getName().equals("getClass")) {
                try {
                    // The name and '=' are appended before invoke, so a caught failure leaves a
                    // partial "name=" in the output with no newline.
                    buf.append(method.getName());
                    buf.append('=');
                    // A null result is appended as the text "null".
                    buf.append(method.invoke(null));
                    buf.append("\n");
                } catch (IllegalAccessException ex) {
                    // ignore
                } catch (IllegalArgumentException ex) {
                    // ignore
                } catch (InvocationTargetException ex) {
                    // ignore
                }
            }
        }
        return buf.toString();
    }
}
