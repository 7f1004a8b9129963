/*
 * Declares an empty interface with no methods to implement.
 */
package app.analytics2;

public interface BCookieListener {}
