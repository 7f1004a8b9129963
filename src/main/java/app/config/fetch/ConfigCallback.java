/*
 * Interface with no methods, used as the callback type that ConfigRequest holds.
 */
package app.config.fetch;

public interface ConfigCallback {
}
