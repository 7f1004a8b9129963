/*
 * Declares a public class with no fields or methods.
 */
package app.analytics2;

public class EmptyHolder {
}
