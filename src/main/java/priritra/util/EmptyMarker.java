/*
 * An empty final class with no fields or methods of its own.
 */
package priritra.util;

public final class EmptyMarker {
}
