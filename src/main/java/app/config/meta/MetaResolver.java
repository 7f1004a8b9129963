/*
 * Declares no methods; MetaTagResolver implements it and supplies resolve.
 */
package app.config.meta;

public interface MetaResolver {
}
