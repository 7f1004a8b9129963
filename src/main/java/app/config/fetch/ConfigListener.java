/*
 * Interface with no methods, used as the listener type that ConfigRequest holds.
 */
package app.config.fetch;

public interface ConfigListener {
}
