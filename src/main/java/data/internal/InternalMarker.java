/*
 * Declares an empty class with no fields or methods.
 */
package data.internal;

public class InternalMarker {}
